/*
 * Shows web content in a WebView, reusing the live screen's layout, in one of two modes chosen by
 * the url extra. With an extra, the string is rendered directly as HTML. Without one, a fixed
 * login page is loaded with zoom and viewport settings, plus a WebChromeClient that lets the
 * page's file inputs pick files. Every file-pick entry point shares request code 101, and
 * onActivityResult routes the chosen Uri back to whichever callback was stored. The url field
 * starts empty, but getStringExtra replaces it with null when the extra is absent, and that null
 * is what selects the second mode.
 */
package com.dormetro.taaleemmasr.activites;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dormetro.taaleemmasr.R;
import com.dormetro.taaleemmasr.utilities.Common;

public class LoginActivity extends AppCompatActivity {

    CoordinatorLayout container;
    WebView linkView;
    ProgressBar progressBar;
    Toolbar toolbar;
    Intent intent;
    String url = "";
    String link;
    /**
     * Callback for the openFileChooser path. It is stored when a chooser opens and cleared after
     * any request-code 101 result.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Callback for the onShowFileChooser path, which expects an array of Uris.
     */
    private ValueCallback<Uri[]> afterLolipop;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Common.initLanguage(this, "ar");
        setContentView(R.layout.activity_live);
        initScreen();
    }

    private void initScreen() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        progressBar = findViewById(R.id.progressBar);
        container = findViewById(R.id.container);
        linkView = findViewById(R.id.linkView);
        intent = getIntent();
        if (intent != null)
            url = intent.getStringExtra("url");
        // displayPage runs first and reads url, so the page mode and the chooser setup below both
        // follow the same value.
        displayPage();
        // Create a WebChromeClient that we can add an openFileChooser to
        if (url == null) {
            // The chooser client is attached only in login-page mode. HTML rendered from an extra
            // gets no file-picker support from this activity.
            linkView.setWebChromeClient(new WebChromeClient() {
                // These openFileChooser overloads are not declared by the public WebChromeClient
                // class, so they carry no @Override.
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "File Chooser"), 101);
                    Log.i("DEBUG", "Open file Chooser");
                    // The callback is saved after the chooser is started. This still works because
                    // the result only arrives later, in onActivityResult.
                    mUploadMessage = uploadMsg;

                }

                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    mUploadMessage = uploadMsg;
                    // This overload skips the type filter and opens the image gallery picker
                    // directly.
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 101);
                }

                //For Android 5.0+
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    afterLolipop = filePathCallback;
                    // Returning true tells the WebView that filePathCallback will be invoked, and
                    // onActivityResult does that once the picker returns.
                    startActivityForResult(fileChooserParams.createIntent(),101);
                    return true;
                }
            });
        }
    }

    private void displayPage() {
        linkView.setWebViewClient(new WebViewClient());
        linkView.getSettings().setJavaScriptEnabled(true);
        linkView.getSettings().setPluginState(WebSettings.PluginState.ON);
        if (url != null) {
            // loadData treats the extra as page content, not as an address. For example, a value
            // of <p>Hi</p> shows that paragraph. The viewport and zoom settings are not applied in
            // this mode.
            linkView.loadData(url, "text/html", null);
        } else {
            linkView.getSettings().setUseWideViewPort(true);
            linkView.getSettings().setLoadWithOverviewMode(true);
            linkView.getSettings().setLoadsImagesAutomatically(true);
            linkView.getSettings().setMinimumFontSize(18);
            linkView.getSettings().setBuiltInZoomControls(true);
            linkView.getSettings().setDisplayZoomControls(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                linkView.getSettings().setMediaPlaybackRequiresUserGesture(true);
            }
            link = "https://school-portal.example/login";
            linkView.loadUrl(link);
        }
        // The spinner is hidden right after loading starts, not when the page finishes.
        progressBar.setVisibility(View.GONE);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 101) {
            // A cancelled pick or a missing intent yields null, which is still delivered to the
            // stored legacy callback.
            Uri result = intent != null && resultCode == RESULT_OK ? intent.getData() : null;
            if (mUploadMessage != null ) {
                mUploadMessage.onReceiveValue(result);
            } else if (afterLolipop != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                afterLolipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode,intent));
                afterLolipop = null;
            }
            // Cleared on every 101 result, so the next pick does not reuse a stale callback.
            mUploadMessage = null;
        }
    }


}
