/*
 * Shows one article's full details, fetched by id from the arguments, and lets the user move on to
 * related items without leaving the fragment. loadData sends the request, and on success initData
 * fills the text views and image and builds up to three lists. Clicking a related or latest
 * article calls loadData again in place, replacing the shown content. The shared field tags picks
 * the endpoint, the author link and whether hashtags appear; the latest-articles list sets it to
 * "tag". The options menu opens a text-size dialog or shares the article.
 */
package com.dormetro.taaleemmasr.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormetro.taaleemmasr.R;
import com.dormetro.taaleemmasr.activites.LiveActivity;
import com.dormetro.taaleemmasr.activites.MainActivity;
import com.dormetro.taaleemmasr.adapters.GenericRecyclerAdapter;
import com.dormetro.taaleemmasr.model.Article;
import com.dormetro.taaleemmasr.model.HashTags;
import com.dormetro.taaleemmasr.utilities.Common;
import com.dormetro.taaleemmasr.utilities.MyDividerItemDecoration;
import com.dormetro.taaleemmasr.webservice.ApiClient;
import com.dormetro.taaleemmasr.webservice.ApiInterface;
import com.dormetro.taaleemmasr.webservice.ApiResponse;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticleDetailsFragment extends Fragment {
    /**
     * Keys for the argument bundle. ARTICLE_TAGS holds a mode string: "tag" selects the regular
     * article endpoint, and any other value, such as the "manager" that ArticleFragment sends,
     * selects the manager endpoint.
     */
    public final static String ARTICLE_ID = "articleId";
    public final static String ARTICLE_TITLE = "articleTitle";
    public final static String ARTICLE_TAGS = "articleTags";
    ApiInterface apiInterface;
    ProgressDialog mDialog;
    GenericRecyclerAdapter<Article> adapterLastArticles, adapterRelated;
    GenericRecyclerAdapter<HashTags> adapterTags;
    RecyclerView rvRelatedArticle, rvLastArticles, rvTags;
    /**
     * tags is read on every load and every click, so a change made by a list click affects every
     * later request and render.
     */
    String articleId, articleTitle, tags;
    CoordinatorLayout container;
    TextView tvTitle, tvDescrption, tvUserName, tvEnglishDate, tvArabicDate, tvTime;
    LinearLayout lnUserName, lnVideoLink;
    ImageView ivArticle;
    TextView tvLink;
    AlertDialog dialog;
    Toolbar mToolbar;
    /**
     * textSize and saveProgress change together: textSize moves by the same amount as the seek
     * bar, and saveProgress holds the last bar position so each change can be applied as a
     * difference.
     */
    int textSize = 17;
    int saveProgress = 14;
    Intent intent;
    /**
     * Kept in a field so each loadData call replaces the previous request reference.
     */
    Call<ApiResponse.ArticleResponse> call;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_prodcut_details, container, false);
        initScreen(view);
        return view;
    }

    private void initScreen(View view) {
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        // The argument bundle is required; a fragment created without arguments throws here,
        // before any view is used.
        articleId = bundle.getString(ARTICLE_ID);
        articleTitle = bundle.getString(ARTICLE_TITLE);
        tags = bundle.getString(ARTICLE_TAGS);
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        rvRelatedArticle = view.findViewById(R.id.rvRelatedArticle);
        rvLastArticles = view.findViewById(R.id.rvLastArticles);
        rvTags = view.findViewById(R.id.rvTags);
        rvLastArticles.setLayoutManager(new LinearLayoutManager(getContext()));
        rvRelatedArticle.setLayoutManager(new LinearLayoutManager(getContext()));
        rvTags.setLayoutManager(new LinearLayoutManager(getContext()));
        container = view.findViewById(R.id.container);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvDescrption = view.findViewById(R.id.tvDescription);
        lnUserName = view.findViewById(R.id.lnUserName);
        lnVideoLink = view.findViewById(R.id.lnVideoLink);
        tvUserName = view.findViewById(R.id.tvUserName);
        ivArticle = view.findViewById(R.id.ivArticle);
        tvLink = view.findViewById(R.id.tvLink);
        tvEnglishDate = view.findViewById(R.id.tvEnglishDate);
        tvArabicDate = view.findViewById(R.id.tvArabicDate);
        tvTime = view.findViewById(R.id.tvTime);
        // The first load uses the id from the arguments. Later loads come from list clicks.
        loadData(articleId);
    }

    /**
     * Can be re-entered while the view is already filled. A new progress dialog is created for
     * each call, and it is dismissed on every exit path of the callback.
     */
    public void loadData(String articleId) {
        mDialog = Common.createProgressDialog(getContext());
        // keep the shared link, and the view made again on coming back, in step with the article
        // being shown
        this.articleId = articleId;
        getArguments().putString(ARTICLE_ID, articleId);

        // The string compare needs tags to be non-null. Any value other than "tag" goes to the
        // manager endpoint.
        if (tags.equals("tag"))
            call = apiInterface.getArticleDetails(articleId);
        else
            call = apiInterface.getArticleManagerDetails(articleId);
        call.enqueue(new Callback<ApiResponse.ArticleResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.ArticleResponse> call, Response<ApiResponse.ArticleResponse> response) {
                // A result is used only when Common.checkResponse accepts the HTTP code and the
                // body holds data. initData then dismisses the dialog itself, so the return skips
                // the dismiss below.
                if (Common.checkResponse(response.code(), container, getContext()) && response.body().data != null) {
                    initData(response.body());
                    return;
                }
                Toast.makeText(getContext(), getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                mDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ApiResponse.ArticleResponse> call, Throwable t) {
                // The toast appears only when Common.isConnectionError reports a connection
                // problem, and not for a call cancelled with the view. The dialog is dismissed for
                // every failure.
                if (!call.isCanceled() && Common.isConnectionError(t, container, getContext())) {
                    Toast.makeText(getContext(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
                mDialog.dismiss();
            }
        });
    }

    /**
     * Fills the views from one response. The container is made visible only at the end, after the
     * dialog is dismissed.
     */
    private void initData(ApiResponse.ArticleResponse article) {
        tvTitle.setText(article.data.getTitle());
        tvDescrption.setText(article.data.getDescription());
        tvEnglishDate.setText(Common.dateParsing4(article.data.getCreated_at()));
        tvTime.setText(Common.timeParsing(article.data.getCreated_at()));
        tvArabicDate.setText(article.data.getHijri_date());
        // The video row is shown only for one exact category name. The row displays an embed
        // address, but the click passes only the raw video id to LiveActivity under "url".
        if (article.data.getCategory_name().equals("فيديوهات")) {
            lnVideoLink.setVisibility(View.VISIBLE);
            tvLink.setText("https://www.youtube.com/embed/" + article.data.getUrl_video());
            lnVideoLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), LiveActivity.class).putExtra("url", article.data.getUrl_video()));
                }
            });
        } else {
            // a reload in place from a video article hides the row it showed
            lnVideoLink.setVisibility(View.GONE);
        }

        // The author row appears only when a user name is present. Its click opens an
        // ArticleFragment that lists that author's articles: flag "user" with the author's name in
        // "tag" mode, otherwise flag "manager" with a fixed title.
        if (article.data.getUser_name() != null) {//مقالات
            lnUserName.setVisibility(View.VISIBLE);
            tvUserName.setText("مقالات : " + article.data.getUser_name());
            lnUserName.setOnClickListener(view -> {
                ArticleFragment fragment = new ArticleFragment();
                Bundle bundle = new Bundle();
                // The empty-string prefix turns the id into a String, because ArticleFragment
                // reads ID as a String.
                bundle.putString(ArticleFragment.ID, "" + article.data.getUser_id());
                if (tags.equals("tag")) {
                    bundle.putString(ArticleFragment.FLAG, "user");
                    bundle.putString(ArticleFragment.NAME, "مقالات : " + article.data.getUser_name());
                } else {
                    bundle.putString(ArticleFragment.FLAG, "manager");
                    bundle.putString(ArticleFragment.NAME, "مقالات :" + "رئيس التحرير");
                }
                fragment.setArguments(bundle);
                ((MainActivity) getActivity()).startFragment(fragment);
            });
        } else {
            // a reload in place from an article with an author hides its row
            lnUserName.setVisibility(View.GONE);
        }
        // Replaces the plain description set above with the HTML-rendered version, so the final
        // text shows the markup as formatted text.
        tvDescrption.setText(Html.fromHtml(article.data.getDescription()));
        // The image is resized to 500 by 250, and the placeholder shows until it loads.
        Picasso.with(getContext()).load("http://portal.example/storage/" + article.data.getImage()).placeholder(R.drawable.holder2).resize(500, 250).into(ivArticle);
        // The lists of the article shown before go. The related list is built only when the
        // response has items, and a fresh adapter is made on each such load.
        rvRelatedArticle.setAdapter(null);
        rvTags.setAdapter(null);
        rvLastArticles.setAdapter(null);
        if (article.relatedArticles.size() > 0) {
            initRelatedArticles();
            adapterRelated.addAll(article.relatedArticles);
        }

        // Hashtags are shown only in "tag" mode, and only when the article has at least one.
        if (tags.equals("tag"))
            if (article.data.tags.size() > 0) {
                initTagsAdapter();
                adapterTags.addAll(article.data.tags);
            }

        if (article.lastArticles.size() > 0) {
            initAdapterLastArticles();
            adapterLastArticles.addAll(article.lastArticles);
        }
        mDialog.dismiss();
        // The container becomes visible only here, so it stays hidden on failed loads.
        container.setVisibility(View.VISIBLE);
    }


    /**
     * Shares a plain-text link built from the current articleId. Because loadData updates that
     * field, the link follows whichever article was loaded last.
     */
    private void shareArticle() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "http://portal.example/article/" + articleId);
        sendIntent.setType("text/plain");

        Intent shareIntent = Intent.createChooser(sendIntent, "Title of the dialog the system will open");
        // Any exception from starting the chooser is caught and only printed, so the fragment
        // keeps running.
        try {
            startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each hashtag opens an ArticleFragment with flag "tag" and the tag id, titled with the tag
     * name.
     */
    private void initTagsAdapter() {
        adapterTags = new GenericRecyclerAdapter<HashTags>(getContext(), new GenericRecyclerAdapter.OnViewHolderClick<HashTags>() {
            @Override
            public void onClick(View item, int index, HashTags tag) {

                ArticleFragment fragment = new ArticleFragment();
                Bundle bundle = new Bundle();
                bundle.putString(ArticleFragment.FLAG, "tag");
                bundle.putString(ArticleFragment.ID, "" + tag.getId());
                bundle.putString(ArticleFragment.NAME, "هاشتاج : " + tag.getTitle());
                fragment.setArguments(bundle);
                ((MainActivity) getActivity()).startFragment(fragment);//tag
            }
        }) {
            @Override
            protected View createView(Context context, ViewGroup viewGroup, int viewType) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                return inflater.inflate(R.layout.item_list_hashtag, viewGroup, false);
            }

            @Override
            protected void bindView(HashTags item, GenericRecyclerAdapter<HashTags>.ViewHolder vh, int position) {
                if (item != null) {
                    TextView tvContent = vh.getView(R.id.tvContent);
                    // The "#" is added for display only; the tag title is passed on without it.
                    tvContent.setText("#" + item.getTitle());
                }

            }
        };

        rvTags.setAdapter(adapterTags);
    }

    private void initRelatedArticles() {
        // Clicking a related article reloads this same fragment with that id and keeps the current
        // tags mode.
        adapterRelated = new GenericRecyclerAdapter<Article>(getContext(), (item, index, article) -> loadData("" + article.getId())) {
            @Override
            protected View createView(Context context, ViewGroup viewGroup, int viewType) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                return inflater.inflate(R.layout.list_item_one, viewGroup, false);
            }

            @Override
            protected void bindView(Article item, GenericRecyclerAdapter<Article>.ViewHolder vh, int position) {
                if (item != null) {
                    ImageView ivArticle = vh.getView(R.id.ivArticle);
                    TextView tvTitle = vh.getView(R.id.tvTitle);
                    TextView tvCategory = vh.getView(R.id.tvCategory);
                    TextView tvTime = vh.getView(R.id.tvTime);
                    tvTitle.setText(item.getTitle());
                    tvCategory.setText(item.getCategory_name());
                    // Related rows show the category and time. The latest-articles rows below show
                    // no category.
                    tvTime.setText(Common.timeParsing(item.getCreated_at()));
                    Picasso.with(getContext()).
                            load("http://portal.example/storage/" + item.getImage())
                            .resize(120, 155).placeholder(R.drawable.holder2)
                            .into(ivArticle);


                }

            }
        };

        rvRelatedArticle.setAdapter(adapterRelated);
    }

    private void initAdapterLastArticles() {
        adapterLastArticles = new GenericRecyclerAdapter<Article>(getContext(), new GenericRecyclerAdapter.OnViewHolderClick<Article>() {
            @Override
            public void onClick(View item, int index, Article article) {
                // Latest articles are always loaded through the regular endpoint. This sets "tag"
                // mode before the load, so the hashtag list and author link also switch to that
                // mode.
                tags = "tag";
                getArguments().putString(ARTICLE_TAGS, tags);
                loadData("" + article.getId());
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
                    TextView tvTime = vh.getView(R.id.tvTime);
                    tvTitle.setText(item.getTitle());
                    tvTime.setText(Common.timeParsing(item.getCreated_at()));
                    Picasso.with(getContext()).load("http://portal.example/storage/" + item.getImage()).placeholder(R.drawable.holder2).resize(120, 155).into(ivArticle);
                }
            }
        };
        // Adds a divider decoration the first time this adapter is built.
        if (rvLastArticles.getItemDecorationCount() == 0)
            rvLastArticles.addItemDecoration(new MyDividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        rvLastArticles.setAdapter(adapterLastArticles);
    }

    @Override
    public void onDestroyView() {
        // A request still on its way has no view left to fill; coming back loads the article again.
        call.cancel();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first leaves only this fragment's custom menu, without items the host activity
        // added.
        menu.clear();
        inflater.inflate(R.menu.menu_custom, menu);

    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.icSettings:
                showDialogSetting();
                break;
            case R.id.icShare:
                shareArticle();
                break;
            default:
                break;
        }

        // Reports every item as handled, including ones that match no case.
        return true;
    }

    /**
     * Builds a new dialog on every open. The seek bar starts at the saved position, so repeated
     * opens continue from the last size.
     */
    private void showDialogSetting() {
        View promptsView = getLayoutInflater().inflate(R.layout.layout_custom_dialog, null);
        SeekBar seekBar = promptsView.findViewById(R.id.seekBar1);
        seekBar.setProgress(saveProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The size changes by the distance the bar moved. For example, from saveProgress
                // 14 and textSize 17, moving to 20 adds 6, giving textSize 23 and saveProgress 20.
                // Moving back to 14 gives 17 again.
                textSize += (progress - saveProgress);
                saveProgress = progress;

                // Only the description text is resized, not the title or the lists.
                tvDescrption.setTextSize(textSize);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        dialog = new AlertDialog.Builder(getContext()).setView(promptsView).create();

        dialog.show();
    }
}
