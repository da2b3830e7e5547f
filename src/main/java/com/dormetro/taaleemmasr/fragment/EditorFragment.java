/*
 * Lists editors page by page, each row showing a name, a category and a round avatar, and opens an
 * ArticleFragment of that editor's articles on tap. initScreen shows the host's toolbar, hides its
 * main title, builds the adapter and the scroll listener, then requests page 0. Later pages come
 * from the endless-scroll listener. An empty first page shows an EmptyAdapter with a no-data
 * message, while a connection failure only shows a snackbar and keeps the list.
 */
package com.dormetro.taaleemmasr.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dormetro.taaleemmasr.R;
import com.dormetro.taaleemmasr.activites.MainActivity;
import com.dormetro.taaleemmasr.adapters.EmptyAdapter;
import com.dormetro.taaleemmasr.adapters.GenericRecyclerAdapter;
import com.dormetro.taaleemmasr.model.Editors;
import com.dormetro.taaleemmasr.utilities.Common;
import com.dormetro.taaleemmasr.utilities.EndlessRecyclerViewScrollListener;
import com.dormetro.taaleemmasr.webservice.ApiClient;
import com.dormetro.taaleemmasr.webservice.ApiInterface;
import com.dormetro.taaleemmasr.webservice.ApiResponse;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditorFragment extends Fragment implements EmptyAdapter.TryAgainClickListener {
    CoordinatorLayout container;
    RecyclerView recyclerView;
    GenericRecyclerAdapter<Editors> editorsAdapter;
    ApiInterface apiInterface;
    LinearLayoutManager linearLayoutManager;
    SwipeRefreshLayout swipeContainer;
    EndlessRecyclerViewScrollListener scrollListener;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_editors, container, false);
        initScreen(view);
        return view;
    }

    private void initScreen(View view) {
        setHasOptionsMenu(true);
        // Changes views of the host activity, so its layout must contain lnToolbar and mainTitle.
        getActivity().findViewById(R.id.lnToolbar).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.mainTitle).setVisibility(View.GONE);
        progressBar = view.findViewById(R.id.progressBar);
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        container = view.findViewById(R.id.container);
        recyclerView = view.findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(getContext());
        initAdapter();

       // Each page the listener reports is passed to loadData unchanged.
       scrollListener=new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadData(page);
                }
       };
        recyclerView.addOnScrollListener(scrollListener);

        loadData(0);
    }

    // Pages are zero-based here; the API expects them starting at 1
    private void loadData(final int page) {

        // Example: page 0 requests "1" and page 4 requests "5".
        apiInterface.getEditors(""+(page+1)).enqueue(new Callback<ApiResponse.EditorsResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.EditorsResponse> call, Response<ApiResponse.EditorsResponse> response) {
                // Nothing in loadData shows the bar again. It stays hidden after the first reply
                // or failure, and later page loads run without it.
                progressBar.setVisibility(View.GONE);
               if (!Common.checkResponse(response.code(), container, getContext())) return;
               if ( response.body().editorsData.data!=null&&response.body().editorsData.data.size()>0){
                   // Page 0 clears the adapter before adding, so a retry does not duplicate rows;
                   // later pages only append.
                   // A retry from the empty state also puts the editors list back in place.
                   if (page==0) {
                       editorsAdapter.reset();
                       recyclerView.setLayoutManager(linearLayoutManager);
                       recyclerView.setAdapter(editorsAdapter);
                   }
                   editorsAdapter.addAll(response.body().editorsData.data);
               }else if ((response.body().editorsData.data==null||response.body().editorsData.data.size()<1)&&page==0){
                   recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                   recyclerView.setAdapter(new EmptyAdapter(getContext(), 0, EditorFragment.this,"no  Data Found"));
               }
            }

            @Override
            public void onFailure(Call<ApiResponse.EditorsResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Other failures show no message, and the list keeps whatever was already loaded.
                // A screen already left has nothing to report to.
                if (isAdded() && Common.isConnectionError(t, container, getContext())) {
                    Common.showSnackBarError(getContext(), container, getString(R.string.no_internet_connection));
                }

            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button goes back. Every item returns true.
        if (item.getItemId()==android.R.id.home)
        {
            getActivity().onBackPressed();
        }
        return  true;
    }
    private void initAdapter() {

        editorsAdapter = new GenericRecyclerAdapter<Editors>(getContext(),
                (view, position, item) ->{
                    ArticleFragment articleFragment = new ArticleFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("flag","user");
                    bundle.putString("id", ""+item.getId());
                    bundle.putString("name", "مقالات : "+item.getName());
                    articleFragment.setArguments(bundle);
                    ((MainActivity) getActivity()).startFragment(articleFragment);
                }) {
            @Override
            protected View createView(Context mContext, ViewGroup parent, int viewType) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                return inflater.inflate(R.layout.layout_editor_row, parent, false);
            }

            @Override
            protected void bindView(Editors item, ViewHolder vh, int position) {
       if (item != null) {
           CircleImageView ivEditor=vh.getView(R.id.ivEditor);
                    ((TextView) vh.getView(R.id.nameEditor)).setText(item.getName());
                    ((TextView) vh.getView(R.id.categoryEditor)).setText(item.getCategoryName());
          // The avatar path is appended to a fixed storage URL and scaled to 100 by 100 pixels.
          // holder2 is shown until the image arrives.
          Picasso.with(getContext()).load("http://news-portal.example/storage/" + item.getAvatar())
                  .resize(100,100)
                  .placeholder(R.drawable.holder2)
                  .into(ivEditor);
                }
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(editorsAdapter);
        editorsAdapter.notifyDataSetChanged();
    }

    @Override
    public void emptyTryAgain(ProgressBar progressBar) {
       // Only the request is repeated. The page-0 branch of loadData resets editorsAdapter and puts
       // it back in the list before adding the new rows.
       loadData(0);
    }

}
