/*
 * Shows a paged news feed whose first row hosts an auto-advancing image slider. initScreen sets up
 * an endless scroll listener that passes zero-based pages to loadData, and each response gets an
 * ad row, or a placeholder article, appended. The first page also gets an empty header article at
 * index 0, is kept in mResponse and builds the HomeAdapter, which hands the header view back
 * through onSliderLoad; later pages go to insertData. onSliderLoad builds the slider adapter from
 * mResponse.articlesLatest, then its dots and a Handler loop, which each rebind and onDestroyView
 * cancel.
 */
package com.dormetro.taaleemmasr.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dormetro.taaleemmasr.R;
import com.dormetro.taaleemmasr.activites.MainActivity;
import com.dormetro.taaleemmasr.adapters.GenericRecyclerAdapter;
import com.dormetro.taaleemmasr.adapters.GenericSliderAdapter;
import com.dormetro.taaleemmasr.adapters.HomeAdapter;
import com.dormetro.taaleemmasr.model.Article;
import com.dormetro.taaleemmasr.utilities.Common;
import com.dormetro.taaleemmasr.utilities.EndlessRecyclerViewScrollListener;
import com.dormetro.taaleemmasr.utilities.MyDividerItemDecoration;
import com.dormetro.taaleemmasr.webservice.ApiClient;
import com.dormetro.taaleemmasr.webservice.ApiInterface;
import com.dormetro.taaleemmasr.webservice.ApiResponse;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LatestNewsFragment extends Fragment implements HomeAdapter.SliderBinding {

    CoordinatorLayout container;
    RecyclerView rvNews, rvNewsMostViews;
    ProgressBar progressBar;

    ApiInterface apiInterface;
    GenericRecyclerAdapter<Article> articlesAdapter;
    LinearLayoutManager linearLayoutManager;
    HomeAdapter newAdapter;
    private ViewPager viewPagerSlider;
    private LinearLayout sliderDots;
    GenericSliderAdapter<Article> sliderAdapter;
    /**
     * Created along with the fragment, so it posts to the looper of the thread that built it; it
     * drives the slider loop, and removeCallbacksAndMessages(null) clears it before each new loop
     * and when the view goes.
     */
    Handler handler = new Handler();
    /**
     * Number of slider pages, copied from the slider adapter in initViewPager; the page listener's
     * loop relies on it matching the length of dots.
     */
    private int dotscount = 0;
    private ImageView[] dots;
    EndlessRecyclerViewScrollListener scrollListener;

    /**
     * Body of the first page's response, kept so onSliderLoad can read articlesLatest whenever the
     * header row binds; it stays null until page 0 succeeds.
     */
    ApiResponse.getNewsHome mResponse;

    public LatestNewsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest_news, container, false);
        initScreen(view);
        return view;
    }

    private void initScreen(View view) {
        getActivity().findViewById(R.id.lnToolbar).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.mainTitle).setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        container = view.findViewById(R.id.container);
        rvNews = view.findViewById(R.id.rvNews);
        rvNews.addItemDecoration(new MyDividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        linearLayoutManager = new LinearLayoutManager(getContext());
        rvNews.setLayoutManager(linearLayoutManager);
        // Each page the endless listener reports goes to loadData, which adds one before sending,
        // so the explicit loadData(0) below asks for server page 1.
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadData(page);
            }
        };
        rvNews.addOnScrollListener(scrollListener);
        loadData(0);
    }


    private void loadData(int page) {
        // The server counts pages from 1: page 0 here sends "1" and page 2 sends "3".
        apiInterface.getNewsHome(String.valueOf(page + 1))
                .enqueue(new Callback<ApiResponse.getNewsHome>() {
                    @Override
                    public void onResponse(Call<ApiResponse.getNewsHome> call, Response<ApiResponse.getNewsHome> response) {
                        // The spinner hides on every answer, before the status check, so an error
                        // code still clears it.
                        progressBar.setVisibility(View.GONE);
                        // checkResponse reports a bad status itself against container; returning
                        // here leaves the list as it was.
                        if (!Common.checkResponse(response.code(), container, getContext())) return;
                        if (response.body().articlesData != null && response.body().articlesData.data != null
                                && response.body().articlesData.data.size() > 0) {
                            // append the ad for this page, or a placeholder entry when none is left
                            if (response.body().AllAds2.size() > page)
                                response.body().articlesData.data.add(new Article(response.body().AllAds2.get(page).url, response.body().AllAds2.get(page).image));
                            else
                                response.body().articlesData.data.add(new Article("0", "0"));
                            // For example, a first page of 10 articles and at least one AllAds2
                            // entry gives 12 rows: header, 10 articles, ad. mResponse is set
                            // before the adapter is attached because onSliderLoad reads it once
                            // the header row binds.
                            if (page == 0) {
                                response.body().articlesData.data.add(0, new Article());
                                mResponse = response.body();
                                newAdapter = new HomeAdapter(getContext(), response.body().articlesData.data, response.body().AllAds, LatestNewsFragment.this);
                                rvNews.setAdapter(newAdapter);
                            } else
                                newAdapter.insertData(response.body().articlesData.data);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse.getNewsHome> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        // A screen already left has nothing to report to.
                        if (isAdded() && Common.isConnectionError(t, container, getContext())) {
                            Common.showSnackBarError(getContext(), container, getString(R.string.no_internet_connection));
                        }

                    }
                });
    }

    private void initViewPager(List<Article> silderList) {
        // The dot count comes from the slider adapter, so initSliderAdapter must run first. With
        // zero items there is no first dot to light.
        dotscount = sliderAdapter.getCount();
        // A new array sized to the adapter replaces the one onSliderLoad cleared, and each dot is
        // a new ImageView added to sliderDots with 8-pixel side margins.
        dots = new ImageView[dotscount];
        for (int i = 0; i < dotscount; i++) {
            dots[i] = new ImageView(getContext());
            dots[i].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.nonactive_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.
                    LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 0, 8, 0);
            sliderDots.addView(dots[i], params);
        }
        if (dotscount > 0)
            dots[0].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.active_dot));
        viewPagerSlider.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every dot is reset to inactive and only the selected page's dot is lit; the
                // position comes from the same adapter that sized dots.
                for (int i = 0; i < dotscount; i++) {
                    dots[i].setImageResource(R.drawable.nonactive_dot);
                }
                dots[position].setImageResource(R.drawable.active_dot);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        
        // auto-advance the slider, wrapping back to the first page; the loop of an earlier bind
        // stops
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            public void run() {
                // The pager moves through every page of the adapter and then wraps to 0.
                if (viewPagerSlider.getCurrentItem() < sliderAdapter.getCount() - 1)
                    viewPagerSlider.setCurrentItem(viewPagerSlider.getCurrentItem() + 1);
                else
                    viewPagerSlider.setCurrentItem(0);

                // The runnable reposts itself every 3000 ms after a first delay of 2000 ms, until
                // the next onSliderLoad or the view's end removes it.
                handler.postDelayed(this, 3000);
            }
        }, 2000);
    }

    @Override
    public void onDestroyView() {
        // The slider's loop ends with its view; the next view's header starts a new one.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home, the up arrow, goes back through the activity; every item, handled or not, is
        // reported as consumed by returning true.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return true;
    }

    private void initSliderAdapter(final List<Article> silderList) {
        // getMyView builds one slider page: it inflates the page layout, loads the article image
        // from the media host's storage path at 250x250 with a placeholder, sets the title, and
        // adds the page to the pager's container before returning it.
        sliderAdapter = new GenericSliderAdapter<Article>(getContext(), silderList) {
            @Override
            public View getMyView(ViewGroup container, int position, Article data) {
                LayoutInflater inflater = (LayoutInflater) LatestNewsFragment.this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View mView = inflater.inflate(R.layout.silder_image, container, false);
                ImageView imageView = mView.findViewById(R.id.imageviewSlide);
                Picasso.with(LatestNewsFragment.this.getContext()).load("http://media-host.example/storage/" + silderList.get(position).getImage())
                        .resize(250, 250)
                        .placeholder(R.drawable.holder2).into(imageView);

                TextView newsTitle = mView.findViewById(R.id.newsTitle);
                newsTitle.setText(silderList.get(position).getTitle());

                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap opens ArticleDetailsFragment through MainActivity, passing the
                        // article's id and title and the fixed tag string "tag".
                        ArticleDetailsFragment articleDetailsFragment = new ArticleDetailsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("articleId", silderList.get(position).getId());
                        bundle.putString("articleTitle", silderList.get(position).getTitle());
                        bundle.putString("articleTags", "tag");
                        articleDetailsFragment.setArguments(bundle);
                        ((MainActivity) getActivity()).startFragment(articleDetailsFragment);
                    }
                });

                container.addView(mView);
                return mView;
            }
        };
        // Attaching the adapter here is what lets initViewPager read its count next.
        viewPagerSlider.setAdapter(sliderAdapter);
    }

    @Override
    public void onSliderLoad(View view) {
        // This can run again whenever the header row is rebound. Clearing the old dots stops them
        // from piling up, and the old auto-advance loop stops, but a new page listener is still
        // added each time.
        viewPagerSlider = view.findViewById(R.id.viewPagerSlider);
        sliderDots = view.findViewById(R.id.sliderDots);
        dots = null;
        sliderDots.removeAllViewsInLayout();
        // The adapter comes before the dots because initViewPager reads dotscount from the
        // sliderAdapter made here; both read mResponse, which page 0 sets before the HomeAdapter
        // exists.
        initSliderAdapter(mResponse.articlesLatest);
        initViewPager(mResponse.articlesLatest);
    }
}
