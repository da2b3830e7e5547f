/*
 * Robolectric tests of MainActivity's start screen, first-launch email dialog, search, settings
 * menu and back navigation. Each test launches the activity through TestApp and polls with
 * TestApp.waitFor. frame reads the fragment in frameNav to tell which screen is showing, and
 * search drives the toolbar's search field the way typing would. The TestApp.finish call after
 * every test runs even when a test fails.
 */
package com.dormetro.taaleemmasr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dormetro.taaleemmasr.activites.MainActivity;
import com.dormetro.taaleemmasr.activites.SettingsActivity;
import com.dormetro.taaleemmasr.adapters.EmptyAdapter;
import com.dormetro.taaleemmasr.fragment.ArticleDetailsFragment;
import com.dormetro.taaleemmasr.fragment.ArticleFragment;
import com.dormetro.taaleemmasr.fragment.CategoryFragment;
import com.dormetro.taaleemmasr.fragment.LatestNewsFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import newsstub.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void finish() {
        TestApp.finish();
    }

    @Test
    public void startShowsFiveTabsAndTheHomeFeed() {
        // The start screen shows the app name, the live icon and five tabs, and opens on
        // LatestNewsFragment with more than three feed rows.
        MainActivity activity = TestApp.launch(MainActivity.class, null);
        assertEquals(activity.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.tvAppName)).getText().toString());
        assertTrue(activity.findViewById(R.id.ivLive).isShown());
        assertEquals(5, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        TestApp.waitFor(() -> frame(activity) instanceof LatestNewsFragment);
        RecyclerView news = activity.findViewById(R.id.rvNews);
        TestApp.waitFor(() -> news.getAdapter() != null);
        assertTrue(news.getAdapter().getItemCount() > 3);
    }

    @Test
    public void emailDialogChecksTheAddressPostsItAndShowsOnlyOnce() {
        TestApp.launch(MainActivity.class, null);
        // The dialog appears on the first launch by itself, so the latest shadow dialog is it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText email = dialog.findViewById(R.id.etEmail);
        View submit = dialog.findViewById(R.id.buSubmit);
        // An empty address gets the required error and a partial one the invalid error; only a
        // valid one closes the dialog.
        submit.performClick();
        assertEquals(dialog.getContext().getString(R.string.email_is_required), email.getError().toString());
        email.setText("reader@");
        submit.performClick();
        assertEquals(dialog.getContext().getString(R.string.invalid_email), email.getError().toString());
        assertTrue(dialog.isShowing());
        email.setText("reader@example.com");
        submit.performClick();
        assertFalse(dialog.isShowing());
        // The server records the posted address, so waiting for it confirms the request was sent.
        TestApp.waitFor(() -> TestApp.SERVER.emails.contains("reader@example.com"));

        // Clearing the shadow's latest dialog makes the null below mean that the second launch
        // showed none.
        ShadowAlertDialog.reset();
        TestApp.launch(MainActivity.class, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void emailDialogCloseIconClosesItForGood() {
        TestApp.launch(MainActivity.class, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Closing by the icon also keeps the dialog from coming back on the next launch.
        dialog.findViewById(R.id.ivClose).performClick();
        assertFalse(dialog.isShowing());
        ShadowAlertDialog.reset();
        TestApp.launch(MainActivity.class, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void searchListsTheResultsAndARowOpensItsDetails() {
        MainActivity activity = TestApp.launch(MainActivity.class, null);
        // Searching shows layout_search and lists two results.
        search(activity, "الامتحانات");
        RecyclerView results = activity.findViewById(R.id.recyclerView);
        assertTrue(activity.findViewById(R.id.layout_search).isShown());
        TestApp.waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 2);
        // later answers draw the same single divider
        RecyclerView.Adapter first = results.getAdapter();
        search(activity, "امتحانات");
        // Each answer installs a new adapter, so a changed instance is how the test knows a reply
        // arrived.
        TestApp.waitFor(() -> results.getAdapter() != first);
        RecyclerView.Adapter second = results.getAdapter();
        search(activity, "الامتحانات");
        TestApp.waitFor(() -> results.getAdapter() != second && results.getAdapter().getItemCount() == 2);
        // One decoration after three answers shows the divider is not added again with each
        // adapter.
        assertEquals(1, results.getItemDecorationCount());
        TestApp.clickRow(results, 0);
        TestApp.waitFor(() -> frame(activity) instanceof ArticleDetailsFragment);
        // Row 0 opens ArticleDetailsFragment with article id 10 under ARTICLE_ID.
        assertEquals("10", frame(activity).getArguments().getString(ArticleDetailsFragment.ARTICLE_ID));
    }

    @Test
    public void searchRetryAsksAgainAfterAConnectionFailure() throws Exception {
        // refuseConnections returns the port it blocks; a NewsServer started on that port later
        // lets the retry reach it.
        int port = TestApp.refuseConnections();
        MainActivity activity = TestApp.launch(MainActivity.class, null);
        search(activity, "الامتحانات");
        RecyclerView results = activity.findViewById(R.id.recyclerView);
        // After the failure the list shows EmptyAdapter, whose row 0 holds the retry button.
        TestApp.waitFor(() -> results.getAdapter() instanceof EmptyAdapter);
        NewsServer server = new NewsServer("stubs/news.json");
        server.start(port);
        try {
            TestApp.waitFor(() -> results.findViewHolderForAdapterPosition(0) != null);
            results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button).performClick();
            TestApp.waitFor(() -> !(results.getAdapter() instanceof EmptyAdapter));
            assertEquals(2, results.getAdapter().getItemCount());
        } finally {
            // Stops the server even when an assertion above fails.
            server.stop();
        }
    }

    @Test
    public void settingsMenuOpensSettingsWithUpNavigation() {
        MainActivity activity = TestApp.launch(MainActivity.class, null);
        // Called directly with a menu item stub rather than through the toolbar menu.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Launched with the Intent MainActivity started; home then finishes it.
        SettingsActivity settings = TestApp.launch(SettingsActivity.class, intent);
        assertEquals(settings.getString(R.string.settings), settings.getSupportActionBar().getTitle());
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void backReturnsThroughTheScreensToTheHomeFeed() {
        // Tab 4 shows CategoryFragment; each back press undoes one screen until, at the home feed,
        // it finishes the activity.
        MainActivity activity = TestApp.launch(MainActivity.class, null);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(4).select();
        TestApp.waitFor(() -> frame(activity) instanceof CategoryFragment);
        RecyclerView categories = frame(activity).getView().findViewById(R.id.recyclerView);
        TestApp.clickRow(categories, 0);
        TestApp.waitFor(() -> frame(activity) instanceof ArticleFragment);
        activity.onBackPressed();
        TestApp.waitFor(() -> frame(activity) instanceof CategoryFragment);
        activity.onBackPressed();
        TestApp.waitFor(() -> frame(activity) instanceof LatestNewsFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static Fragment frame(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameNav);
    }

    private static void search(MainActivity activity, String query) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The search item exists only once the toolbar menu is created, so the helper waits for it
        // first.
        TestApp.waitFor(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        MenuItem item = toolbar.getMenu().findItem(R.id.action_search);
        // Expanding shows the search field; the query set next with submit false starts the search
        // from the text alone, as typing would.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
    }
}
