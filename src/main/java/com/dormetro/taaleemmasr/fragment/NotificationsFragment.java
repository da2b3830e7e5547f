/*
 * Shows the notifications stored in the local Room database as a tappable list, and keeps the
 * unread count in step when a row is opened. onCreateView calls initScreen, which wires the
 * activity toolbar, views and database, builds the adapter and then does the first load. loadData
 * rereads every stored row into the adapter; both the first load and a swipe-to-refresh go through
 * it. A tap routes the notification through Common.startNotificationScreen, marks it read in the
 * database, and pushes the lowered MainActivity.notificationCount to the menu badge and the
 * launcher icon badge.
 */
package com.dormetro.taaleemmasr.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dormetro.taaleemmasr.R;
import com.dormetro.taaleemmasr.activites.MainActivity;
import com.dormetro.taaleemmasr.adapters.EmptyAdapter;
import com.dormetro.taaleemmasr.adapters.GenericRecyclerAdapter;
import com.dormetro.taaleemmasr.database.AppDataBase;
import com.dormetro.taaleemmasr.model.NotifyTable;
import com.dormetro.taaleemmasr.utilities.Common;
import com.dormetro.taaleemmasr.utilities.MyDividerItemDecoration;
import com.dormetro.taaleemmasr.webservice.ApiClient;
import com.dormetro.taaleemmasr.webservice.ApiInterface;
import com.squareup.picasso.Picasso;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

public class NotificationsFragment extends Fragment implements EmptyAdapter.TryAgainClickListener {
    CoordinatorLayout container;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    ApiInterface apiInterface;
    SwipeRefreshLayout swipeContainer;

    AppDataBase db;
    GenericRecyclerAdapter<NotifyTable> adapter;

    public NotificationsFragment() {
    }

    /**
     * Inflates the layout without attaching it to the parent; the fragment manager attaches the
     * returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        initScreen(view);
        return view;
    }

    private void initScreen(View v) {
        // These views belong to the hosting activity, so getActivity() must be non-null; that
        // holds while onCreateView runs.
        getActivity().findViewById(R.id.lnToolbar).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.mainTitle).setVisibility(View.GONE);
        ((TextView) getActivity().findViewById(R.id.mainTitle)).setText(R.string.notifications);

        container = v.findViewById(R.id.container);
        recyclerView = v.findViewById(R.id.recyclerView);
        progressBar = v.findViewById(R.id.progressBar);
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        db = AppDataBase.getAppDatabase(getContext());
        swipeContainer = v.findViewById(R.id.swipeContainer);

        // The swipe spinner cycles through these four colours in turn.
        swipeContainer.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });


        // The adapter must exist before loadData, which hands the list straight to it.
        initAdapter();
        loadData();

    }

    /**
     * Reads all rows on the calling thread and replaces the adapter list. It then hides the
     * first-load progress bar and stops the swipe spinner, so a refresh that finds nothing new
     * still ends the spinner.
     */
    private void loadData() {
        adapter.setList(db.notificationsDao().loadAllNotifications());
        progressBar.setVisibility(View.GONE);
        swipeContainer.setRefreshing(false);
    }

    private void initAdapter() {
        adapter = new GenericRecyclerAdapter<NotifyTable>(getContext(),
                new GenericRecyclerAdapter.OnViewHolderClick<NotifyTable>() {
                    @Override
                    public void onClick(View view, int position, NotifyTable data) {
                        // Navigation runs before the row is marked read, so the target screen
                        // receives the row in its stored state.
                        Common.startNotificationScreen(getContext(), data);
                        // Only a row not read before lowers the unread count.
                        if (!data.isReading())
                            MainActivity.notificationCount--;
                        data.setReading(true);
                        // Persisting the flag keeps the row read after the list is reloaded from
                        // the database.
                        db.notificationsDao().updateNotification(data);
                        // The menu badge and the launcher badge both read the shared static count
                        // lowered above.
                        MainActivity.updateMenuCount(getContext());
                        ShortcutBadger.applyCount(getContext(), MainActivity.notificationCount);
                        // If the launcher does not support badges the exception is only printed,
                        // and the tap still counts as handled.
                        try {
                            ShortcutBadger.applyCountOrThrow(getContext(), MainActivity.notificationCount);
                        } catch (ShortcutBadgeException e) {
                            e.printStackTrace();
                        }
                    }
                }) {


            @Override
            protected View createView(Context context, ViewGroup parent, int viewType) {
                // The row layout comes from the inflater service of the context the adapter was
                // given.
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                return mInflater.inflate(R.layout.layout_notification_row, parent, false);
            }

            @Override
            protected void bindView(NotifyTable data, ViewHolder holder, int position) {
                // A null item leaves the recycled row exactly as it was last bound.
                if (data != null) {
                    ImageView notificationIv = holder.getView(R.id.ivNotification);
                    TextView tvTitle = holder.getView(R.id.tvTitle);
                    tvTitle.setText(data.getTitle());
                    // A recycled row view that once showed a read item loses the read colour for an
                    // unread one.
                    if (data.isReading()) {
                        holder.getView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.ColorBackgroundNav));
                    } else {
                        holder.getView().setBackground(null);
                    }
                    // Loads the row image from the storage base plus the picture name. The
                    // placeholder shows until it arrives, and the image is scaled to 70 by 70
                    // pixels before it is set.
                    Picasso.with(getContext())
                            .load("http://media.example/storage/" + data.getPicture())
                            .placeholder(R.drawable.holder2)
                            .resize(70, 70)
                            .into(notificationIv);
                }
            }
        };

        // Draws a divider between rows of the vertical list.
        recyclerView.addItemDecoration(new MyDividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only makes the given progress bar visible; nothing here starts a reload.
     */
    @Override
    public void emptyTryAgain(ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
    }
}
