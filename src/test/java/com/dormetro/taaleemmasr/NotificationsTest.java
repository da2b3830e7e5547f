/*
 * Robolectric tests of the notification flow, end to end, through the app's own screens and
 * database. Rows are written straight into the notifications table through the DAO, or a data
 * message is handed to MyFirebaseMessagingService, whose posted notification intent is then read
 * back from the NotificationManager shadow. MainActivity is then launched, or set up with that
 * intent. The tests check the toolbar badge, the rows of the list fragment, which fragment fills
 * the frame, the arguments it got, and the read flags stored. Each test starts from an empty table
 * and a null static MainActivity.item, and TestApp ends what was launched after each test.
 */
package com.dormetro.taaleemmasr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dormetro.taaleemmasr.activites.MainActivity;
import com.dormetro.taaleemmasr.database.AppDataBase;
import com.dormetro.taaleemmasr.database.NotificationsDao;
import com.dormetro.taaleemmasr.firebase.MyFirebaseMessagingService;
import com.dormetro.taaleemmasr.fragment.ArticleDetailsFragment;
import com.dormetro.taaleemmasr.fragment.LiveVideoArticleFragment;
import com.dormetro.taaleemmasr.fragment.NotificationsFragment;
import com.dormetro.taaleemmasr.model.NotifyTable;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private NotificationsDao dao;

    @Before
    public void emptyTable() {
        // The server is up before anything builds the app's Retrofit client.
        TestApp.SERVER.tokens.size();
        dao = AppDataBase.getAppDatabase(RuntimeEnvironment.getApplication()).notificationsDao();
        // Empties the table so that unread counts, badges and list contents come only from rows
        // this test inserts.
        dao.deleteAllNotification();
        // The static item outlives the previous test's activity; badge() draws its icon, and the
        // wait at 158 relies on it being null until a new activity sets it.
        MainActivity.item = null;
    }

    @After
    public void finish() {
        TestApp.finish();
    }

    @Test
    public void toolbarIconListsNewestFirstAndTappedRowOpensItsArticle() {
        // Three rows with article ids 10, 9 and 6 as bodies, two of them unread. The badge
        // therefore draws its circle and the text "2". The id of "old" is kept so its read flag
        // can be checked once it has been tapped.
        int older = save("old", "10", "1", false);
        save("read", "9", "2", true);
        save("new", "6", "3", false);
        MainActivity activity = TestApp.launch(MainActivity.class, null);
        // The toolbar menu is inflated after launch, so the test waits for the notifications
        // action to exist before clicking it.
        TestApp.waitFor(() -> activity.findViewById(R.id.action_notifications) != null);
        assertEquals("o2", badge());

        activity.findViewById(R.id.action_notifications).performClick();
        // The list shows the newest insert first: "new" is at position 0 and "old", the first
        // insert, is at position 2.
        TestApp.waitFor(() -> frame(activity) instanceof NotificationsFragment);
        RecyclerView list = frame(activity).getView().findViewById(R.id.recyclerView);
        TestApp.waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        assertEquals("new", title(list, 0));
        assertEquals("read", title(list, 1));
        assertEquals("old", title(list, 2));
        // Unread rows get no background. Read rows get the ColorBackgroundNav colour.
        assertNull(row(list, 0).getBackground());
        assertEquals(ContextCompat.getColor(activity, R.color.ColorBackgroundNav),
                ((ColorDrawable) row(list, 1).getBackground()).getColor());

        // Row 2 is "old", body "10", type "1". Its article opens with the body as articleId, and
        // type "1" gives the tags "tag".
        TestApp.clickRow(list, 2);
        TestApp.waitFor(() -> frame(activity) instanceof ArticleDetailsFragment);
        assertEquals("10", frame(activity).getArguments().getString("articleId"));
        assertEquals("tag", frame(activity).getArguments().getString("articleTags"));
        // Opening an unread row marks it read, and notificationCount goes from 2 to 1. The badge
        // then redraws as circle plus "1".
        assertTrue(isRead(older));
        assertEquals(1, MainActivity.notificationCount);
        assertEquals("o1", badge());

        // a row read before leaves the count as it is
        activity.onBackPressed();
        TestApp.waitFor(() -> frame(activity) instanceof NotificationsFragment && frame(activity).getView() != null);
        // Row 1 is the "read" row, which was already marked read, so opening it must not lower the
        // count further.
        TestApp.clickRow(frame(activity).getView().findViewById(R.id.recyclerView), 1);
        TestApp.waitFor(() -> frame(activity) instanceof ArticleDetailsFragment);
        assertEquals(1, MainActivity.notificationCount);
    }

    @Test
    public void noUnreadRowDrawsNoBadgeAndPullToRefreshReloadsTheList() throws Exception {
        // The only row is already read, so the badge layer draws neither its circle nor any text,
        // and badge() returns "".
        save("seen", "9", "1", true);
        MainActivity activity = TestApp.launch(MainActivity.class, null);
        TestApp.waitFor(() -> activity.findViewById(R.id.action_notifications) != null);
        assertEquals("", badge());

        activity.findViewById(R.id.action_notifications).performClick();
        TestApp.waitFor(() -> frame(activity) instanceof NotificationsFragment);
        View screen = frame(activity).getView();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        TestApp.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        // This row is inserted after the list has loaded, so only the refresh can bring it in.
        // Being the newest, it lands at position 0 and the list grows to two rows.
        save("late", "10", "1", false);
        // The helper below calls the layout's refresh listener directly, as a finished pull would.
        pullToRefresh(screen.findViewById(R.id.swipeContainer));
        TestApp.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("late", title(list, 0));
        // the unread row may reuse the read row's view, which then drops the read colour
        assertNull(row(list, 0).getBackground());
    }

    @Test
    public void pushSavesAnUnreadRowAndPostsANotificationThatOpensIt() {
        // loadUnReading(false) leaves out this read row, so the single row it returns afterwards
        // is the one the push saved.
        save("seen", "1", "1", true);
        Intent open = push("title", "10", "1");

        assertEquals(1, dao.loadUnReading(false).size());
        NotifyTable saved = dao.loadUnReading(false).get(0);
        assertEquals("title", saved.getTitle());
        // The message body lands in the row's body, "image" in picture, and "type_n" in the
        // notification type.
        assertEquals("10", saved.getBody());
        assertEquals("pic.jpg", saved.getPicture());
        assertEquals("1", saved.getNotificationType());
        // Tapping the notification would start MainActivity with the message's fields as extras,
        // "noty" as the notification marker, and the saved row's id as a long.
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("noty", open.getStringExtra("notification"));
        assertEquals("1", open.getStringExtra("type"));
        assertEquals("10", open.getStringExtra("body"));
        assertEquals("title", open.getStringExtra("title"));
        assertEquals(saved.getNotificationId(), open.getLongExtra("notification_id", -1));
        // The unread count counts the pushed row only; the read "seen" row is not included.
        assertEquals(1, MainActivity.notificationCount);
    }

    @Test
    public void openingTheNotificationShowsItsManagerArticleAndMarksOnlyThatRowRead() {
        // Two pushes save two unread rows; only the second intent is opened below.
        push("other", "10", "1");
        // the newest message's extras replace the older one's in the shared notification slot
        Intent first = push("manager", "9", "2");
        // Cast to int because save() and isRead() work with int ids.
        int firstId = (int) first.getLongExtra("notification_id", 0);

        // Setting up the activity with the notification's intent stands for the user tapping the
        // notification.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, first).setup();
        MainActivity activity = screen.get();
        // Type "2" opens the details with tags "manager" and the body "9" as article id.
        TestApp.waitFor(() -> frame(activity) instanceof ArticleDetailsFragment);
        Fragment details = frame(activity);
        assertEquals("9", details.getArguments().getString("articleId"));
        assertEquals("manager", details.getArguments().getString("articleTags"));
        TextView articleTitle = details.getView().findViewById(R.id.tvTitle);
        // Waits until the article text has loaded and the menu item exists. It then checks that
        // the details fragment was not replaced in the meantime.
        TestApp.waitFor(() -> articleTitle.getText().length() > 0 && MainActivity.item != null);
        assertSame(details, frame(activity));

        // Only the tapped notification's row becomes read. The row from the "other" push stays
        // unread, so the count goes from 2 to 1.
        assertTrue(isRead(firstId));
        assertEquals(1, dao.loadUnReading(false).size());
        assertEquals(1, MainActivity.notificationCount);
        assertEquals("o1", badge());

        // turned, the screen is made anew from the same intent, which it has handled already
        screen.recreate();
        TestApp.settle();
        // The count is unchanged after the recreate, so the same intent does not mark a second row
        // or lower the count again.
        assertEquals(1, MainActivity.notificationCount);
    }

    @Test
    public void videoTypeOpensVideosAndNoTypeOpensTheListMarkingNothing() {
        // Type "3" opens the live video list. No unread rows remain afterwards, so opening it left
        // the pushed row read.
        MainActivity videos = TestApp.launch(MainActivity.class, push("video", "3", "3"));
        TestApp.waitFor(() -> frame(videos) instanceof LiveVideoArticleFragment);
        assertEquals(0, dao.loadUnReading(false).size());

        long plain = save("plain", "10", "1", false);
        // Carries only the notification marker and a row id, with no "type" extra. This sends
        // MainActivity to the notifications list.
        Intent noType = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("notification", "noty").putExtra("notification_id", plain);
        MainActivity list = TestApp.launch(MainActivity.class, noType);
        TestApp.waitFor(() -> frame(list) instanceof NotificationsFragment);
        // That row stays unread and the count stays at 1.
        assertEquals(1, dao.loadUnReading(false).size());
        assertEquals(1, MainActivity.notificationCount);
    }

    @Test
    public void newTokenReachesTheServer() {
        // onNewToken sends the token on its own. The test waits until the server TestApp runs has
        // recorded it.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("tok");
        TestApp.waitFor(() -> TestApp.SERVER.tokens.contains("tok"));
    }

    /**
     * Inserts a row with no picture and returns the generated id, cast to int.
     */
    private int save(String title, String body, String type, boolean read) {
        NotifyTable row = new NotifyTable();
        row.setTitle(title);
        row.setBody(body);
        row.setNotificationType(type);
        row.setReading(read);
        return (int) dao.insertNotification(row);
    }

    /**
     * Scans every row for the id. The test fails if the row is gone rather than reporting it as
     * unread.
     */
    private boolean isRead(int id) {
        for (NotifyTable row : dao.loadAllNotifications())
            if (row.getNotificationId() == id) return row.isReading();
        throw new AssertionError("no row " + id);
    }

    /** Delivers a data message to the service and returns the intent of the notification it posts. */
    private static Intent push(String title, String body, String type) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("body", body);
        data.putString("image", "pic.jpg");
        // The type key is left out of the message when type is null.
        if (type != null) data.putString("type_n", type);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted under id 0; a later push under the same id replaces the
        // earlier one.
        Notification posted = shadowOf(manager).getNotification(0);
        // The message title is shown as the notification's text.
        assertEquals(title, posted.extras.getString(Notification.EXTRA_TEXT));
        // The intent saved in the content PendingIntent is what tapping the notification would
        // start.
        return shadowOf(posted.contentIntent).getSavedIntent();
    }

    private static Fragment frame(MainActivity activity) {
        // The fragment now shown in MainActivity's main frame, or null if none is there.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameNav);
    }

    private static View row(RecyclerView list, int position) {
        // Only valid once the holder for that position is bound; callers wait for it first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvTitle)).getText().toString();
    }

    /** What the toolbar icon's badge layer draws: "o" for its circle, then its text. */
    private static String badge() {
        Drawable badge = ((LayerDrawable) MainActivity.item.getIcon()).findDrawableByLayerId(R.id.ic_badge);
        // Gives the layer a 48 by 48 area to draw into.
        badge.setBounds(0, 0, 48, 48);
        StringBuilder drawn = new StringBuilder();
        // Only circle and text calls are recorded. Any other drawing goes to Canvas's own methods
        // and leaves no trace in the result.
        badge.draw(new Canvas() {
            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                drawn.append('o');
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        return drawn.toString();
    }

    /**
     * The refresh a pull starts: Robolectric never ends the spinner's view animation, whose end
     * hands over to the layout's listener, so that listener is called as the animation would.
     */
    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // The listener is private to SwipeRefreshLayout, so it is read through reflection from the
        // field that setOnRefreshListener fills.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
