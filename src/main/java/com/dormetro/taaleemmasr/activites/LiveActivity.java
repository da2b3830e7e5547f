/*
 * Shows a video inside a WebView, taken either from a url extra in the launching intent or, when
 * there is none, from the latest live video fetched over Retrofit. Both paths end in displayVideo,
 * which configures the WebView, picks a Facebook or YouTube prefix string resource and loads the
 * combined address. The WebView is paused and resumed with the activity, so its media follows the
 * screen's lifecycle.
 */
package com.dormetro.taaleemmasr.activites;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dormetro.taaleemmasr.R;
import com.dormetro.taaleemmasr.utilities.Common;
import com.dormetro.taaleemmasr.webservice.ApiClient;
import com.dormetro.taaleemmasr.webservice.ApiInterface;
import com.dormetro.taaleemmasr.webservice.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveActivity extends AppCompatActivity {

    CoordinatorLayout container;
    WebView linkView;
    ProgressBar progressBar;
    Toolbar toolbar;
    ApiInterface apiInterface;
    String url;
    Call<ApiResponse.LiveVideoResponse> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Common.initLanguage(this, "ar");
        setContentView(R.layout.activity_live);
        initScreen();
    }

    private void initScreen() {
        Intent intent = getIntent();
        if (intent != null)
            url = intent.getStringExtra("url");
        progressBar = findViewById(R.id.progressBar);
        container = findViewById(R.id.container);
        linkView = findViewById(R.id.linkView);
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        // A supplied url skips the network call entirely, and displayVideo then hides the spinner.
        if (url != null)
          displayVideo(url);
        else
            loadData();
    }

    private void displayVideo(String url) {
        progressBar.setVisibility(View.GONE);
        // A plain WebViewClient keeps navigation inside this WebView instead of handing links to
        // an external browser.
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
            // Playback must be started by a user tap. The version check guards an API that was
            // added in level 17.
            linkView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        }
        if (url.startsWith("https://www.facebook.com/"))
            url = getString(R.string.link_facebook) + url;
        else
            url = getString(R.string.link_youtube) + url;
        linkView.loadUrl(url);
    }

    public void loadData() {
        call = apiInterface.getLastLiveVideoDetails();
        call.enqueue(new Callback<ApiResponse.LiveVideoResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.LiveVideoResponse> call, Response<ApiResponse.LiveVideoResponse> response) {
                progressBar.setVisibility(View.GONE);
                // A rejected status and an empty lastLiveVideo both leave the WebView blank, with
                // the spinner already hidden.
                if (!Common.checkResponse(response.code(), container, LiveActivity.this) || response.body().lastLiveVideo == null) return;
                displayVideo(response.body().lastLiveVideo.link);
            }

            @Override
            public void onFailure(Call<ApiResponse.LiveVideoResponse> call, Throwable t) {
                if (Common.isConnectionError(t, container, LiveActivity.this)) {
                    Common.showSnackBarError(LiveActivity.this, container, getString(R.string.no_internet_connection));
                }
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Forwarding the lifecycle calls lets the WebView pause its media and timers when the
        // screen leaves the foreground, and resume them on return.
        linkView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        linkView.onPause();
    }
}
