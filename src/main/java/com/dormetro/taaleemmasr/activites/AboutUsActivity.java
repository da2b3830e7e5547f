/*
 * Shows an about-us screen filled from a settings list fetched over Retrofit, and turns taps on
 * its icons and phone labels into browser, dialer or in-app page launches. onCreate runs the
 * language setup before inflating the layout, then initScreen binds the views, builds the API
 * client, starts the request and registers this activity as the click listener. The response
 * callback stores the list in settingsResponse, which onClick later searches by string id. Until
 * that field is set, taps are ignored. Each id is matched on its own, so the screen only reflects
 * the ids present in the returned list.
 */
package com.dormetro.taaleemmasr.activites;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dormetro.taaleemmasr.R;
import com.dormetro.taaleemmasr.utilities.Common;
import com.dormetro.taaleemmasr.webservice.ApiClient;
import com.dormetro.taaleemmasr.webservice.ApiInterface;
import com.dormetro.taaleemmasr.webservice.ApiResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView ivFacebook, ivTwitter, ivInstagram, ivLocations, ivYoutube, ivSnapChat, ivWhatsApp;
    TextView tvTitle, tvAboutUs, tvPhone, tvMobile, tvEmail;
    ProgressBar progressBar;
    CoordinatorLayout container;
    ApiInterface apiInterface;
    /**
     * Set only by a successful response. It stays null while the request is loading or after it
     * fails, and onClick relies on that to ignore taps.
     */
    List<ApiResponse.getSettings> settingsResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so whatever language setup it applies is already in place
        // when the layout inflates.
        Common.initLanguage(this, "ar");
        setContentView(R.layout.activity_about_us);
        initScreen();
    }

    private void initScreen() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = findViewById(R.id.progressBar);
        container = findViewById(R.id.container);
        ivFacebook = findViewById(R.id.ivFacebook);
        ivTwitter = findViewById(R.id.ivTwitter);
        ivInstagram = findViewById(R.id.ivInstagram);
        ivWhatsApp = findViewById(R.id.ivWhatsApp);
        ivLocations = findViewById(R.id.ivLocations);
        ivYoutube = findViewById(R.id.ivYoutube);
        tvTitle = findViewById(R.id.tvTitle);
        tvAboutUs = findViewById(R.id.tvAboutUs);
        tvPhone = findViewById(R.id.tvPhone);
        tvMobile = findViewById(R.id.tvMobile);
        ivSnapChat = findViewById(R.id.ivSnapChat);
        tvEmail = findViewById(R.id.tvEmail);
        // The API client must exist before loadData, which uses it at once.
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        loadData();
        // Listeners are attached after the request is queued. Taps that come before the response
        // arrives hit the null guard in onClick.
        ivYoutube.setOnClickListener(this);
        ivFacebook.setOnClickListener(this);
        ivTwitter.setOnClickListener(this);
        ivInstagram.setOnClickListener(this);
        tvMobile.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        ivLocations.setOnClickListener(this);
        ivSnapChat.setOnClickListener(this);
    }

    public void loadData() {
        // enqueue runs the request off the main thread, and Retrofit delivers both callbacks on
        // the main thread on Android, so the callbacks can touch views directly.
        apiInterface.getSettings().enqueue(new retrofit2.Callback<ApiResponse.settingsResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.settingsResponse> call, Response<ApiResponse.settingsResponse> data) {
                // The spinner is hidden before the status check, so it also disappears on rejected
                // responses.
                progressBar.setVisibility(View.GONE);
                // When checkResponse rejects the status code, settingsResponse stays null and
                // every tap handler stays disabled.
                if (!Common.checkResponse(data.code(), container, AboutUsActivity.this)) return;
                settingsResponse = data.body().settingsList;
                // Each entry is tested against every id instead of an else-if chain. An id missing
                // from the list leaves that view with its layout text, and a repeated id lets the
                // later entry overwrite the earlier one.
                for (ApiResponse.getSettings getSettings : settingsResponse) {
                    if (getSettings.id.equals("2")) {
                        // Html.fromHtml renders markup in the title and about text. The contact
                        // lines below are shown raw, after a fixed label prefix.
                        tvAboutUs.setText(Html.fromHtml(getSettings.value));
                    }
                    if (getSettings.id.equals("1")) {
                        tvTitle.setText(Html.fromHtml(getSettings.value));
                    }
                    if (getSettings.id.equals("23")) {
                        tvPhone.setText("التليفون  : " + getSettings.value);
                    }
                    if (getSettings.id.equals("24")) {
                        tvMobile.setText("الموبيل : " + getSettings.value);
                    }
                    if (getSettings.id.equals("25")) {
                        tvEmail.setText("الايميل : " + getSettings.value);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse.settingsResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // The snackbar appears only when isConnectionError returns true. Other failures
                // just hide the spinner.
                if (Common.isConnectionError(t, container, AboutUsActivity.this))
                    Common.showSnackBarError(AboutUsActivity.this, container, getString(R.string.no_internet_connection));
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar's up arrow is handled, and it closes the screen. Returning true for
        // every item marks all menu selections as consumed.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Settings are not loaded yet (still loading or the request failed)
        if (settingsResponse == null)
            return;
        // Each branch scans the whole list without breaking. A duplicate id would launch its
        // action once per match, and a missing id does nothing at all, with no toast.
        if (v == ivTwitter) {
            for (ApiResponse.getSettings getSettings : settingsResponse) {
                if (getSettings.id.equals("12")) {
                    if (getSettings.value != null && getSettings.value.startsWith("http"))
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getSettings.value)));
                    else
                        Toast.makeText(this, " لم يتم العثور على رابط..!   ", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v == ivFacebook) {
            for (ApiResponse.getSettings getSettings : settingsResponse) {
                if (getSettings.id.equals("11")) {
                    if (getSettings.value != null && getSettings.value.startsWith("http"))
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getSettings.value)));
                    else
                        Toast.makeText(this, " لم يتم العثور على رابط..!    ", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v == ivYoutube) {
            for (ApiResponse.getSettings getSettings : settingsResponse) {
                if (getSettings.id.equals("11")) {
                    if (getSettings.value != null && getSettings.value.startsWith("http"))
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getSettings.value)));
                    else
                        Toast.makeText(this, " لم يتم العثور على رابط..!  ", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v == ivInstagram) {
            for (ApiResponse.getSettings getSettings : settingsResponse) {
                if (getSettings.id.equals("13")) {
                    if (getSettings.value != null && getSettings.value.startsWith("http"))
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getSettings.value)));
                    else
                        Toast.makeText(this, "لم يتم العثور على رابط..! ", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v == tvMobile) {
            for (ApiResponse.getSettings getSettings : settingsResponse) {
                if (getSettings.id.equals("24")) {
                    // The raw setting value is passed to Common.startCall, without the label
                    // prefix that was added to the TextView.
                    Common.startCall(this, getSettings.value);
                }
            }
        } else if (v == tvPhone) {
            for (ApiResponse.getSettings getSettings : settingsResponse) {
                if (getSettings.id.equals("23")) {
                    Common.startCall(this, getSettings.value);
                }
            }
        } else if (v == ivLocations) {
            for (ApiResponse.getSettings getSettings : settingsResponse) {
                if (getSettings.id.equals("26")) {
                    // These values are handed to LoginActivity as its url extra, which renders the
                    // string as HTML content instead of loading it as an address. Only null is
                    // rejected here.
                    if (getSettings.value != null)
                        startActivity(new Intent(this, LoginActivity.class).putExtra("url", getSettings.value));
                    else
                        Toast.makeText(this, "لم يتم العثور على رابط..! ", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v == ivSnapChat) {
            for (ApiResponse.getSettings getSettings : settingsResponse) {
                if (getSettings.id.equals("21")) {
                    if (getSettings.value != null)
                        startActivity(new Intent(this, LoginActivity.class).putExtra("url", getSettings.value));
                    else
                        Toast.makeText(this, "لم يتم العثور على رابط..! ", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
