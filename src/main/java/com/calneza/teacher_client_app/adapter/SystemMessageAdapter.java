/*
 * Turns a list of message rows into RecyclerView rows. onCreateViewHolder inflates the item layout
 * and wraps it in a ViewHolder that caches the three text views. onBindViewHolder casts the holder
 * back and copies the row's title, creation time and content into them, and getItemCount reports
 * the list size. The list starts empty, and setMessages replaces it whole and then asks
 * RecyclerView to rebind.
 */
package com.calneza.teacher_client_app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.bean.SystemMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per system message: title, time and content.
 */
public class SystemMessageAdapter extends RecyclerView.Adapter {

    /**
     * Only used to get a LayoutInflater for new rows.
     */
    private Context context;

    public SystemMessageAdapter(Context context) {
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView timeView;
        private TextView contentView;

        /**
         * Looks the text views up once per inflated row, so later binds reuse them instead of
         * searching the view tree again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_message_title);
            timeView = itemView.findViewById(R.id.tv_message_time);
            contentView = itemView.findViewById(R.id.tv_message_content);
        }
    }

    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.system_message_item, parent, false);
        return new ViewHolder(v);
    }

    /**
     * position must lie between 0 and getItemCount() - 1 of the list currently held.
     */
    public void bindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.titleView.setText(messages.get(position).getTitle());
        holder.timeView.setText(messages.get(position).getCreateTime());
        holder.contentView.setText(messages.get(position).getContent());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        bindViewHolder((SystemMessageAdapter.ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Empty rather than null, so getItemCount returns 0 before setMessages first runs.
     */
    private List<SystemMessageBean.DataBean.RowsBean> messages = new ArrayList<>();

    /**
     * Keeps the caller's list itself, not a copy; it must be non-null because getItemCount calls
     * size() on it.
     */
    public void setMessages(List<SystemMessageBean.DataBean.RowsBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }
}
