/*
 * Lists one attendance row per student in a RecyclerView. Each row has the student's name and
 * start and end times, shown exactly as the bean holds them behind their prefix labels. An empty
 * name shows the literal text "error". An empty time blanks its view and makes it INVISIBLE, so it
 * still takes up its space. setRows stores the list and redraws it, and a tap on a row's root
 * reaches the listener with its position.
 */
package com.calneza.teacher_client_app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.bean.ClassRecordBean;
import com.calneza.teacher_client_app.listener.OnItemClickListener;
import com.calneza.teacher_client_app.utils.CommonUtils;

import java.util.List;

public class ClassRecord2Adapter extends RecyclerView.Adapter {

    private OnItemClickListener itemClickListener;
    private Context context;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ClassRecord2Adapter(Context context) {
        this.context = context;
    }

    /**
     * Caches the root, name, start and end views of one class_record_item2.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLayout;
        private TextView studentView;
        private TextView startView;
        private TextView endView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.item_root);
            studentView = itemView.findViewById(R.id.student_name);
            startView = itemView.findViewById(R.id.tv_class_begins);
            endView = itemView.findViewById(R.id.tv_class_end);
        }
    }

    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.class_record_item2, parent, false);
        return new ViewHolder(v);
    }

    public void bindViewHolder(@NonNull ViewHolder holder, final int position) {
        // What counts as empty is decided by CommonUtils.isEmpty. When it returns true, the row
        // shows the fixed text "error" instead of a name.
        if (CommonUtils.isEmpty(rows.get(position).getStudent_name())) {
            holder.studentView.setText("error");
        } else {
            holder.studentView.setText(rows.get(position).getStudent_name());
        }
        if (CommonUtils.isEmpty(rows.get(position).getStart_time())) {
            // Text is cleared as well as hidden, so a recycled holder cannot keep the previous
            // row's time behind an INVISIBLE view.
            holder.startView.setText("");
            holder.startView.setVisibility(View.INVISIBLE);
        } else {
            // The timestamp is shown whole, with no substring. Any format the bean holds appears
            // unchanged after the prefix.
            holder.startView.setText("上课卡："+rows.get(position).getStart_time());
            holder.startView.setVisibility(View.VISIBLE);
        }
        if (CommonUtils.isEmpty(rows.get(position).getEnd_time())) {
            holder.endView.setText("");
            holder.endView.setVisibility(View.INVISIBLE);
        } else {
            holder.endView.setText("下课卡："+rows.get(position).getEnd_time());
            // Both branches set visibility, because a holder that was made INVISIBLE for an
            // earlier row is reused here.
            holder.endView.setVisibility(View.VISIBLE);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position);
            }
        };
        // A new listener is set on each bind, so the position it reports belongs to the row now
        // bound.
        holder.rootLayout.setOnClickListener(listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns this adapter's ViewHolder.
        bindViewHolder((ClassRecord2Adapter.ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // rows is only assigned in setRows, which must be called before the first layout pass.
        return rows.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    /**
     * Holds the caller's list, not a copy. Edits made to it afterwards show only after a notify
     * call.
     */
    private List<ClassRecordBean.DataBean.RowsBean> rows;

    public void setRows(List<ClassRecordBean.DataBean.RowsBean> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }
}
