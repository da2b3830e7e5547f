/*
 * Lists categories page by page and opens an ArticleFragment for the one tapped. initScreen sets
 * the host's title, builds the adapter, requests the first page and attaches an endless-scroll
 * listener that requests later pages. Every page's rows are appended to the same adapter. A
 * connection failure replaces the list with an EmptyAdapter, whose try-again callback rebuilds the
 * adapter and starts again from page 0.
 */
package com.dormetro.taaleemmasr.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormetro.taaleemmasr.R;
import com.dormetro.taaleemmasr.activites.LoginActivity;
import com.dormetro.taaleemmasr.activites.MainActivity;
import com.dormetro.taaleemmasr.adapters.EmptyAdapter;
import com.dormetro.taaleemmasr.adapters.GenericRecyclerAdapter;
import com.dormetro.taaleemmasr.model.Category;
import com.dormetro.taaleemmasr.utilities.Common;
import com.dormetro.taaleemmasr.utilities.EndlessRecyclerViewScrollListener;
import com.dormetro.taaleemmasr.webservice.ApiClient;
import com.dormetro.taaleemmasr.webservice.ApiInterface;
import com.dormetro.taaleemmasr.webservice.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryFragment extends Fragment implements EmptyAdapter.TryAgainClickListener {
    CoordinatorLayout container;
    RecyclerView recyclerView;
    GenericRecyclerAdapter<Category> categoriesAdapter;
    ApiInterface apiInterface;
    LinearLayoutManager linearLayoutManager;
    ProgressDialog mDialog;
    LinearLayout loginAsEditor;
    EndlessRecyclerViewScrollListener scrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        initScreen(view);
        return view;
    }

    private void initScreen(View view) {
        setHasOptionsMenu(true);
        // The title view belongs to the host activity, so the host's layout must contain
        // mainTitle.
        TextView mainTitle =  getActivity().findViewById(R.id.mainTitle);
        mainTitle.setText(R.string.categories);
        // Created once per screen. It is dismissed after every response or failure, including
        // those for later pages.
        mDialog = Common.createProgressDialog(getContext());
        loginAsEditor=view.findViewById(R.id.loginAsEditor);
        loginAsEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(),LoginActivity.class));
            }
        });
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        container = view.findViewById(R.id.container);
        recyclerView = view.findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(getContext());
        initAdapter();
        loadData(0);
       // Whatever page the listener reports goes straight to loadData; page 0 has already been
       // requested just above.
       scrollListener=new EndlessRecyclerViewScrollListener(linearLayoutManager) {
           @Override
           public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadData(page);
                }
       };
       recyclerView.addOnScrollListener(scrollListener);
    }

    // Pages are zero-based here; the API expects them starting at 1
    private void loadData(final int page) {

        // Example: page 0 sends "1" and page 2 sends "3", always as a String.
        apiInterface.getAllCategories(""+(page+1)).enqueue(new Callback<ApiResponse.CategoriesResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.CategoriesResponse> call, Response<ApiResponse.CategoriesResponse> response) {
                mDialog.dismiss();
               if (!Common.checkResponse(response.code(), container, getContext())) return;
               // Missing or empty data is ignored, so the list keeps its rows. Page 0 clears the
               // adapter first, so a reload after try-again does not duplicate rows already shown.
               if ( response.body().inner.data!=null&&response.body().inner.data.size()>0){
                   if (page==0)categoriesAdapter.reset();
                   categoriesAdapter.addAll(response.body().inner.data);
               }
            }

            @Override
            public void onFailure(Call<ApiResponse.CategoriesResponse> call, Throwable t) {
                // Only connection errors swap in the placeholder. The EmptyAdapter gets a fresh
                // layout manager, which leaves linearLayoutManager for initAdapter to reattach on
                // retry.
                // A screen already left has no list to show the placeholder in.
                if (isAdded() && Common.isConnectionError(t, container, getContext())) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.setAdapter(new EmptyAdapter(getContext(), 1, CategoryFragment.this,""));

                }
                mDialog.dismiss();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button goes back. Every item, handled or not, returns true.
        if (item.getItemId()==android.R.id.home)
        {
            getActivity().onBackPressed();
        }
        return  true;
    }
    private void initAdapter() {

        categoriesAdapter = new GenericRecyclerAdapter<Category>(getContext(),
                (view, position, item) ->{
                    ArticleFragment articleFragment = new ArticleFragment();
                    Bundle bundle = new Bundle();
                    if (item.getFlag()!=null)
                    bundle.putString("flag","manager");
                    else
                        bundle.putString("flag","category");
                    bundle.putString("id", ""+item.getId());
                    bundle.putString("name", item.getTitle());
                    articleFragment.setArguments(bundle);
                    ((MainActivity) getActivity()).startFragment(articleFragment);
                }) {
            @Override
            protected View createView(Context mContext, ViewGroup parent, int viewType) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                return inflater.inflate(R.layout.layout_row_nav, parent, false);
            }

            @Override
            protected void bindView(Category item, ViewHolder vh, int position) {
       if (item != null) {
                    ((TextView) vh.getView(R.id.navTitle)).setText(item.getTitle());
                }
            }
        };
        // emptyTryAgain calls this again, which reinstalls linearLayoutManager and a new adapter
        // in place of the EmptyAdapter.
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(categoriesAdapter);
    }

    @Override
    public void emptyTryAgain(ProgressBar progressBar) {
       // The adapter must be rebuilt because onFailure replaced it. loadData(0) then fills the new
       // one from the first page.
       initAdapter();
       loadData(0);
    }

}
