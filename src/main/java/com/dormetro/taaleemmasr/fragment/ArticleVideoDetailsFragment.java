/*
 * Shows one video chosen by the id in the fragment's arguments. onCreateView binds the views, and
 * every onStart calls loadData to fetch the details. On success, initData fills the texts, loads
 * the embedded player into the WebView and rebuilds the latest-videos list with the shown video
 * highlighted. Tapping a row calls loadData with that row's id, so the same screen is refilled in
 * place. The options menu opens a seek-bar dialog that resizes the description and a share action
 * for articleId, and initScreen must run before onStart because loadData uses the fields it sets.
 */
package com.dormetro.taaleemmasr.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormetro.taaleemmasr.R;
import com.dormetro.taaleemmasr.adapters.GenericRecyclerAdapter;
import com.dormetro.taaleemmasr.utilities.Common;
import com.dormetro.taaleemmasr.webservice.ApiClient;
import com.dormetro.taaleemmasr.webservice.ApiInterface;
import com.dormetro.taaleemmasr.webservice.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticleVideoDetailsFragment extends Fragment {

    AlertDialog dialog;
    TextView tvTitle, tvDescrption, tvUserName, tvEnglishDate, tvArabicDate, tvTime;
    ProgressDialog mDialog;
    CoordinatorLayout container;
    ApiInterface apiInterface;
    String articleId,articleTitle;
    Toolbar mToolbar;
    RecyclerView rvRelatedArticle;
    GenericRecyclerAdapter<ApiResponse.liveVideo> latestVideoAdpter;
    /**
     * Paired with saveProgress: the seek-bar listener moves both by the same amount, so textSize
     * always stays 3 above saveProgress, starting at 17 and 14.
     */
    int textSize = 17;
    int saveProgress = 14;
    Intent intent;
    WebView linkView;
    Call<ApiResponse.VideoDetailsResponse> call;
    /**
     * Argument keys. initScreen reads both from getArguments() without a null check, so callers
     * must supply a bundle holding VIDEO_ID before the view is created.
     */
    public static final String VIDEO_TITLE="videoTitle";
    public static final String VIDEO_ID="videoId";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_video_details, container, false);
        initScreen(view);
        return view;
    }

    private void initScreen(View view) {
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();

        articleId = bundle.getString(VIDEO_ID);
        articleTitle = bundle.getString(VIDEO_TITLE);
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        rvRelatedArticle = view.findViewById(R.id.rvRelatedArticle);
        rvRelatedArticle.setLayoutManager(new LinearLayoutManager(getContext()));
        container = view.findViewById(R.id.container);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvDescrption = view.findViewById(R.id.tvDescription);
        tvUserName = view.findViewById(R.id.tvUserName);
        linkView = view.findViewById(R.id.linkView);
        tvEnglishDate = view.findViewById(R.id.tvEnglishDate);
        tvArabicDate = view.findViewById(R.id.tvArabicDate);
        tvTime = view.findViewById(R.id.tvTime);
    }

    @Override
    public void onStart() {
        // Runs on every start, not just the first, so returning to the screen fetches the details
        // again and rebuilds the list.
        loadData(articleId);
        super.onStart();
    }

    @Override
    public void onStop() {
        // A request still on its way is dropped; onStart asks again.
        call.cancel();
        super.onStop();
    }

    public void loadData(String articleId) {
        // Each load gets a new progress dialog. Every path through the callbacks below dismisses
        // it, and on success initData does so.
        mDialog = Common.createProgressDialog(getContext());
        // onStart and share follow the video shown last, not the one first opened
        this.articleId = articleId;
        call = apiInterface.getVideoDetails(articleId);
        call.enqueue(new Callback<ApiResponse.VideoDetailsResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.VideoDetailsResponse> call, Response<ApiResponse.VideoDetailsResponse> response) {
                // Success needs an accepted status from Common.checkResponse and a non-null
                // liveVideo. Otherwise a generic error toast appears and the screen keeps its
                // earlier content.
                if (Common.checkResponse(response.code(), container, getContext()) && response.body().liveVideo != null) {
                    initData(response.body());
                    return;
                }
                Toast.makeText(getContext(), getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                mDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ApiResponse.VideoDetailsResponse> call, Throwable t) {
                // Only connection errors show the no-internet toast, and not for a call cancelled
                // at onStop; any other failure just closes the progress dialog.
                if (!call.isCanceled() && Common.isConnectionError(t, container, getContext())) {
                    Toast.makeText(getContext(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
                mDialog.dismiss();
            }
        });
    }

    private void initData(ApiResponse.VideoDetailsResponse body) {
        tvTitle.setText(body.liveVideo.getTitle());
        tvDescrption.setText(body.liveVideo.getDescription());
        tvEnglishDate.setText(Common.dateParsing4(body.liveVideo.getCreated_at()));
        tvTime.setText(Common.timeParsing(body.liveVideo.getCreated_at()));
        tvArabicDate.setText(body.liveVideo.getHijri_date());
        tvUserName.setText(body.liveVideo.getUser_name());

        displayVideo(body.liveVideo.link);

        // The adapter is rebuilt on every load with the current video's id, so bindView highlights
        // the row for the video now shown. For example, after tapping a row with id 7, the new
        // adapter paints row 7 grey.
        initLatestVideoAdpater(body.liveVideo.getId());
        latestVideoAdpter.addAll(body.latestVideoList);
        // The content container is made visible only here, after every field and the list have
        // been filled.
        container.setVisibility(View.VISIBLE);
        mDialog.dismiss();
    }

    private void shareArticle() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The shared text is a plain link ending in articleId, the id of the video loaded last.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "http://news-portal.example//article/" + articleId);
        shareIntent.setType("text/plain");
        // Any exception from starting the chooser is printed and swallowed, so a failed share
        // leaves the screen unchanged.
        try {
            startActivity(Intent.createChooser(shareIntent, "Title of the dialog the system will open"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initLatestVideoAdpater(final String id) {

        // A row click reloads this fragment with the clicked video's id, turned into a String by
        // concatenation.
        latestVideoAdpter = new GenericRecyclerAdapter<ApiResponse.liveVideo>(getContext(),
                (view, position, item) -> loadData("" + item.getId())) {
            @Override
            protected View createView(Context mContext, ViewGroup parent, int viewType) {

                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                return inflater.inflate(R.layout.layout_item_video, parent, false);
            }

            @Override
            protected void bindView(ApiResponse.liveVideo item, ViewHolder vh, int position) {
                if (item != null) {

                    // Highlight the video currently being shown
                    LinearLayout relatedVideo = vh.getView(R.id.linearArticleVideo);
                    // Both branches set a color because RecyclerView reuses row views. Without the
                    // white reset, a recycled row could keep the grey highlight.
                    if (item.getId().equals(id)) {
                        relatedVideo.setBackgroundColor(getResources().getColor(R.color.grey_dark));
                    } else
                        relatedVideo.setBackgroundColor(Color.WHITE);
                    WebView linkView = vh.getView(R.id.linkView);

                    ((TextView) vh.getView(R.id.tvCategory)).setText(item.getCategory_name());
                    ((TextView) vh.getView(R.id.tvTitle)).setText(item.getTitle());
                    // Each row's WebView gets the same settings as in displayVideo, except that
                    // zoom controls stay hidden. It then loads that row's link into the same
                    // player URL.
                    linkView.setWebViewClient(new WebViewClient());
                    linkView.getSettings().setJavaScriptEnabled(true);
                    linkView.getSettings().setPluginState(WebSettings.PluginState.ON);
                    linkView.getSettings().setUseWideViewPort(true);
                    linkView.getSettings().setLoadWithOverviewMode(true);
                    linkView.getSettings().setLoadsImagesAutomatically(true);
                    linkView.getSettings().setMinimumFontSize(18);
                    linkView.getSettings().setBuiltInZoomControls(true);
                    linkView.getSettings().setDisplayZoomControls(false);
                    // setMediaPlaybackRequiresUserGesture exists only from API 17, hence the
                    // check. With true, the video starts only after the user taps it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        linkView.getSettings().setMediaPlaybackRequiresUserGesture(true);
                    String url = "https://www.facebook.com/plugins/video.php?href=" + item.link;
                    linkView.loadUrl(url);
                }
            }
        };

        rvRelatedArticle.setAdapter(latestVideoAdpter);
    }

    @Override
    public void onResume() {
        // Called with "ar" on every resume, before the superclass call, so it is applied again
        // each time the fragment returns to the foreground.
        Common.initLanguage(getContext(), "ar");
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops any items already in the menu, so only the items from menu_custom
        // remain.
        menu.clear();
        inflater.inflate(R.menu.menu_custom, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.icSettings:
                showDialogSetting();
                break;
            case R.id.icShare:
                shareArticle();
                break;
        }
        // Returns true for every item, including ones that neither case matches.
        return true;
    }

    private void showDialogSetting() {
        LayoutInflater inflater = getLayoutInflater();
        // The parent is null because the AlertDialog supplies its own container when setView is
        // used.
        View dialoglayout = inflater.inflate(R.layout.layout_custom_dialog, null);


        SeekBar seekBar = dialoglayout.findViewById(R.id.seekBar1);
        // Starting at saveProgress makes a reopened dialog show the last chosen position.
        seekBar.setProgress(saveProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shift the text size by the change in progress
                textSize += progress - saveProgress;
                // Example: starting at 14 with size 17, dragging to 20 gives 17 + 6 = 23, and
                // dragging back to 10 gives 23 − 10 = 13. setTextSize takes sp, and only the
                // description is resized.
                saveProgress = progress;
                tvDescrption.setTextSize(textSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Each menu tap builds a new dialog and stores it in dialog, replacing the previous
        // reference.
        dialog = new AlertDialog.Builder(getContext()).setView(dialoglayout).create();
        dialog.show();
    }

    /**
     * Sets up the detail WebView to run JavaScript, fit the page to the view width and allow zoom
     * with visible controls. It then loads the plugin URL with link appended as the href value.
     */
    private void displayVideo(String link) {

        linkView.setWebViewClient(new WebViewClient());
        linkView.getSettings().setJavaScriptEnabled(true);
        linkView.getSettings().setPluginState(WebSettings.PluginState.ON);
        linkView.getSettings().setUseWideViewPort(true);
        linkView.getSettings().setLoadWithOverviewMode(true);
        linkView.getSettings().setLoadsImagesAutomatically(true);
        linkView.getSettings().setMinimumFontSize(18);
        linkView.getSettings().setBuiltInZoomControls(true);
        linkView.getSettings().setDisplayZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            linkView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        String url = "https://www.facebook.com/plugins/video.php?href=" + link;
        linkView.loadUrl(url);
    }
}
