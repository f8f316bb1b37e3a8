/*
 * Lists homework records in a RecyclerView. Each row shows the topic, the content and the creation
 * time split into a month-day label and a year label. setRows stores the list and redraws it. The
 * RecyclerView callbacks pass to inflateViewHolder and bindViewHolder, and a tap on a row's root
 * reaches the listener with that row's position.
 */
package com.calneza.teacher_client_app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.bean.HomeworkRecordsBean;
import com.calneza.teacher_client_app.listener.OnItemClickListener;

import java.util.List;

public class HomeworkRecordsAdapter extends RecyclerView.Adapter {

    private OnItemClickListener itemClickListener;
    private Context context;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public HomeworkRecordsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Caches the title, content, date, year and root views of one homework_records_item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView contentView;
        private TextView dateView;
        private TextView yearView;
        private RelativeLayout rootLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_homework_title);
            contentView = itemView.findViewById(R.id.tv_homework_content);
            dateView = itemView.findViewById(R.id.tv_homework_date);
            yearView = itemView.findViewById(R.id.tv_homework_year);
            rootLayout = itemView.findViewById(R.id.rl_homework_item_root);
        }
    }

    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to parent itself.
        View v = LayoutInflater.from(context).inflate(R.layout.homework_records_item, parent, false);
        return new ViewHolder(v);
    }

    public void bindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.titleView.setText(rows.get(position).getTopic());
        holder.contentView.setText(rows.get(position).getContent());
        // create_time is read as "yyyy-MM-dd...". substring(5,10) gives "MM-dd" and substring(0,4)
        // gives the year. A value shorter than ten characters makes substring throw.
        holder.dateView.setText(rows.get(position).getCreate_time().substring(5,10));
        holder.yearView.setText(rows.get(position).getCreate_time().substring(0,4));
        // A new listener per bind captures the position of the row now shown in this recycled
        // holder.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // rows is only assigned in setRows, so setRows must run before the RecyclerView asks for a
        // count.
        return rows.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns this adapter's ViewHolder.
        bindViewHolder((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Holds the caller's list, not a copy. Changes to it appear only after a notify call.
     */
    private List<HomeworkRecordsBean.DataBean.RowsBean> rows;

    /**
     * Replaces the whole list and redraws every row. An empty list gives zero rows.
     */
    public void setRows(List<HomeworkRecordsBean.DataBean.RowsBean> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

}
