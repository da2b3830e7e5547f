/*
 * A RecyclerView adapter that keeps its own list of items and leaves the row views to a subclass.
 * onCreateViewHolder wraps whatever createView returns in a ViewHolder, and onBindViewHolder
 * passes the item at the same position to bindView. Each ViewHolder reads the adapter's current
 * list and listener when tapped, so after setList or reset a tap reports the item now at that
 * position.
 */
package com.dormetro.taaleemmasr.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are made and filled by the subclass; a tap on a row hands its item to
 * the OnViewHolderClick given to the constructor.
 */
public abstract class GenericRecyclerAdapter<T> extends RecyclerView.Adapter<GenericRecyclerAdapter<T>.ViewHolder> {

    public interface OnViewHolderClick<T> {
        void onClick(View view, int position, T item);
    }

    private final Context context;
    private final OnViewHolderClick<T> listener;
    /**
     * Replaced by setList and emptied by reset; positions given to bindView index straight into
     * it, with no header or footer offset.
     */
    private List<T> items = new ArrayList<>();

    public GenericRecyclerAdapter(Context context, OnViewHolderClick<T> listener) {
        this.context = context;
        this.listener = listener;
    }

    protected abstract View createView(Context context, ViewGroup parent, int viewType);

    protected abstract void bindView(T item, ViewHolder holder, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(createView(context, parent, viewType));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindView(items.get(position), holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Context getContext() {
        return context;
    }

    public void addAll(List<T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setList(List<T> list) {
        // Copies the given list, so later changes to the caller's list do not reach the adapter
        // without another call.
        items = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void reset() {
        items.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            // The position is read at tap time, so a row that has moved since it was bound still
            // reports its current item.
            itemView.setOnClickListener(view ->
                    listener.onClick(view, getAdapterPosition(), items.get(getAdapterPosition())));
        }

        public <V extends View> V getView(int id) {
            return itemView.findViewById(id);
        }

        public View getView() {
            return itemView;
        }
    }
}
