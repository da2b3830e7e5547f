/*
 * Shows one video's details: it reads the video id and title from the launching Intent, fetches
 * the details over the API each time the screen starts, then fills the text views, embeds the
 * video in a WebView and lists the latest videos below it. Tapping a listed video calls loadData
 * again with that video's id, so the same screen reloads in place. A text-size slider in a
 * settings dialog resizes the description, and the share menu item sends the current video link as
 * plain text.
 */
package com.dormetro.taaleemmasr.activites;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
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

public class VideoDetailsActivity extends AppCompatActivity {
    WebView linkView;
    GenericRecyclerAdapter<ApiResponse.liveVideo> latestVideoAdpter;
    ApiInterface apiInterface;
    TextView tvTitle, tvDescrption, tvUserName, tvTime, tvArabicDate, tvEnglishDate;
    RecyclerView rvRelatedArticle;
    CoordinatorLayout container;
    AlertDialog dialog;
    /**
     * textSize is the description's size in sp and saveProgress is the slider position it was last
     * matched to; both start paired at 17 and 14 and stay in step across dialog openings.
     */
    int textSize = 17, saveProgress = 14;
    ProgressDialog mDialog;
    String articleId;
    public static final String VIDEO_ID = "videoId";
    public static final String VIDEO_TITLE = "videoTitle";
    String articleTitle;
    /**
     * Set only when a details response is applied, and used as the text for the share action.
     */
    String link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Arabic locale is applied before setContentView so the inflated layout uses Arabic
        // resources; onResume applies it again.
        Common.initLanguage(this, "ar");
        setContentView(R.layout.activity_video_details);
        initScreen();
    }

    private void initScreen() {
        // Both extras come from the caller; if they are missing, the id and title are null.
        articleId = getIntent().getStringExtra(VIDEO_ID);
        articleTitle = getIntent().getStringExtra(VIDEO_TITLE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView mainTitle = findViewById(R.id.mainTitle);
        mainTitle.setText(articleTitle);
        // All later calls, including reloads from the related-video list, use this one service
        // instance.
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        rvRelatedArticle = findViewById(R.id.rvRelatedArticle);
        rvRelatedArticle.setLayoutManager(new LinearLayoutManager(this));
        container = findViewById(R.id.container);
        tvTitle = findViewById(R.id.tvTitle);
        tvDescrption = findViewById(R.id.tvDescription);
        tvUserName = findViewById(R.id.tvUserName);
        linkView = findViewById(R.id.linkView);
        tvEnglishDate = findViewById(R.id.tvEnglishDate);
        tvArabicDate = findViewById(R.id.tvArabicDate);
        tvTime = findViewById(R.id.tvTime);
    }

    @Override
    protected void onStart() {
        // Running here rather than in onCreate means the details are fetched again every time the
        // activity returns to the foreground, not just the first time.
        loadData(articleId);
        super.onStart();
    }

    public void loadData(String id) {
        // onStart reloads the video shown last, not the one first opened
        articleId = id;
        // A new progress dialog is created for each request and kept in mDialog, which every
        // callback path below dismisses.
        mDialog = Common.createProgressDialog(this);
        apiInterface.getVideoDetails(id).enqueue(new Callback<ApiResponse.VideoDetailsResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.VideoDetailsResponse> call, Response<ApiResponse.VideoDetailsResponse> response) {
                // The || short-circuits, so the body is only read after checkResponse accepts the
                // status code; a rejected code or a response without a video shows an error toast
                // and stops here, leaving the screen unfilled.
                if (!Common.checkResponse(response.code(), container, VideoDetailsActivity.this) || response.body().liveVideo == null) {
                    Toast.makeText(VideoDetailsActivity.this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                    mDialog.dismiss();
                    return;
                }
                initData(response.body());
            }

            @Override
            public void onFailure(Call<ApiResponse.VideoDetailsResponse> call, Throwable t) {
                // The no-connection toast appears only when isConnectionError recognises the
                // failure; the dialog is dismissed in either case.
                if (Common.isConnectionError(t, container, VideoDetailsActivity.this))
                    Toast.makeText(VideoDetailsActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                mDialog.dismiss();
            }
        });
    }

    /**
     * Copies the video fields into the views, starts the embedded player, rebuilds the
     * related-video list around the shown id, then reveals the content and closes the progress
     * dialog.
     */
    private void initData(ApiResponse.VideoDetailsResponse response) {
        tvTitle.setText(response.liveVideo.getTitle());
        tvDescrption.setText(response.liveVideo.getDescription());
        tvEnglishDate.setText(Common.dateParsing4(response.liveVideo.getCreated_at()));
        tvTime.setText(Common.timeParsing(response.liveVideo.getCreated_at()));
        tvArabicDate.setText(response.liveVideo.getHijri_date());
        tvUserName.setText(response.liveVideo.getUser_name());
        link = response.liveVideo.link;
        displayVideo(response.liveVideo.link);
        // A new adapter is built on each load so that it captures the current id, which bindView
        // uses to highlight that video in the list.
        initLatestVideoAdpater(response.liveVideo.getId());
        latestVideoAdpter.addAll(response.latestVideoList);
        container.setVisibility(View.VISIBLE);
        mDialog.dismiss();
    }

    private void shareArticle(String text) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.setType("text/plain");
        try {
            // A chooser is used so the user picks the receiving app; any failure to start it is
            // caught and only printed.
            startActivity(Intent.createChooser(share, "Title of the dialog the system will open"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLatestVideoAdpater(String id) {
        // The click handler turns the tapped item's id into a string and reloads this screen with
        // it instead of starting a new activity.
        latestVideoAdpter = new GenericRecyclerAdapter<ApiResponse.liveVideo>(VideoDetailsActivity.this, (view, position, object) -> loadData("" + object.getId())) {
            @Override
            protected View createView(Context context, ViewGroup parent, int viewType) {
                return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_item_video, parent, false);
            }

            @Override
            protected void bindView(ApiResponse.liveVideo data, GenericRecyclerAdapter<ApiResponse.liveVideo>.ViewHolder h, int position) {
                if (data != null) {
                    LinearLayout ll = h.getView(R.id.linearArticleVideo);
                    // The row for the video now shown gets the dark grey background and every
                    // other row is reset to white, so recycled rows do not keep an old highlight.
                    if (data.getId().equals(id)) {
                        ll.setBackgroundColor(getResources().getColor(R.color.grey_dark));
                    } else {
                        ll.setBackgroundColor(Color.WHITE);
                    }
                    WebView linkView = h.getView(R.id.linkView);
                    TextView category = h.getView(R.id.tvCategory);
                    category.setText(data.getCategory_name());
                    TextView videoTitle = h.getView(R.id.tvTitle);
                    videoTitle.setText(data.getTitle());
                    // Each row holds its own WebView with the same setup as the main player,
                    // except that zoom buttons stay hidden here.
                    linkView.setWebViewClient(new WebViewClient());
                    linkView.getSettings().setJavaScriptEnabled(true);
                    linkView.getSettings().setPluginState(WebSettings.PluginState.ON);
                    linkView.getSettings().setUseWideViewPort(true);
                    linkView.getSettings().setLoadWithOverviewMode(true);
                    linkView.getSettings().setLoadsImagesAutomatically(true);
                    linkView.getSettings().setMinimumFontSize(18);
                    linkView.getSettings().setBuiltInZoomControls(true);
                    linkView.getSettings().setDisplayZoomControls(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        linkView.getSettings().setMediaPlaybackRequiresUserGesture(true);
                    }
                    // The row loads the video's link appended to the embed prefix, the same way
                    // displayVideo does for the main player.
                    String linkVideo = "https://www.facebook.com/plugins/video.php?href=" + data.link;
                    linkView.loadUrl(linkVideo);
                }
            }
        };
        rvRelatedArticle.setAdapter(latestVideoAdpter);
    }

    @Override
    public void onBackPressed() {
        // The activity is closed directly; the toolbar's up button is sent here too.
        finish();
    }

    @Override
    protected void onResume() {
        Common.initLanguage(this, "ar");
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu supplies the settings and share items handled below; returning true shows it.
        getMenuInflater().inflate(R.menu.menu_custom, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.icSettings:
                showDialogSetting();
                break;
            case R.id.icShare:
                shareArticle(link);
                break;
            default:
                break;
        }
        // Every item, including unknown ids, is reported as handled.
        return true;
    }

    private void showDialogSetting() {
        View view = getLayoutInflater().inflate(R.layout.layout_custom_dialog, null);
        SeekBar seekbar = view.findViewById(R.id.seekBar1);
        // The slider reopens at the last saved position, so the next change is measured from the
        // size the text already has.
        seekbar.setProgress(saveProgress);
        seekbar.setOnSeekBarChangeListener(new
                                                   SeekBar.OnSeekBarChangeListener() {
                                                       @Override
                                                       public void onProgressChanged(SeekBar seekBar, int progress,
                                                                                     boolean fromUser) {
                                                           // Shift the text size by how far the bar moved since the last change
                                                           textSize = textSize + progress - saveProgress;
                                                           // Saving the position makes each change a delta:
                                                           // from 14 with size 17, moving to 20 gives 17 + 20 -
                                                           // 14 = 23, and then back to 14 gives 23 + 14 - 20 =
                                                           // 17.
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
        // The dialog is kept in a field; each open builds a new one with a new slider.
        dialog = new AlertDialog.Builder(VideoDetailsActivity.this).setView(view).create();
        dialog.show();
    }

    /**
     * Sets up the WebView for an embedded player: JavaScript on, page scaled to fit the view, text
     * at least 18, pinch zoom and on-screen zoom buttons, and playback that waits for a tap.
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            linkView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        }
        // The raw link is appended to the embed prefix without encoding, so the player page
        // receives it exactly as the API returned it.
        String linkVideo = "https://www.facebook.com/plugins/video.php?href=" + link;
        linkView.loadUrl(linkVideo);
    }

}
