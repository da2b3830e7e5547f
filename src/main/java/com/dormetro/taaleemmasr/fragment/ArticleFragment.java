/*
 * Shows a paged list of article summaries for a category, a tag, a user or the manager, chosen by
 * the flag in the arguments. loadData maps the zero-based page from the scroll listener to a
 * one-based request. Page 0 builds a fresh adapter, and later pages are appended to it. An empty
 * first page or a connection failure swaps in an EmptyAdapter, whose try-again callback reloads
 * page 0. Clicking an item opens ArticleDetailsFragment with a mode string matched to the flag.
 */
package com.dormetro.taaleemmasr.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.dormetro.taaleemmasr.R;
import com.dormetro.taaleemmasr.activites.MainActivity;
import com.dormetro.taaleemmasr.adapters.EmptyAdapter;
import com.dormetro.taaleemmasr.adapters.GenericRecyclerAdapter;
import com.dormetro.taaleemmasr.model.Article;
import com.dormetro.taaleemmasr.utilities.Common;
import com.dormetro.taaleemmasr.utilities.EndlessRecyclerViewScrollListener;
import com.dormetro.taaleemmasr.utilities.MyDividerItemDecoration;
import com.dormetro.taaleemmasr.webservice.ApiClient;
import com.dormetro.taaleemmasr.webservice.ApiInterface;
import com.dormetro.taaleemmasr.webservice.ApiResponse;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticleFragment extends Fragment implements EmptyAdapter.TryAgainClickListener {
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    GenericRecyclerAdapter<Article> adapter;
    SwipeRefreshLayout swipeContainer;
    CoordinatorLayout container;
    ProgressBar progressBar;
    ApiInterface apiInterface;
    TextView tvSubTitle;

    /**
     * Read once from the arguments. mFlag picks both the endpoint and the mode passed to the
     * details screen.
     */
    String mFlag, mName, mId;
    public static final String FLAG = "flag";
    public static final String NAME = "name";
    public static final String ID = "id";
    Call<ApiResponse.ArticlesResponse> call;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_articel, container, false);
        initScreen(view);
        return view;
    }

    private void initScreen(View view) {
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        // The argument bundle is required, and FLAG must be present because loadData compares it
        // without a null check.
        mFlag = bundle.getString(FLAG);
        mName = bundle.getString(NAME);
        mId = bundle.getString(ID);
        linearLayoutManager = new LinearLayoutManager(getContext());
        progressBar = view.findViewById(R.id.progressBar);
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        container = view.findViewById(R.id.container);
        recyclerView = view.findViewById(R.id.recyclerView);
        tvSubTitle = view.findViewById(R.id.tvSubTitle);
        tvSubTitle.setText(mName);
        tvSubTitle.setVisibility(View.VISIBLE);
        // The first page is requested before the scroll listener is attached. Its result arrives
        // later on the main thread, so the adapter is built after the listener exists.
        loadData(0);
        // The listener watches linearLayoutManager. That manager is attached to the list only in
        // initAdapter, so paging follows the article list and not the empty-state layouts.
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadData(page);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * The page is zero-based, and the request sends page + 1 as a string. For example, loadData(0)
     * asks for "1" and the listener's page 2 asks for "3".
     */
    public void loadData(int page) {
        // "category" and "tag" pass mId, "manager" sends no id, and any other flag, such as
        // "user", falls through to the user endpoint.
        if (mFlag.equals("category"))
            call = apiInterface.getArticlesOfCategory(mId, "" + (page + 1));
        else if (mFlag.equals("manager"))
            call = apiInterface.getArticlesOfManager("" + (page + 1));
        else if (mFlag.equals("tag"))
            call = apiInterface.getArticlesOfTag(mId, "" + (page + 1));
        else
            call = apiInterface.getArticlesOfUser(mId, "" + (page + 1));
        call.enqueue(new Callback<ApiResponse.ArticlesResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.ArticlesResponse> call, Response<ApiResponse.ArticlesResponse> response) {
                progressBar.setVisibility(View.GONE);
                // When Common.checkResponse rejects the HTTP code, the callback stops here.
                if (!Common.checkResponse(response.code(), container, getContext()))
                    return;
                // A good HTTP status can still carry an error code in the body. Anything other
                // than 200 shows a snackbar and leaves the list unchanged.
                if (response.body().getCode() != 200) {
                    Snackbar.make(container, getString(R.string.unknown_error), Snackbar.LENGTH_LONG).show();
                    return;
                }
                // The empty state is used only for the first page. An empty later page appends
                // nothing, so the list simply ends.
                if (response.body().inner.data.size() < 1 && page == 0) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.setAdapter(new EmptyAdapter(getContext(), 0, ArticleFragment.this, "No Articles Found."));
                    return;
                }
                // Page 0 replaces the adapter, so a retry or reload starts the list over instead
                // of appending duplicates.
                if (page == 0) // refresh
                    initAdapter();
                adapter.addAll(response.body().inner.data);
            }

            @Override
            public void onFailure(Call<ApiResponse.ArticlesResponse> call, Throwable t) {
                // The spinner is hidden on every failure, but the retry state appears only for
                // connection errors (type 1, no message).
                progressBar.setVisibility(View.GONE);
                // A call cancelled with the view has no list left to show the retry row in.
                if (!call.isCanceled() && Common.isConnectionError(t, container, getContext())) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.setAdapter(new EmptyAdapter(getContext(), 1, ArticleFragment.this, ""));
                }
            }
        });
    }


    /**
     * Rows show title, category and a 250 by 250 image. initAdapter also puts back the shared
     * layout manager that an empty state may have replaced.
     */
    private void initAdapter() {
        adapter = new GenericRecyclerAdapter<Article>(getContext(), new GenericRecyclerAdapter.OnViewHolderClick<Article>() {
            @Override
            public void onClick(View item, int index, Article article) {
                ArticleDetailsFragment fragment = new ArticleDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putString(ArticleDetailsFragment.ARTICLE_ID, article.getId());
                bundle.putString(ArticleDetailsFragment.ARTICLE_TITLE, article.getTitle());
                // Only the "manager" flag sends the details screen to its manager endpoint. Every
                // other flag sends "tag".
                if (mFlag.equals("manager"))
                    bundle.putString(ArticleDetailsFragment.ARTICLE_TAGS, "manager");
                else
                    bundle.putString(ArticleDetailsFragment.ARTICLE_TAGS, "tag");
                fragment.setArguments(bundle);
                ((MainActivity) getActivity()).startFragment(fragment);
            }
        }) {
            @Override
            protected View createView(Context context, ViewGroup viewGroup, int viewType) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                return inflater.inflate(R.layout.list_item_one, viewGroup, false);
            }

            @Override
            protected void bindView(Article item, ViewHolder vh, int position) {
                if (item != null) {
                    ImageView ivArticle = vh.getView(R.id.ivArticle);

                    TextView tvTitle = vh.getView(R.id.tvTitle);
                    TextView tvCategory = vh.getView(R.id.tvCategory);

                    tvTitle.setText(item.getTitle());
                    tvCategory.setText(item.getCategory_name());

                    Picasso.with(getContext()).load("http://portal.example/storage/" + item.getImage()).placeholder(R.drawable.holder2).resize(250, 250).into(ivArticle);
                }
            }
        };
        recyclerView.setAdapter(adapter);
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new MyDividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        // Restores the paging layout manager after an EmptyAdapter may have installed its own.
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void emptyTryAgain(ProgressBar progressBar) {
        loadData(0);
    }

    @Override
    public void onDestroyView() {
        // A page still on its way has no list left to fill; coming back loads page 0 again.
        call.cancel();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes back through the host activity. Every item returns true, as the switch
                // has no other case.
                getActivity().onBackPressed();

        }
        return true;
    }


}
