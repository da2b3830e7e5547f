/*
 * Runs the app's main screen: a toolbar, a five-tab bar that swaps fragments into one frame, a
 * search box that fills an overlaid result list from the server, and the handling of a
 * notification that opened the activity. onCreate sets the language and layout, then calls
 * initScreen (views, API client, database, unread count, first-launch email dialog) and
 * initSearchScreen, builds the tabs, shows tab 0 and reads any notification extras. Typing in the
 * search view flows through loadData into a freshly built adapter, and tapping a result opens
 * ArticleDetailsFragment through startFragment. The unread count and the notifications menu item
 * are static, so the static updateMenuCount can repaint the toolbar badge without an instance.
 */
package com.dormetro.taaleemmasr.activites;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.dormetro.taaleemmasr.R;
import com.dormetro.taaleemmasr.adapters.EmptyAdapter;
import com.dormetro.taaleemmasr.adapters.GenericRecyclerAdapter;
import com.dormetro.taaleemmasr.database.AppDataBase;
import com.dormetro.taaleemmasr.fragment.ArticleDetailsFragment;
import com.dormetro.taaleemmasr.fragment.CategoryFragment;
import com.dormetro.taaleemmasr.fragment.EditorFragment;
import com.dormetro.taaleemmasr.fragment.LatestNewsFragment;
import com.dormetro.taaleemmasr.fragment.LiveVideoArticleFragment;
import com.dormetro.taaleemmasr.fragment.NotificationsFragment;
import com.dormetro.taaleemmasr.model.Article;
import com.dormetro.taaleemmasr.notification.NotificationCountSetClass;
import com.dormetro.taaleemmasr.utilities.Common;
import com.dormetro.taaleemmasr.utilities.MyDividerItemDecoration;
import com.dormetro.taaleemmasr.utilities.UserPreferences;
import com.dormetro.taaleemmasr.webservice.ApiClient;
import com.dormetro.taaleemmasr.webservice.ApiInterface;
import com.dormetro.taaleemmasr.webservice.ApiResponse;
import com.dormetro.taaleemmasr.webservice.BaseResponse;
import com.squareup.picasso.Picasso;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements EmptyAdapter.TryAgainClickListener{
    /**
     * Unread notification count: read from the database in initScreen and lowered by one when
     * checkNotifications handles a notification.
     */
    public static int notificationCount;
    /**
     * Notifications menu item, set in onCreateOptionsMenu; it stays null until the menu exists,
     * and updateMenuCount does nothing until then.
     */
    public static MenuItem item;
    boolean isFinalized = true;
    DrawerLayout drawer;
    Toolbar mToolbar;
    TextView mainTitle;
    ImageView ivLive,ivLego;
    ApiInterface apiInterface;
    AppDataBase db;

    // search data
    SearchView searchView;
    GenericRecyclerAdapter<Article> adapter;
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeContainer;
    CoordinatorLayout container;
    ProgressDialog mDialog;
    View layout_search;
    TextView tvAppName;
    /**
     * Newest search request, kept so the next loadData can cancel it.
     */
    Call<ApiResponse.ArticlesResponse> call;
    /**
     * Email dialog; the click listeners read this field, and it is assigned before the dialog is
     * shown, so it is set whenever a button can be tapped.
     */
    AlertDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The language is set before setContentView so the layout inflates with Arabic resources.
        Common.initLanguage(this, "ar");
        setContentView(R.layout.activity_main);
        initScreen();
        // Binds the views that loadData and initAdapter use, so it must run before any search can
        // start.
        initSearchScreen();

        final TabLayout tabLayout = findViewById(R.id.tabs);
        // Tab order must match the positions in startTabs: 0 news, 1 videos, 2 editor, 3 about, 4
        // categories.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.home)).setIcon(AppCompatResources.getDrawable(MainActivity.this,R.drawable.ic_news)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.videos)).setIcon(AppCompatResources.getDrawable(MainActivity.this,R.drawable.ic_video_camera)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.editor)).setIcon(AppCompatResources.getDrawable(MainActivity.this,R.drawable.ic_checklist)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.about_us)).setIcon(AppCompatResources.getDrawable(MainActivity.this,R.drawable.ic_info_1)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.categories)).setIcon(AppCompatResources.getDrawable(MainActivity.this,R.drawable.ic_menu)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The listener is attached only after the tabs exist, so adding the first tab (which
        // selects it) fires no callback; tab 0 is shown here instead.
        startTabs(0);
        // A recreated activity (after a rotation, say) has handled its notification already.
        if (savedInstanceState == null)
            checkNotifications();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 3 starts AboutUsActivity instead of a fragment, so on return the bar
                // still shows tab 3 selected while the frame keeps its earlier fragment.
                startTabs(tabLayout.getSelectedTabPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the current tab again builds a new fragment, reloading it and, for any
                // tab but news, adding another back-stack entry.
                startTabs(tabLayout.getSelectedTabPosition());
            }
        });
    }
    /**
     * Maps a tab position to its screen; an unknown position falls back to the latest news.
     */
    private void startTabs(int postion){
        switch (postion){
            case 0:startFragment(new LatestNewsFragment());break;
            case 1:startFragment(new LiveVideoArticleFragment());break;
            case 2:startFragment(new EditorFragment());break;
            case 3:
            startActivity(new Intent(MainActivity.this,AboutUsActivity.class));break;
            case 4:startFragment(new CategoryFragment());break;
            default:startFragment(new LatestNewsFragment());break;
        }
    }

    private void initScreen(){
        mToolbar = findViewById(R.id.toolbar);
        mainTitle = findViewById(R.id.mainTitle);
        tvAppName = findViewById(R.id.tvAppName);
        container = findViewById(R.id.container);
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        ivLive = findViewById(R.id.ivLive);
        setSupportActionBar(mToolbar);
        // The database must be ready before the unread count is read here and before
        // checkNotifications, once the home tab is in place, marks an item as read.
        db = AppDataBase.getAppDatabase(this);
        // The count is the size of the full list of unread rows returned by the DAO.
        notificationCount = db.notificationsDao().loadUnReading(false).size();
        tvAppName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, AboutUsActivity.class));
            }
        });

        ivLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, LiveActivity.class));
            }
        });
        // The dialog can only be closed with its close icon or a valid submit, and both clear the
        // first-launch flag, so it appears on each start until one of them happens.
        if (UserPreferences.isFirstTimeLaunch(this)) {
            pushEmailNewsDialog();
        }
    }

    private void initSearchScreen(){
        layout_search = findViewById(R.id.layout_search);
        linearLayoutManager = new LinearLayoutManager(this);
        progressBar = findViewById(R.id.progressBar);
        swipeContainer = findViewById(R.id.swipeContainer);
        recyclerView = findViewById(R.id.recyclerView);
    }

    /**
     * Sends the query to the server and shows the result in the search list. A cancelled call
     * returns early in onFailure and leaves the screen to the newer call. A connection error shows
     * an EmptyAdapter whose try-again button runs emptyTryAgain, which repeats the search with the
     * current query text.
     */
    public void loadData(String key) {
        // An older search still on its way is cancelled, so only the newest query fills the list.
        if (call != null) call.cancel();
        call = apiInterface.search(key);
        call.enqueue(new Callback<ApiResponse.ArticlesResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.ArticlesResponse> call, Response<ApiResponse.ArticlesResponse> response) {
                progressBar.setVisibility(View.GONE);
                // checkResponse decides from the HTTP status whether to go on; when it returns
                // false the body is not read.
                if (!Common.checkResponse(response.code(),container,MainActivity.this)) return;
                // getCode is the status carried in the response body, checked apart from the HTTP
                // status above.
                if (response.body().getCode() == 200) {
                    // A new adapter is built for each successful answer, so the new results
                    // replace the old list and are not appended to it.
                    initAdapter();
                    adapter.addAll(response.body().inner.data);
                } else {
                    Snackbar.make(container, getString(R.string.unknown_error), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse.ArticlesResponse> call, Throwable t) {
                if (call.isCanceled()) return;
                progressBar.setVisibility(View.GONE);
                if (Common.isConnectionError(t,container,MainActivity.this)) {
                    // The layout manager is set again because the EmptyAdapter replaces whatever
                    // the list held.
                    recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                    recyclerView.setAdapter(new EmptyAdapter(MainActivity.this,1,MainActivity.this, ""));
                }
            }
        });
    }

    /**
     * Builds the result adapter: each row shows title, parsed time and image, and a tap opens the
     * article's details as a back-stack fragment.
     */
    private void initAdapter(){
        adapter = new GenericRecyclerAdapter<Article>(this,new GenericRecyclerAdapter.OnViewHolderClick<Article>() {
            @Override
            public void onClick(View view, int position, Article item) {
                Fragment fragment = new ArticleDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("articleId", item.getId());
                bundle.putString("articleTitle", item.getTitle());
                // Articles whose user id is "1" are tagged "manager" and all others "tag"; the
                // details fragment reads this from its arguments.
                if (item.getUser_id().equals("1"))
                    bundle.putString("articleTags", "manager");
                else
                    bundle.putString("articleTags", "tag");
                fragment.setArguments(bundle);
                startFragment(fragment);
            }
        }) {
            @Override
            protected View createView(Context context, ViewGroup parent, int viewType) {
                // attachToRoot is false because the RecyclerView attaches the row itself.
                return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.list_item_one, parent, false);
            }

            @Override
            protected void bindView(Article item, ViewHolder holder, int position) {
                // A null entry leaves the holder unbound.
                if (item==null){
                    return;
                }

                ImageView ivArticle = holder.getView(R.id.ivArticle);
                TextView tvTitle = holder.getView(R.id.tvTitle);
                TextView tvTime = holder.getView(R.id.tvTime);
                tvTitle.setText(item.getTitle());

                tvTime.setText(Common.timeParsing(item.getCreated_at()));

                // The image path from the article is added to a fixed storage base. A placeholder
                // shows while it loads, and the bitmap is resized to 250 by 250.
                Picasso.with(getContext())
                        .load("http://media-host.example/storage/" + item.getImage())
                        .placeholder(R.drawable.holder2)
                        .resize(250, 250)
                        .into(ivArticle);
            }
        };

        recyclerView.setAdapter(adapter);
        // The RecyclerView lives as long as the activity while initAdapter runs on each search, so
        // the divider is added only once; without the check each search would stack another
        // divider.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new MyDividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    // creating tool bar menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        item = menu.findItem(R.id.action_notifications);
        // Paints the count that initScreen (and maybe checkNotifications) set before the menu
        // existed.
        updateMenuCount(this);
        // searching
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Without this the SearchView keeps its default width cap and does not fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false;
            }

            // search on every text change
            @Override
            public boolean onQueryTextChange(String query) {
                // A cleared box sends no request and leaves the result overlay as it was.
                if (query.length()==0) return false;
                layout_search.setVisibility(View.VISIBLE);
                // A request is sent on every text change. The call field keeps only the most
                // recent request, and loadData cancels the one before.
                loadData(query);
                return false;
            }
        });

        searchView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // When the search view collapses it is detached, and this hides the result
                // overlay.
                layout_search.setVisibility(View.GONE);
            }
        });

        return true;
    }
    /**
     * Pushes notificationCount onto the menu item's badge; before the menu is created the call
     * does nothing.
     */
    public static void updateMenuCount(Context context) {
        if (item != null)
            NotificationCountSetClass.setNotificationCount(context, item, notificationCount);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // The notifications list opens as a back-stack fragment, so Back returns to the screen
            // before it.
            case R.id.action_notifications:
                Fragment fragment = new NotificationsFragment();
                startFragment(fragment);

                break;
            case R.id.menu_settings:
                Intent intent = new Intent(MainActivity.this,SettingsActivity.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the content of frameNav. Every fragment except LatestNewsFragment is added to the
     * back stack, so the news screen set in onCreate stays at the bottom of the stack and Back
     * from it leaves the activity.
     */
    public void startFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frameNav, fragment);

        if (!(fragment instanceof LatestNewsFragment)) {
            ft.addToBackStack(null);
        }
        ft.commit();

    }

    @Override
    public void emptyTryAgain(ProgressBar progressBar) {
        // Retries with whatever text the search view holds now, which may differ from the query
        // that failed.
        loadData(searchView.getQuery().toString());
    }

    //**************************************** NOTIFICATIONS ********************************************/
    private void checkNotifications(){
        // Only an intent with a "notification" extra is handled. If it also has a "type", the
        // target screen opens through Common, the stored row is marked read, and the in-app and
        // launcher badges drop by one. With no type, the notifications list opens instead.
        if (getIntent().getStringExtra("notification") != null) {
            String type = getIntent().getStringExtra("type");
            String id = getIntent().getStringExtra("body");
            String title = getIntent().getStringExtra("title");

            if (type != null) {
                Common.startNotificationScreen(this,id,title,type);
                // The "body" extra is the article id; the stored row is named by "notification_id".
                db.notificationsDao().setReading(true, (int) getIntent().getLongExtra("notification_id", 0));
                // Keeps the in-memory count in step with the row just marked read.
                --notificationCount;
                MainActivity.updateMenuCount(this);
                // updating launcher badge count
                ShortcutBadger.applyCount(MainActivity.this, notificationCount);
                try {
                    // The same count is applied again through the throwing form; a failure is only
                    // logged.
                    ShortcutBadger.applyCountOrThrow(MainActivity.this, notificationCount);
                } catch (ShortcutBadgeException e) {
                    e.printStackTrace();
                }
            } else {
                Fragment fragment = new NotificationsFragment();
                startFragment(fragment);
            }
        }
    }

    // ******************************** EMAIL NOTIFICATION DIALOG ******************************************/

    private void pushEmailNewsDialog() {
        LayoutInflater factory = getLayoutInflater();

        // The parent is null because the dialog supplies the view's container.
        final View view = factory.inflate(R.layout.layout_message_email_news, null);
        final EditText etEmail = view.findViewById(R.id.etEmail);
        Button buSubmit = view.findViewById(R.id.buSubmit);
        ImageView ivClose = view.findViewById(R.id.ivClose);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing also clears the first-launch flag, so the dialog is not shown on later
                // starts.
                dialog.dismiss();
                UserPreferences.setFirstTimeLaunch(MainActivity.this, false);
            }
        });

        buSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = etEmail.getText().toString().trim();
                if (email.isEmpty()) {
                    etEmail.setError(getString(R.string.email_is_required));
                } else {
                    etEmail.setError(null);
                    if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        subscribeToEmailNews(email);
                        // The flag is cleared before the server answers, so a failed subscription
                        // will not bring the dialog back.
                        UserPreferences.setFirstTimeLaunch(MainActivity.this, false);
                        dialog.dismiss();
                    } else {
                        etEmail.setError(getString(R.string.invalid_email));
                    }
                }
            }
        });

        dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        // Not cancelable, so Back and touches outside cannot dismiss it; only the two buttons can.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void subscribeToEmailNews(String email) {
        // The progress dialog from Common is dismissed in both callbacks.
        mDialog = Common.createProgressDialog(this);

        Call<BaseResponse> call = apiInterface.subscribeToEmailNews(email);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                mDialog.dismiss();
                // Only the status is checked; on success the response body is not used.
                if (!Common.checkResponse(response.code(),container,MainActivity.this)) return;
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (Common.isConnectionError(t,container,MainActivity.this))
                    Common.showSnackBarError(MainActivity.this,container,getString(R.string.no_internet_connection));
                // Every failure shows the throwable's message, on top of the snackbar shown for
                // connection errors.
                Toast.makeText(MainActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                mDialog.dismiss();
            }
        });
    }
    //***************** LANGUAGE *******************/
    @Override
    protected void onResume() {
        // The locale is set again each time the activity returns to the front, before the
        // superclass resumes.
        Common.initLanguage(MainActivity.this, "ar");
        super.onResume();
    }

}
