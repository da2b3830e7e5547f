/*
 * Fills a RecyclerView with one placeholder row: the int given to the constructor chooses between
 * a message row and an error row with a try-again button. Pressing the button hands the row's
 * progress bar to the listener and then shows that bar, so the caller can hide it when its retry
 * finishes.
 */
package com.dormetro.taaleemmasr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormetro.taaleemmasr.R;

public class EmptyAdapter extends RecyclerView.Adapter<EmptyAdapter.ViewHolder> {
    private TryAgainClickListener listener;

    public interface TryAgainClickListener {
        void emptyTryAgain(ProgressBar bar);
    }

    LayoutInflater mInflater;
    String message;
    /**
     * 0 inflates the message row; any other value inflates the error layout. When binding, only 1
     * shows the button, and other values hide it and set the message.
     */
    int type;

    public EmptyAdapter(Context context, int type, TryAgainClickListener listener, String msg) {
        this.mInflater = LayoutInflater.from(context);
        this.type = type;
        this.listener = listener;
        this.message = msg;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (type == 0) {
            view = mInflater.inflate(R.layout.recyclerview_row, parent, false);
        } else {
            view = mInflater.inflate(R.layout.recyclerview_error, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The progress bar is hidden on each bind and is shown only by a button press.
        holder.mProgressBar.setVisibility(View.INVISIBLE);
        if (type == 1) {
            holder.buTryAgin.setVisibility(View.VISIBLE);
        } else {
            holder.buTryAgin.setVisibility(View.GONE);
            // The message is written only in the non-1 branch, so the error row keeps the text
            // from its layout.
            holder.tvMessage.setText(message);
        }
        holder.buTryAgin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; the progress bar is shown anyway.
                if (listener != null)
                    listener.emptyTryAgain(holder.mProgressBar);
                holder.mProgressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is always exactly one row, whatever the state.
        return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar mProgressBar;
        public Button buTryAgin;
        public TextView tvMessage;


        public ViewHolder(View itemView) {
            super(itemView);
            buTryAgin = itemView.findViewById(R.id.button);
            mProgressBar = itemView.findViewById(R.id.mprogressBar);
            tvMessage = itemView.findViewById(R.id.tvMessage);
        }
    }

}
