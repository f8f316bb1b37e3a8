/*
 * Binds student beans to rows of student_list_item, keeping the list by reference and redrawing
 * all rows on each setStudents; the OnItemClickListener, when set, gets the tapped root view and
 * the position captured at bind time.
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
import com.calneza.teacher_client_app.bean.StuListBean;
import com.calneza.teacher_client_app.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per student of a class: the student's name; a tap reports the row.
 */
public class StudentListAdapter extends RecyclerView.Adapter {

    private OnItemClickListener itemClickListener;
    private Context context;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public StudentListAdapter(Context context) {
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.student_item_root);
            nameView = itemView.findViewById(R.id.tv_student_name);
        }
    }

    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false since RecyclerView attaches the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.student_list_item, parent, false);
        return new ViewHolder(v);
    }

    public void bindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.nameView.setText(students.get(position).getStudentName());
        // Only the root layout gets a listener here, so v is always rootLayout.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only makes this adapter's ViewHolder.
        bindViewHolder((StudentListAdapter.ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Starts empty, so getItemCount is 0 until setStudents is called.
     */
    private List<StuListBean.DataBean.RowsBean> students = new ArrayList<>();

    public void setStudents(List<StuListBean.DataBean.RowsBean> students) {
        // Kept by reference: the same list object is read on every bind, and notifyDataSetChanged
        // rebinds all rows.
        this.students = students;
        notifyDataSetChanged();
    }
}
