/*
 * Shows a grid of course names whose highlight is driven by a position-to-checked map owned by the
 * caller: bindViewHolder reads the map for each cell, and a tap only reports the position to the
 * OnItemClickListener. The adapter never writes the map itself.
 */
package com.calneza.teacher_client_app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.bean.CourseListBean;
import com.calneza.teacher_client_app.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The course grid in ClassManageFragment's drawer: one cell per course, the selected ones
 * highlighted as the selection map says.
 */
public class KeChengAdapter extends RecyclerView.Adapter {

    private OnItemClickListener itemClickListener;
    private Context context;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public KeChengAdapter(Context context) {
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_kecheng_name);
        }
    }

    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.kecheng_item, parent, false);
        return new ViewHolder(v);
    }

    public void bindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.nameView.setText(courses.get(position).getCourseName());
        // A position missing from the map counts as not selected.
        Boolean checked = selection.get(position);
        // Example: with {0: true, 2: false}, cell 0 is blue with white text while cells 1 and 2
        // are gray with black text.
        if (checked != null && checked) {
            holder.nameView.setBackground(ContextCompat.getDrawable(context, R.drawable.round_blue_bg));
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.text_color_white));
        } else {
            holder.nameView.setBackground(ContextCompat.getDrawable(context, R.drawable.round_bg_gray));
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.text_color_black1));
        }
        // The position is captured when the cell is bound and passed to the listener as is.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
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
        bindViewHolder((KeChengAdapter.ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    private List<CourseListBean.DataBean> courses = new ArrayList<>();
    /**
     * Keys are indexes into courses, not course ids, so a map built for one list highlights by
     * index, not by course, when used with another.
     */
    private LinkedHashMap<Integer, Boolean> selection = new LinkedHashMap<>();

    /**
     * Both are kept by reference; the caller changes them and calls this again to redraw.
     */
    public void setCourses(List<CourseListBean.DataBean> courses, LinkedHashMap<Integer, Boolean> selection) {
        this.courses = courses;
        this.selection = selection;
        notifyDataSetChanged();
    }
}
