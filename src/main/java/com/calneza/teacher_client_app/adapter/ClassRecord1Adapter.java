/*
 * Lists clock-in records in a RecyclerView. Each row shows a date and two clock times cut out of
 * the record's start and end timestamps, with a prefix label in front of each time. When a value
 * is empty, its view gets placeholder text and is made INVISIBLE, so it keeps its space and every
 * row keeps the same layout. setRows stores the list and redraws it. A tap on a row's root reaches
 * the listener with the row's position.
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
import com.calneza.teacher_client_app.bean.ClassRecordBean;
import com.calneza.teacher_client_app.listener.OnItemClickListener;
import com.calneza.teacher_client_app.utils.CommonUtils;

import java.util.List;

public class ClassRecord1Adapter extends RecyclerView.Adapter {

    private OnItemClickListener itemClickListener;
    private Context context;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ClassRecord1Adapter(Context context) {
        this.context = context;
    }

    /**
     * Caches the root, date, start and end views of one class_record_item1.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private TextView dateView;
        private TextView startView;
        private TextView endView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.item_root);
            dateView = itemView.findViewById(R.id.tv_class_date);
            startView = itemView.findViewById(R.id.tv_class_begins);
            endView = itemView.findViewById(R.id.tv_class_end);
        }
    }

    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.class_record_item1, parent, false);
        return new ViewHolder(v);
    }

    public void bindViewHolder(@NonNull ViewHolder holder, final int position) {
        // If the start time is empty, the date view gets placeholder text and becomes INVISIBLE.
        // The placeholder has the same yyyy-MM-dd shape as a real date, so the hidden view
        // measures like a filled one and keeps its place in the row.
        if (CommonUtils.isEmpty(rows.get(position).getStart_time())) {
            holder.dateView.setText("2018-08-08");
            holder.dateView.setVisibility(View.INVISIBLE);
        } else {
            // Start time is read as "yyyy-MM-dd HH:mm:ss". substring(0,10) gives the date and
            // substring(11,19) gives "HH:mm:ss". A non-empty value shorter than ten characters
            // makes this substring throw.
            holder.dateView.setText(rows.get(position).getStart_time().substring(0,10));
            holder.dateView.setVisibility(View.VISIBLE);
        }
        // The same start_time check drives both the date label and the start label. A row with no
        // start time therefore hides both.
        if (CommonUtils.isEmpty(rows.get(position).getStart_time())) {
            holder.startView.setText("上课卡：00:00:00");
            holder.startView.setVisibility(View.INVISIBLE);
        } else {
            // A non-empty start time needs at least 19 characters, or substring(11,19) throws.
            holder.startView.setText("上课卡："+ rows.get(position).getStart_time().substring(11,19));
            holder.startView.setVisibility(View.VISIBLE);
        }
        // The end time only supplies a clock time. A record with an end but no start shows its end
        // time while its date stays hidden.
        if (CommonUtils.isEmpty(rows.get(position).getEnd_time())) {
            holder.endView.setText("下课卡：00:00:00");
            holder.endView.setVisibility(View.INVISIBLE);
        } else {
            holder.endView.setText("下课卡："+ rows.get(position).getEnd_time().substring(11,19));
            // Every branch sets visibility explicitly, because a recycled holder may still be
            // INVISIBLE from an earlier row.
            holder.endView.setVisibility(View.VISIBLE);
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position);
            }
        };
        // A fresh listener per bind keeps the captured position in step with the row this holder
        // now shows.
        holder.rootLayout.setOnClickListener(listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ClassRecord1Adapter.ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // rows is only assigned in setRows, so setRows must run before the RecyclerView asks for a
        // count.
        return rows.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    /**
     * Holds the caller's list, not a copy.
     */
    private List<ClassRecordBean.DataBean.RowsBean> rows;

    /**
     * Replaces the whole list and redraws all rows.
     */
    public void setRows(List<ClassRecordBean.DataBean.RowsBean> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }
}
