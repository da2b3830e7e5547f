/*
 * Robolectric tests of the home feed, the videos tab, the video details screen and fragment, and
 * live playback, run against the test server that TestApp controls. Each test launches a screen
 * with TestApp.launch and polls with TestApp.waitFor until a view reaches the expected state. It
 * then taps rows or icons and reads the Intents the activity started through its shadow. The
 * private helpers at the end scroll a list before reading a row, because a RecyclerView only holds
 * holders for rows near the visible area.
 */
package com.dormetro.taaleemmasr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dormetro.taaleemmasr.activites.LiveActivity;
import com.dormetro.taaleemmasr.activites.MainActivity;
import com.dormetro.taaleemmasr.activites.VideoDetailsActivity;
import com.dormetro.taaleemmasr.adapters.HomeAdapter;
import com.dormetro.taaleemmasr.fragment.ArticleDetailsFragment;
import com.dormetro.taaleemmasr.fragment.ArticleVideoDetailsFragment;
import com.dormetro.taaleemmasr.fragment.LiveVideoArticleFragment;
import com.dormetro.taaleemmasr.model.Article;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedAndVideosTest {

    /**
     * An embedded video's loaded address is PLUGIN followed by the video's own link, so video 5
     * must load PLUGIN + LINK_5.
     */
    private static final String PLUGIN = "https://www.facebook.com/plugins/video.php?href=";
    private static final String LINK_4 = "https://www.facebook.com/newsportal/videos/1004/";
    private static final String LINK_5 = "https://www.facebook.com/newsportal/videos/1005/";
    /**
     * Expected titles of videos 4 and 5 as the server sends them.
     */
    private static final String VIDEO_4 = "بث مباشر: أسئلة الطلاب";
    private static final String VIDEO_5 = "كلمة الإدارة للطلاب";

    @After
    public void tearDown() {
        TestApp.finish();
    }

    @Test
    public void homeFeedShowsSliderArticlesAdsAndNextPage() {
        MainActivity activity = TestApp.launch(MainActivity.class, null);
        RecyclerView news = activity.findViewById(R.id.rvNews);
        // The list ends within the scroll listener's reach, so page 2 is asked for by itself.
        TestApp.waitFor(() -> news.getAdapter() != null && news.getAdapter().getItemCount() >= 9);

        // Row 0 is the header: its pager and its dot strip must both count 10, one dot per slider
        // page.
        View header = holder(news, 0).itemView;
        assertEquals(10, ((ViewPager) header.findViewById(R.id.viewPagerSlider)).getAdapter().getCount());
        assertEquals(10, ((LinearLayout) header.findViewById(R.id.sliderDots)).getChildCount());
        View first = holder(news, 1).itemView;
        assertEquals("تطبيق جديد لحجز مواعيد الامتحانات", text(first, R.id.tvTitle));
        assertEquals("أخبار التعليم", text(first, R.id.tvCategory));
        // Page 1's ad, the footer until page 2 came, is now an ad row followed by page 2.
        assertTrue(holder(news, 4) instanceof HomeAdapter.AdsViewHolder);
        assertEquals("مسابقة جديدة لتعيين المعلمين", text(holder(news, 5).itemView, R.id.tvTitle));

        // Tapping the first article replaces the frameNav fragment with ArticleDetailsFragment,
        // carrying that article's id "10" in its arguments.
        holder(news, 1).itemView.performClick();
        TestApp.waitFor(() -> shown(activity) instanceof ArticleDetailsFragment);
        assertEquals("10", shown(activity).getArguments().getString("articleId"));
    }

    @Test
    public void homeRowsAreHeaderThenAdsEveryFourthAndFooterLast() {
        MainActivity activity = TestApp.launch(MainActivity.class, null);
        // Ten items, built without a server, so every row type can be checked at known positions.
        List<Article> data = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            data.add(new Article("title " + i, "articles/" + i + ".jpg"));
        }
        // Ad rows read their data from the Article at the same position; the title holds the link
        // a tap opens, as the intent check below confirms.
        data.set(4, new Article("https://example.com/books", "ads/1.jpg"));
        data.set(8, new Article("0", "0"));
        HomeAdapter adapter = new HomeAdapter(activity, data, null, null);
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ViewHolder[] rows = new RecyclerView.ViewHolder[10];
        // createViewHolder only builds a holder from its view type without binding, so these
        // checks cover types alone; the two ad rows are bound by hand below.
        for (int i = 0; i < 10; i++) {
            rows[i] = adapter.createViewHolder(parent, adapter.getItemViewType(i));
        }
        // Ten rows: 0 is the header, 9 the progress footer, 4 and 8 ads, and the rest articles.
        assertTrue(rows[0] instanceof HomeAdapter.HeaderViewHolder);
        assertTrue(rows[9] instanceof HomeAdapter.ProgressViewHolder);
        for (int i : new int[] {1, 2, 3, 5, 6, 7}) {
            assertTrue("row " + i, rows[i] instanceof HomeAdapter.ArticleViewHolder);
        }

        // A real ad opens its link; the "0"/"0" placeholder shows the cover and opens nothing.
        assertTrue(rows[4] instanceof HomeAdapter.AdsViewHolder);
        adapter.bindViewHolder(rows[4], 4);
        rows[4].itemView.performClick();
        // getNextStartedActivity takes the next Intent off the shadow's queue, so the null further
        // down proves the placeholder tap started nothing new.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://example.com/books"), open.getData());
        assertTrue(rows[8] instanceof HomeAdapter.AdsViewHolder);
        adapter.bindViewHolder(rows[8], 8);
        rows[8].itemView.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a next page is announced as the rows it adds
        int[] inserted = new int[2];
        // Records the last inserted range; two items added to ten rows must be reported as start
        // 10, count 2, which places them after every existing row.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        adapter.insertData(Arrays.asList(new Article("a", "a.jpg"), new Article("b", "b.jpg")));
        assertArrayEquals(new int[] {10, 2}, inserted);
    }

    @Test
    public void aReboundSliderKeepsOneAutoAdvanceLoop() {
        RecyclerView news = TestApp.launch(MainActivity.class, null).findViewById(R.id.rvNews);
        TestApp.waitFor(() -> news.getAdapter() != null);
        // The slider's first adapter; waiting for a different one shows that notifyItemChanged
        // made the header bind again.
        Object before = slider(news).getAdapter();
        news.getAdapter().notifyItemChanged(0);
        TestApp.waitFor(() -> slider(news).getAdapter() != before);
        int start = slider(news).getCurrentItem();
        // the loop moves on after 2 s, then every 3 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        // With advances at 2 s and 5 s, 5.1 s of main-looper time gives exactly two steps; a loop
        // left over from the first binding would add more.
        assertEquals(start + 2, slider(news).getCurrentItem());
    }

    @Test
    public void aHomePageWithoutLatestArticlesShowsAnEmptySlider() throws Exception {
        // Every request gets this one body: a single article, no latest articles and no ads, so
        // the header has no slider pages and no dots.
        TestApp.answerAll(200, "{\"code\":200,\"articles\":{\"data\":[{\"id\":\"1\",\"title\":\"t\"}]},"
                + "\"lastArticles\":[],\"allAds2\":[]}");
        RecyclerView news = TestApp.launch(MainActivity.class, null).findViewById(R.id.rvNews);
        TestApp.waitFor(() -> news.getAdapter() != null);
        assertEquals(0, ((LinearLayout) holder(news, 0).itemView.findViewById(R.id.sliderDots)).getChildCount());
    }

    @Test
    public void videosTabEmbedsVideosAndItsIconsOpenShareAndDetail() {
        MainActivity activity = TestApp.launch(MainActivity.class, null);
        // videosList already waited for the first rows; the wait below runs until both pages are
        // in.
        RecyclerView videos = videosList(activity);
        // Page 1 holds videos 5, 4, 3 and page 2 videos 2, 1.
        TestApp.waitFor(() -> videos.getAdapter().getItemCount() == 5);
        View row = holder(videos, 0).itemView;
        assertEquals(VIDEO_5, text(row, R.id.newsTitle));
        // The row's WebView loads the embed address, not the bare link.
        assertEquals(PLUGIN + LINK_5, shadowOf((WebView) row.findViewById(R.id.linkView)).getLastLoadedUrl());

        // Full screen hands LiveActivity the bare link in the url extra, and sharing sends the
        // same bare link as the chooser text.
        row.findViewById(R.id.ivFullScreen).performClick();
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(LINK_5, live.getStringExtra("url"));

        row.findViewById(R.id.ivShare).performClick();
        assertShares(shadowOf(activity).getNextStartedActivity(), LINK_5);

        // The details icon passes the id and the title as separate extras.
        row.findViewById(R.id.ivDetails).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("5", details.getStringExtra("videoId"));
        assertEquals(VIDEO_5, details.getStringExtra("videoTitle"));
    }

    @Test
    public void videoDetailsShowsTheVideoReloadsFromTheListResizesAndShares() {
        MainActivity main = TestApp.launch(MainActivity.class, null);
        RecyclerView videos = videosList(main);
        holder(videos, 0).itemView.findViewById(R.id.ivDetails).performClick();
        // Built from the Intent the details icon started, so the screen gets exactly the extras
        // the list sends; setup runs it through create, start and resume.
        ActivityController<VideoDetailsActivity> screen = Robolectric.buildActivity(VideoDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        VideoDetailsActivity activity = screen.get();
        TextView title = activity.findViewById(R.id.tvTitle);
        TestApp.waitFor(() -> VIDEO_5.equals(title.getText().toString()));
        // The date and time fields show formatted forms of the server's values.
        assertEquals("28-03-2024", text(activity.getWindow().getDecorView(), R.id.tvEnglishDate));
        assertEquals("05:15 PM", text(activity.getWindow().getDecorView(), R.id.tvTime));
        assertTrue(text(activity.getWindow().getDecorView(), R.id.tvDescription).contains("تشجيع"));
        assertEquals(PLUGIN + LINK_5, shadowOf((WebView) activity.findViewById(R.id.linkView)).getLastLoadedUrl());

        // The latest videos are 5, 4, 3, the one shown marked.
        RecyclerView latest = activity.findViewById(R.id.rvRelatedArticle);
        assertEquals(3, latest.getAdapter().getItemCount());
        // The mark is a grey_dark background against white for the other rows; background requires
        // a plain colour drawable.
        int grey = activity.getResources().getColor(R.color.grey_dark);
        assertEquals(grey, background(latest, 0));
        assertEquals(Color.WHITE, background(latest, 1));

        // Picking the second row loads video 4 and moves the grey mark from row 0 to row 1.
        TestApp.clickRow(latest, 1);
        TestApp.waitFor(() -> VIDEO_4.equals(title.getText().toString()));
        assertEquals(grey, background(latest, 1));
        assertEquals(Color.WHITE, background(latest, 0));
        // back in the foreground, the screen asks again for the video it shows
        screen.pause().stop().restart().start().resume();
        TestApp.settle();
        // The title stays on video 4 although the launching Intent asked for video 5, so the
        // reload uses the video now shown.
        assertEquals(VIDEO_4, title.getText().toString());

        // The settings icon opens a dialog whose seek bar sets the description size; progress 20
        // must give 23 sp.
        shadowOf(activity).clickMenuItem(R.id.icSettings);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.seekBar1)).setProgress(20);
        TextView description = activity.findViewById(R.id.tvDescription);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 23,
                activity.getResources().getDisplayMetrics()), description.getTextSize(), 0.01f);

        // Sharing after the switch sends LINK_4, the link of the video now shown.
        shadowOf(activity).clickMenuItem(R.id.icShare);
        assertShares(shadowOf(activity).getNextStartedActivity(), LINK_4);
    }

    @Test
    public void videoDetailsFragmentPlaysAndSharesTheVideoChosenFromItsList() {
        MainActivity main = TestApp.launch(MainActivity.class, null);
        ArticleVideoDetailsFragment details = new ArticleVideoDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ArticleVideoDetailsFragment.VIDEO_ID, "5");
        details.setArguments(args);
        // The fragment is put into MainActivity's frame with VIDEO_ID 5, so the same list, player
        // and share paths run inside a fragment.
        main.startFragment(details);
        TestApp.waitFor(() -> details.getView() != null
                && VIDEO_5.equals(text(details.getView(), R.id.tvTitle)));
        TestApp.clickRow(details.getView().findViewById(R.id.rvRelatedArticle), 1);
        TestApp.waitFor(() -> VIDEO_4.equals(text(details.getView(), R.id.tvTitle)));
        WebView player = details.getView().findViewById(R.id.linkView);
        assertEquals(PLUGIN + LINK_4, shadowOf(player).getLastLoadedUrl());
        // Called directly with a menu item stub, so no toolbar menu has to be inflated. Unlike the
        // activity, which shares the bare link, the fragment shares text that ends with the chosen
        // video's id, 4.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.icShare));
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/4"));
    }

    @Test
    public void videoDetailsErrorsShowAToastAndKeepTheScreenHidden() throws Exception {
        // Id 99 gets the unknown-error toast, and the content container stays gone.
        VideoDetailsActivity missing = TestApp.launch(VideoDetailsActivity.class,
                new Intent().putExtra("videoId", "99"));
        TestApp.waitFor(() -> missing.getString(R.string.unknown_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, missing.findViewById(R.id.container).getVisibility());

        // With connections refused, even a known id gets the no-connection toast instead, again
        // with the container gone.
        TestApp.refuseConnections();
        VideoDetailsActivity offline = TestApp.launch(VideoDetailsActivity.class,
                new Intent().putExtra("videoId", "5"));
        TestApp.waitFor(() -> offline.getString(R.string.no_internet_connection).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, offline.findViewById(R.id.container).getVisibility());
    }

    @Test
    public void liveIconPlaysTheLatestLiveVideo() {
        MainActivity main = TestApp.launch(MainActivity.class, null);
        // The live icon starts LiveActivity without a url extra; LiveActivity then finds the
        // latest live video itself and loads its link after the link_facebook prefix.
        main.findViewById(R.id.ivLive).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(intent.getStringExtra("url"));
        LiveActivity live = TestApp.launch(LiveActivity.class, intent);
        WebView player = live.findViewById(R.id.linkView);
        TestApp.waitFor(() -> shadowOf(player).getLastLoadedUrl() != null);
        assertEquals(live.getString(R.string.link_facebook) + LINK_5, shadowOf(player).getLastLoadedUrl());
    }

    @Test
    public void liveActivityEmbedsABareIdFromYoutube() {
        // A url extra that is not a full link is loaded after the link_youtube prefix; it is
        // checked right after launch, with no wait.
        LiveActivity live = TestApp.launch(LiveActivity.class,
                new Intent().putExtra("url", "dQw4w9WgXcQ"));
        assertEquals(live.getString(R.string.link_youtube) + "dQw4w9WgXcQ",
                shadowOf((WebView) live.findViewById(R.id.linkView)).getLastLoadedUrl());
    }

    /**
     * Scrolls to the header and reads its pager on each call.
     */
    private static ViewPager slider(RecyclerView news) {
        return holder(news, 0).itemView.findViewById(R.id.viewPagerSlider);
    }

    /**
     * Selects the second tab, then waits for LiveVideoArticleFragment and for its first rows.
     */
    private static RecyclerView videosList(MainActivity activity) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        TestApp.waitFor(() -> shown(activity) instanceof LiveVideoArticleFragment);
        RecyclerView list = shown(activity).getView().findViewById(R.id.recyclerView);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /**
     * The fragment now in frameNav, where these tests find each tab and detail screen.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameNav);
    }

    /** The row at `position`, scrolled to and laid out. */
    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.scrollToPosition(position);
        TestApp.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int background(RecyclerView list, int position) {
        View row = holder(list, position).itemView.findViewById(R.id.linearArticleVideo);
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    /**
     * A share is a chooser Intent wrapping an ACTION_SEND Intent whose EXTRA_TEXT must equal the
     * given link exactly.
     */
    private static void assertShares(Intent chooser, String link) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
