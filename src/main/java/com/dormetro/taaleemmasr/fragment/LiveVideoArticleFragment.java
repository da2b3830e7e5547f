/*
 * Lists live videos page by page, each row embedding its video in a WebView through the Facebook
 * video plugin. initScreen builds the adapter and an endless scroll listener that feeds zero-based
 * pages to loadData, which asks the server for page plus one. A non-empty first page rebuilds the
 * adapter before adding rows, while an empty first page swaps in an EmptyAdapter whose try-again
 * callback, emptyTryAgain, rebuilds the adapter and reloads page 0. Row icons open LiveActivity
 * with the link, share the link as text, or open VideoDetailsActivity with the video's id and
 * title.
 */
package com.dormetro.taaleemmasr.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormetro.taaleemmasr.R;
import com.dormetro.taaleemmasr.activites.LiveActivity;
import com.dormetro.taaleemmasr.activites.VideoDetailsActivity;
import com.dormetro.taaleemmasr.adapters.EmptyAdapter;
import com.dormetro.taaleemmasr.adapters.GenericRecyclerAdapter;
import com.dormetro.taaleemmasr.utilities.Common;
import com.dormetro.taaleemmasr.utilities.EndlessRecyclerViewScrollListener;
import com.dormetro.taaleemmasr.webservice.ApiClient;
import com.dormetro.taaleemmasr.webservice.ApiInterface;
import com.dormetro.taaleemmasr.webservice.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveVideoArticleFragment extends Fragment implements EmptyAdapter.TryAgainClickListener {

    RecyclerView recyclerView;
    CoordinatorLayout container;
    GenericRecyclerAdapter<ApiResponse.liveVideo> articleAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Points at the WebView of whichever row was bound last; bindView reassigns it on every bind.
     */
    WebView linkView;
    ProgressBar progressBar;
    EndlessRecyclerViewScrollListener scrollListener;
    ApiInterface apiInterface;

    public LiveVideoArticleFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_editors, container, false);
        initScreen(v);
        return v;
    }

    private void initScreen(View view) {

        // Opts this fragment into menu callbacks so onOptionsItemSelected receives the home
        // button.
        setHasOptionsMenu(true);

        // The toolbar row is shown and the main title hidden, yet the title's text is still set to
        // the videos string.
        getActivity().findViewById(R.id.lnToolbar).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.mainTitle).setVisibility(View.GONE);
        ((TextView) getActivity().findViewById(R.id.mainTitle)).setText(R.string.videos);

        progressBar = view.findViewById(R.id.progressBar);
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        container = view.findViewById(R.id.container);
        recyclerView = view.findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(getContext());
        // initAdapter runs before the scroll listener exists and attaches linearLayoutManager, the
        // same manager the listener is given.
        initAdapter();
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadData(page);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        loadData(0);
    }


    private void loadData(int page) {

        // Page 0 asks the server for "1", page 1 for "2".
        apiInterface.getLiveVideo(String.valueOf(page + 1)).enqueue(new Callback<ApiResponse.VideosResponse>() {

            @Override
            public void onResponse(Call<ApiResponse.VideosResponse> call, Response<ApiResponse.VideosResponse> response) {
                progressBar.setVisibility(View.GONE);
                // checkResponse reports a bad status itself; returning leaves the list untouched.
                if (!Common.checkResponse(response.code(), container, getContext())) return;
                if (response.body().liveVideos.data != null && response.body().liveVideos.data.size() > 0) {
                    // A first page always starts from a new adapter, dropping rows from an earlier
                    // load or the empty-state adapter; later pages add to the current one.
                    if (page == 0)
                        initAdapter();
                    articleAdapter.addAll(response.body().liveVideos.data);
                } else if ((response.body().liveVideos.data == null || response.body().liveVideos.data.size() < 1) && page == 0) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.setAdapter(new EmptyAdapter(getContext(), 0, LiveVideoArticleFragment.this, "no  Data Found"));
                }
            }

            @Override
            public void onFailure(Call<ApiResponse.VideosResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // A screen already left has nothing to report to.
                if (isAdded() && Common.isConnectionError(t, container, getContext())) {
                    Common.showSnackBarError(getContext(), container, getString(R.string.no_internet_connection));
                }

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return true;
    }

    private void initAdapter() {
        // Item taps do nothing; each row acts only through its three icons.
        articleAdapter = new GenericRecyclerAdapter<ApiResponse.liveVideo>(getContext(), (view, position, item) -> {
        }) {


            @Override
            protected View createView(Context context, final ViewGroup parent, final int viewType) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                return layoutInflater.inflate(R.layout.layout_row_live_news_horizontal, parent, false);
            }


            @Override
            protected void bindView(final ApiResponse.liveVideo item, ViewHolder newHolder, int position) {
                // A null item leaves the recycled row as it was.
                if (item == null)
                    return;

                linkView = newHolder.getView(R.id.linkView);
                ImageView fullScreenView = newHolder.getView(R.id.ivFullScreen);
                ImageView shareView = newHolder.getView(R.id.ivShare);
                ImageView detailsView = newHolder.getView(R.id.ivDetails);

                TextView articleCategoryName = newHolder.getView(R.id.newsCategory);
                TextView articleTitle = newHolder.getView(R.id.newsTitle);
                articleCategoryName.setText(item.getCategory_name());
                articleTitle.setText(item.getTitle());

                fullScreenView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Full screen hands the raw link to LiveActivity as the "url" extra.
                        startActivity(new Intent(getContext(), LiveActivity.class)
                                .putExtra("url", item.link));


                    }
                });

                shareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareVideo(item.link);
                    }
                });

                detailsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getContext(), VideoDetailsActivity.class)
                                .putExtra("videoId", item.getId())
                                .putExtra("videoTitle", item.getTitle()));
                    }
                });

                // A plain WebViewClient keeps link navigation inside the row's WebView; the
                // settings below enable JavaScript, wide viewport with overview mode, and pinch
                // zoom without on-screen controls.
                linkView.setWebViewClient(new WebViewClient());
                linkView.getSettings().setJavaScriptEnabled(true);
                linkView.getSettings().setPluginState(WebSettings.PluginState.ON);
                linkView.getSettings().setUseWideViewPort(true);
                linkView.getSettings().setLoadWithOverviewMode(true);
                linkView.getSettings().setLoadsImagesAutomatically(true);
                linkView.getSettings().setMinimumFontSize(18);
                linkView.getSettings().setBuiltInZoomControls(true);
                linkView.getSettings().setDisplayZoomControls(false);

                // On API 17 and above, playback waits for a tap, so rows scrolling into view do
                // not start playing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    linkView.getSettings().setMediaPlaybackRequiresUserGesture(true);

                // embed the video through the Facebook video plugin
                String url = "https://www.facebook.com/plugins/video.php?href=" + item.link;
                // Each bind loads the embed page again, so a row bound anew reloads its player.
                linkView.loadUrl(url);
            }

        };

        // The shared linearLayoutManager is set again each time, which replaces the separate
        // manager the empty state used.
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(articleAdapter);
        articleAdapter.notifyDataSetChanged();
    }

    @Override
    public void emptyTryAgain(ProgressBar v) {
        initAdapter();
        loadData(0);
    }

    private void shareVideo(final String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setType("text/plain");
        // The link goes out as plain text through a chooser with an Arabic title; any failure to
        // start it is printed and otherwise ignored.
        try {
            startActivity(Intent.createChooser(intent, "مشاركة الفيديو مع اصدقاءك"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
