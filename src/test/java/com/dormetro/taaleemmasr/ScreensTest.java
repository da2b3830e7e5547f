/*
 * Robolectric tests that walk through the app's screens against the news server TestApp runs:
 * MainActivity's tabs, the category, editor and article lists, article details, the about and
 * login screens, and error handling. Most tests launch MainActivity and select a tab by index.
 * They then wait through shown, rows and title until the expected fragment is in the frame with
 * its view, and its adapter holds an exact row count. Rows are tapped with TestApp.clickRow. Some
 * tests replace every answer with TestApp.answerAll, or refuse connections, to reach the empty,
 * retry and error paths.
 */
package com.dormetro.taaleemmasr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dormetro.taaleemmasr.activites.AboutUsActivity;
import com.dormetro.taaleemmasr.activites.LiveActivity;
import com.dormetro.taaleemmasr.activites.LoginActivity;
import com.dormetro.taaleemmasr.activites.MainActivity;
import com.dormetro.taaleemmasr.adapters.EmptyAdapter;
import com.dormetro.taaleemmasr.fragment.ArticleDetailsFragment;
import com.dormetro.taaleemmasr.fragment.ArticleFragment;
import com.dormetro.taaleemmasr.fragment.ArticleVideoDetailsFragment;
import com.dormetro.taaleemmasr.fragment.CategoryFragment;
import com.dormetro.taaleemmasr.fragment.EditorFragment;
import com.dormetro.taaleemmasr.fragment.LiveVideoArticleFragment;
import com.dormetro.taaleemmasr.utilities.Common;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import newsstub.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Article titles the server's data holds, compared with the text of list rows and detail
     * views.
     */
    private static final String TITLE_1 = "بدء امتحانات الثانوية العامة الشهر المقبل";
    private static final String TITLE_3 = "شرح مصور لخطوات التنسيق";
    private static final String TITLE_6 = "نصائح للمذاكرة قبل الامتحانات";
    private static final String TITLE_9 = "الإدارة تتابع امتحانات الثانوية العامة";
    private static final String TITLE_10 = "تطبيق جديد لحجز مواعيد الامتحانات";

    @After
    public void tearDown() {
        TestApp.finish();
    }

    @Test
    public void editorsTabPagesOnAndARowListsThatEditorsArticles() {
        // Tab 2 holds the editors list, which must page on until it holds four rows.
        MainActivity activity = openTab(2);
        RecyclerView editors = rows(shown(activity, EditorFragment.class), 4);
        // The third editor row opens an article list with flag "user" and id "3"; its second row
        // is TITLE_3.
        TestApp.clickRow(editors, 2);
        ArticleFragment articles = shown(activity, ArticleFragment.class);
        assertEquals("user 3", args(articles));
        assertEquals(TITLE_3, title(rows(articles, 2), 1));
    }

    @Test
    public void aboutOpensFromTabAndAppNameShowsTheSettingsAndOpensTheirLinks() {
        // Tab 3 shows no fragment; it starts AboutUsActivity.
        MainActivity activity = openTab(3);
        assertEquals(AboutUsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The app name in the toolbar starts the same activity. That intent is then launched so
        // the settings are fetched.
        activity.findViewById(R.id.tvAppName).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), intent.getComponent().getClassName());
        AboutUsActivity about = TestApp.launch(AboutUsActivity.class, intent);
        View root = about.findViewById(R.id.container);
        // The title is set from the settings answer, so waiting for it means the whole answer has
        // been shown.
        TestApp.waitFor(() -> text(root, R.id.tvTitle).equals("بوابة أخبار التعليم"));
        assertEquals("بوابة إخبارية تهتم بأخبار التعليم في مصر.", text(root, R.id.tvAboutUs).trim());
        // Each contact view shows a label, then a space and the value, so only the end is
        // compared.
        assertTrue(text(root, R.id.tvPhone).endsWith(" 0223456789"));
        assertTrue(text(root, R.id.tvMobile).endsWith(" 01001234567"));
        assertTrue(text(root, R.id.tvEmail).endsWith(" info@example.com"));

        // Facebook and Instagram open an ACTION_VIEW intent on their link. Twitter starts nothing
        // and shows a toast instead.
        assertEquals("https://www.facebook.com/newsportal", viewed(about, R.id.ivFacebook));
        assertNull(opened(about, R.id.ivTwitter));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("لم يتم العثور على رابط"));
        assertEquals("https://www.instagram.com/newsportal", viewed(about, R.id.ivInstagram));
        // Phone numbers open a dial intent on a tel: URI only after the confirmation dialog; see
        // dialled().
        assertEquals("tel:0223456789", dialled(about, R.id.tvPhone));
        assertEquals("tel:01001234567", dialled(about, R.id.tvMobile));
        // Locations and Snapchat open LoginActivity and pass the setting's raw value, HTML
        // included, in the "url" extra.
        Intent locations = opened(about, R.id.ivLocations);
        assertEquals(LoginActivity.class.getName(), locations.getComponent().getClassName());
        assertEquals("<p>القاهرة - <b>مدينة نصر</b></p>", locations.getStringExtra("url"));
        assertEquals("<a href=\"https://www.snapchat.com/add/newsportal\">newsportal</a>",
                opened(about, R.id.ivSnapChat).getStringExtra("url"));
    }

    @Test
    public void categoriesOpenTheirArticlesByFlagAndTheEditorLogin() {
        // Tab 4 is the category list, with five rows.
        MainActivity activity = openTab(4);
        CategoryFragment categories = shown(activity, CategoryFragment.class);
        RecyclerView list = rows(categories, 5);
        // The editor login button starts LoginActivity, whose WebView loads the login page.
        categories.getView().findViewById(R.id.loginAsEditor).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        WebView page = TestApp.launch(LoginActivity.class, login).findViewById(R.id.linkView);
        assertEquals("https://school-portal.example/login", shadowOf(page).getLastLoadedUrl());

        // Category row 1 opens the list with flag "manager" and id 2. That list has three rows,
        // and TITLE_9 is first.
        TestApp.clickRow(list, 1);
        ArticleFragment manager = shown(activity, ArticleFragment.class);
        assertEquals("manager 2", args(manager));
        assertEquals(TITLE_9, title(rows(manager, 3), 0));

        // Back to the categories. Row 0 opens flag "category", id 1.
        activity.getSupportFragmentManager().popBackStackImmediate();
        TestApp.clickRow(rows(shown(activity, CategoryFragment.class), 5), 0);
        ArticleFragment category = shown(activity, ArticleFragment.class);
        assertEquals("category 1", args(category));
        assertEquals(TITLE_10, title(rows(category, 3), 0));
    }

    @Test
    public void hashtagOpensTheTagsArticlesAndTheListPagesOn() {
        MainActivity activity = openTab(4);
        // First category, first article. Its tag list's first entry is a hashtag, and tapping it
        // opens the list for flag "tag", id 2.
        RecyclerView tags = openArticle(activity, 0, 0).getView().findViewById(R.id.rvTags);
        assertEquals("#الامتحانات", title(tags, 0, R.id.tvContent));
        TestApp.clickRow(tags, 0);
        ArticleFragment tagged = shown(activity, ArticleFragment.class);
        assertEquals("tag 2", args(tagged));
        // the second page, asked for as "2", brings the fourth article once the list has scrolled
        assertEquals(TITLE_1, title(rows(tagged, 4), 3));
    }

    @Test
    public void anEmptyFirstPageShowsTheMessageRow() {
        MainActivity activity = openTab(4);
        // Category row 4 has no articles. The list swaps in EmptyAdapter, whose single row carries
        // the message.
        TestApp.clickRow(rows(shown(activity, CategoryFragment.class), 5), 4);
        RecyclerView list = list(shown(activity, ArticleFragment.class));
        TestApp.waitFor(() -> list.getAdapter() instanceof EmptyAdapter
                && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("No Articles Found.", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tvMessage));
    }

    @Test
    public void aFailedArticleListShowsARetryRowThatReloads() throws Exception {
        MainActivity activity = openTab(4);
        RecyclerView categories = rows(shown(activity, CategoryFragment.class), 5);
        // Connections are refused while the category list is loading, so the list fails and the
        // empty adapter shows a visible retry button.
        int port = TestApp.refuseConnections();
        TestApp.clickRow(categories, 0);
        ArticleFragment articles = shown(activity, ArticleFragment.class);
        RecyclerView list = list(articles);
        TestApp.waitFor(() -> list.getAdapter() instanceof EmptyAdapter
                && list.findViewHolderForAdapterPosition(0) != null);
        View retry = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // A new server over the same news data is started on the port the refused one used, so the
        // retry reaches it.
        NewsServer server = new NewsServer("stubs/news.json");
        server.start(port);
        try {
            retry.performClick();
            // The retry reloads category 1: three rows, with TITLE_10 first.
            assertEquals(TITLE_10, title(rows(articles, 3), 0));
        } finally {
            // Stopped even on failure so the port is not left open for later tests.
            server.stop();
        }
    }

    @Test
    public void articleDetailsShowTheArticleItsVideoLinkAndItsAuthor() {
        // Third category, second article: the video article TITLE_3.
        ArticleDetailsFragment details = openArticle(openTab(4), 2, 1);
        MainActivity activity = (MainActivity) details.requireActivity();
        View view = details.getView();
        assertEquals(TITLE_3, text(view, R.id.tvTitle));
        assertEquals("فيديو يشرح التنسيق خطوة بخطوة.", text(view, R.id.tvDescription).trim());
        // The creation time appears three ways: day-month-year, a Hijri date, and 12-hour time.
        assertEquals("14-03-2024", text(view, R.id.tvEnglishDate));
        assertEquals("4 رمضان 1445", text(view, R.id.tvArabicDate));
        assertEquals("06:30 PM", text(view, R.id.tvTime));
        View video = view.findViewById(R.id.lnVideoLink);
        assertEquals(View.VISIBLE, video.getVisibility());
        // The video row starts LiveActivity with the article's video value in the "url" extra.
        video.performClick();
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("dQw4w9WgXcQ", live.getStringExtra("url"));

        // The author row opens that author's article list, flag "user" and id 3.
        view.findViewById(R.id.lnUserName).performClick();
        ArticleFragment author = shown(activity, ArticleFragment.class);
        assertEquals("user 3", args(author));
        assertEquals(TITLE_6, title(rows(author, 2), 0));
    }

    @Test
    public void aManagersArticleOpensInManagerModeAndItsAuthorIsTheManager() {
        // Second category, first article: an article opened in manager mode, marked by the
        // "manager" tag argument.
        ArticleDetailsFragment details = openArticle(openTab(4), 1, 0);
        MainActivity activity = (MainActivity) details.requireActivity();
        assertEquals("manager", details.getArguments().getString(ArticleDetailsFragment.ARTICLE_TAGS));
        View view = details.getView();
        assertEquals(TITLE_9, text(view, R.id.tvTitle));
        // Neither the video row nor a tags adapter is set for it.
        assertEquals(View.GONE, view.findViewById(R.id.lnVideoLink).getVisibility());
        assertNull(((RecyclerView) view.findViewById(R.id.rvTags)).getAdapter());
        // Here the author row opens the manager list, id 1, rather than a user list.
        view.findViewById(R.id.lnUserName).performClick();
        ArticleFragment author = shown(activity, ArticleFragment.class);
        assertEquals("manager 1", args(author));
        assertEquals(TITLE_9, title(rows(author, 3), 0));
    }

    @Test
    public void relatedAndLatestRowsReloadInPlaceAndTheMenuResizesAndShares() {
        ArticleDetailsFragment details = openArticle(openTab(4), 2, 1);
        MainActivity activity = (MainActivity) details.requireActivity();
        View view = details.getView();
        // Tapping a related row reloads the same fragment and view with another article. A latest
        // row then reloads it again with article 9.
        TestApp.clickRow(view.findViewById(R.id.rvRelatedArticle), 0);
        TestApp.waitFor(() -> text(view, R.id.tvTitle).equals(TITLE_6));
        TestApp.clickRow(view.findViewById(R.id.rvLastArticles), 1);
        TestApp.waitFor(() -> text(view, R.id.tvTitle).equals(TITLE_9));
        // article 9 is no video: the row of the video article shown before goes
        assertEquals(View.GONE, view.findViewById(R.id.lnVideoLink).getVisibility());

        TextView description = view.findViewById(R.id.tvDescription);
        float size = description.getTextSize();
        // The settings item opens a dialog whose seek bar starts at 14. Moving it to 20 must scale
        // the description by 23/17, the ratio a size proportional to progress + 3 gives: 14 + 3 =
        // 17 before, 20 + 3 = 23 after.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.icSettings));
        SeekBar seekBar = ShadowDialog.getLatestDialog().findViewById(R.id.seekBar1);
        assertEquals(14, seekBar.getProgress());
        seekBar.setProgress(20);
        assertEquals(size * 23 / 17, description.getTextSize(), 0.01);

        // Sharing starts a chooser wrapping ACTION_SEND. The text ends in "/9", the article shown
        // now rather than the one first opened.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.icShare));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/9"));

        // the article loaded in place is the one shown again on coming back from its author
        view.findViewById(R.id.lnUserName).performClick();
        shown(activity, ArticleFragment.class);
        // Back from the author's list rebuilds the details view, which must show article 9 again.
        activity.onBackPressed();
        TestApp.waitFor(() -> details.getView() != null && text(details.getView(), R.id.tvTitle).equals(TITLE_9));
    }

    @Test
    public void aReloadInPlaceHidesTheAuthorRowOfTheArticleBefore() throws Exception {
        // A hand-built details answer: article 1 with author "u", no tags, one related article and
        // no latest ones.
        String withAuthor = "{\"code\":200,\"articleDetails\":{\"id\":\"1\",\"title\":\"t\",\"description\":\"d\","
                + "\"created_at\":\"2024-03-12 09:15:00\",\"category_name\":\"c\",\"user_name\":\"u\",\"tags\":[]},"
                + "\"getArticlesOfcate\":[{\"id\":\"2\",\"title\":\"r\",\"created_at\":\"2024-03-12 09:15:00\"}],"
                + "\"lastArticles\":[]}";
        // Every request gets this body from now on, including the reload below.
        TestApp.answerAll(200, withAuthor);
        MainActivity activity = TestApp.launch(MainActivity.class, null);
        ArticleDetailsFragment details = new ArticleDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ArticleDetailsFragment.ARTICLE_ID, "1");
        args.putString(ArticleDetailsFragment.ARTICLE_TAGS, "tag");
        details.setArguments(args);
        activity.startFragment(details);
        View author = shown(activity, ArticleDetailsFragment.class).getView().findViewById(R.id.lnUserName);
        TestApp.waitFor(() -> author.getVisibility() == View.VISIBLE);
        // The same answer without user_name. After the in-place reload, the author row must hide
        // instead of keeping the previous article's author.
        TestApp.answerAll(200, withAuthor.replace("\"user_name\":\"u\",", ""));
        TestApp.clickRow(details.getView().findViewById(R.id.rvRelatedArticle), 0);
        TestApp.waitFor(() -> author.getVisibility() == View.GONE);
    }

    @Test
    public void anErrorStatusShowsItsMessageOnEveryScreen() throws Exception {
        // Every request is answered with status 500.
        TestApp.answerAll(500, "{}");
        MainActivity activity = TestApp.launch(MainActivity.class, null);
        String error = activity.getString(R.string.error_500);
        // Tab 3 is skipped because it starts an activity instead of filling the frame. Each other
        // tab's container must show the error_500 snackbar.
        for (int tab : new int[] {0, 1, 2, 4}) {
            ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
            TestApp.waitFor(() -> current(activity).getView() != null
                    && error.equals(snackbar(current(activity).getView().findViewById(R.id.container))));
        }
        // The about and live screens show the same snackbar and hide their progress bar.
        for (Class<? extends Activity> type : new Class[] {AboutUsActivity.class, LiveActivity.class}) {
            Activity screen = TestApp.launch(type, null);
            TestApp.waitFor(() -> error.equals(snackbar(screen.findViewById(R.id.container))));
            assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        }

        // a good status whose body lacks the home page's articles or the live video
        TestApp.answerAll(200, "{\"code\":200,\"articles\":{}}");
        RecyclerView news = TestApp.launch(MainActivity.class, null).findViewById(R.id.rvNews);
        LiveActivity live = TestApp.launch(LiveActivity.class, null);
        TestApp.settle();
        // With no articles in the body, the home list gets no adapter; the live screen still hides
        // its progress bar.
        assertNull(news.getAdapter());
        assertEquals(View.GONE, live.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void screensLeftBeforeTheirAnswerComesCloseNothing() throws Exception {
        // Runs once with the server answering and once with connections refused. The test has no
        // assertions, so it fails only if something throws.
        for (boolean offline : new boolean[] {false, true}) {
            if (offline) TestApp.refuseConnections();
            MainActivity activity = TestApp.launch(MainActivity.class, null);
            Bundle article = new Bundle();
            article.putString(ArticleDetailsFragment.ARTICLE_ID, "3");
            article.putString(ArticleDetailsFragment.ARTICLE_TAGS, "tag");
            // One bundle carries every key these fragments read, so each can start its request.
            article.putString(ArticleFragment.FLAG, "category");
            article.putString(ArticleFragment.ID, "1");
            article.putString(ArticleVideoDetailsFragment.VIDEO_ID, "5");
            for (Fragment screen : new Fragment[] {new ArticleDetailsFragment(), new ArticleFragment(),
                    new ArticleVideoDetailsFragment(), new EditorFragment(), new LiveVideoArticleFragment(),
                    new CategoryFragment()}) {
                screen.setArguments(article);
                // Each fragment is started and then popped at once. Its answer or failure arrives
                // after its view is gone.
                activity.startFragment(screen);
                activity.getSupportFragmentManager().executePendingTransactions();
                activity.getSupportFragmentManager().popBackStackImmediate();
            }
            // the home feed too, when a tab replaces it before its answer
            ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(0).select();
            activity.getSupportFragmentManager().executePendingTransactions();
            ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
            activity.getSupportFragmentManager().executePendingTransactions();
            // Lets the outstanding answers and failures arrive on the removed screens.
            TestApp.settle();
        }
    }

    @Test
    public void editorsRetriedFromTheEmptyStateShowTheirRows() throws Exception {
        // An editors answer with an empty data list leaves the list on EmptyAdapter.
        TestApp.answerAll(200, "{\"code\":200,\"allusers\":{\"data\":[]}}");
        EditorFragment editors = shown(openTab(2), EditorFragment.class);
        RecyclerView list = list(editors);
        TestApp.waitFor(() -> list.getAdapter() instanceof EmptyAdapter);
        // The next answer has one editor. emptyTryAgain is given the progress bar, as it would be
        // called from the empty row.
        TestApp.answerAll(200, "{\"code\":200,\"allusers\":{\"data\":[{\"id\":\"2\",\"name\":\"n\"}]}}");
        editors.emptyTryAgain(editors.getView().findViewById(R.id.progressBar));
        TestApp.waitFor(() -> !(list.getAdapter() instanceof EmptyAdapter));
        assertEquals("n", title(list, 0, R.id.nameEditor));
    }

    @Test
    public void theEditorLoginAnswersAFilePickerThatWasCancelled() throws Exception {
        // An empty intent is enough to show the login WebView.
        LoginActivity login = TestApp.launch(LoginActivity.class, new Intent());
        WebChromeClient chrome = shadowOf((WebView) login.findViewById(R.id.linkView)).getWebChromeClient();
        // Starts as Uri.EMPTY, so a null afterwards shows the callback was answered with null.
        Uri[] picked = {Uri.EMPTY};
        ValueCallback<Uri> input = uri -> picked[0] = uri;
        // the page's file input, as a WebView that knows no onShowFileChooser asks for a file
        Method open = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class);
        open.setAccessible(true);
        open.invoke(chrome, input, "image/*");
        // The file chooser was started for a result. A cancel with no data is sent back to it.
        Intent chooser = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(picked[0]);
    }

    @Test
    public void checkResponseAcceptsOnly200AndNamesEachError() {
        AboutUsActivity about = TestApp.launch(AboutUsActivity.class, null);
        CoordinatorLayout container = about.findViewById(R.id.container);
        // Only 200 is accepted, and it adds no snackbar.
        assertTrue(Common.checkResponse(200, container, about));
        assertNull(snackbar(container));
        // Pairs by index: 404 gives error_404; 500 and 408 give error_500; 530 gives error_530;
        // 400 and 503 give unknown_error.
        int[] codes = {404, 500, 408, 530, 400, 503};
        int[] messages = {R.string.error_404, R.string.error_500, R.string.error_500, R.string.error_530,
                R.string.unknown_error, R.string.unknown_error};
        for (int i = 0; i < codes.length; i++) {
            assertFalse(Common.checkResponse(codes[i], container, about));
            assertEquals("code " + codes[i], about.getString(messages[i]), snackbar(container));
        }
    }

    @Test
    public void anArticleTheServerRefusesShowsTheUnknownErrorToast() {
        // an unknown id; a non-manager article asked of the manager endpoint
        for (String[] opened : new String[][] {{"1", "99"}, {"2", "3"}}) {
            // Cleared so a toast from the first case cannot satisfy the second case's wait.
            ShadowToast.reset();
            // The "notification" extra here is "1" rather than the "noty" a push sets. "type" and
            // "body" choose the article as a push's intent would.
            Intent intent = new Intent().putExtra("notification", "1").putExtra("type", opened[0])
                    .putExtra("body", opened[1]).putExtra("title", "");
            MainActivity activity = TestApp.launch(MainActivity.class, intent);
            TestApp.waitFor(() -> activity.getString(R.string.unknown_error)
                    .equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    private static MainActivity openTab(int tab) {
        MainActivity activity = TestApp.launch(MainActivity.class, null);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
        return activity;
    }

    /** Taps a category row, then an article row of its list, and waits for the details. */
    private static ArticleDetailsFragment openArticle(MainActivity activity, int category, int article) {
        TestApp.clickRow(list(shown(activity, CategoryFragment.class)), category);
        TestApp.clickRow(list(shown(activity, ArticleFragment.class)), article);
        ArticleDetailsFragment details = shown(activity, ArticleDetailsFragment.class);
        // Waits until the details view is visible before callers read it.
        TestApp.waitFor(() -> details.getView().getVisibility() == View.VISIBLE);
        return details;
    }

    private static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameNav);
    }

    private static <T extends Fragment> T shown(MainActivity activity, Class<T> type) {
        // Waits for both the type and the view, so callers can look up views right away.
        TestApp.waitFor(() -> type.isInstance(current(activity)) && current(activity).getView() != null);
        return type.cast(current(activity));
    }

    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    /** An article list's flag and id. */
    private static String args(Fragment fragment) {
        // For example, "user 3" for an author's list.
        return fragment.getArguments().getString("flag") + " " + fragment.getArguments().getString("id");
    }

    /** The fragment's list, once it holds exactly count rows. */
    private static RecyclerView rows(Fragment fragment, int count) {
        RecyclerView list = list(fragment);
        // An exact count, so a list still growing page by page does not pass early.
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    private static String title(RecyclerView list, int position) {
        return title(list, position, R.id.tvTitle);
    }

    private static String title(RecyclerView list, int position, int id) {
        // A holder is bound only for a position on screen, so the list is scrolled there first.
        list.scrollToPosition(position);
        TestApp.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return text(list.findViewHolderForAdapterPosition(position).itemView, id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent opened(AboutUsActivity about, int id) {
        about.findViewById(id).performClick();
        // Null when the tap started nothing.
        return shadowOf(about).getNextStartedActivity();
    }

    private static String viewed(AboutUsActivity about, int id) {
        Intent view = opened(about, id);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    /** Taps a phone, checks nothing starts before the question is answered, answers yes. */
    private static String dialled(AboutUsActivity about, int id) {
        assertNull(opened(about, id));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmation posted to the main looper before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getDataString();
    }

    /** The text of the newest snackbar in the container, or null. */
    private static String snackbar(ViewGroup container) {
        // Runs work posted to the main looper, so that a snackbar shown through it has been added.
        shadowOf(Looper.getMainLooper()).idle();
        // Searches from the last child down, so the newest snackbar is found first.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            TextView text = container.getChildAt(i).findViewById(R.id.snackbar_text);
            if (text != null) return text.getText().toString();
        }
        return null;
    }
}
