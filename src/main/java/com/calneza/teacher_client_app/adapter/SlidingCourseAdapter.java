/*
 * Renders a two-level picker: the outer RecyclerView has one row per course, and each row's grid
 * gets its own ClassGridAdapter bound to that row index, reading the course's classes and the
 * shared checkedStates map. Taps on a class cell are passed up with both indexes. The adapter
 * never changes checkedStates itself, so a caller updates the map and calls setCourses to redraw.
 */
package com.calneza.teacher_client_app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.bean.SlidingCourseBean;
import com.calneza.teacher_client_app.listener.OnItemChildClickListener;
import com.calneza.teacher_client_app.view.MyGridView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The class picker in the side drawers: one row per course, its name over a grid of its classes.
 * A tapped class is reported as onItemChildClick(view, course row, class index).
 */
public class SlidingCourseAdapter extends RecyclerView.Adapter {

    /**
     * May stay null, in which case taps on class cells are dropped.
     */
    private OnItemChildClickListener menuItemClickListener;
    private Context context;

    public void setOnMenuItemClickListener(OnItemChildClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    public SlidingCourseAdapter(Context context) {
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView courseView;
        private MyGridView classGrid;

        public ViewHolder(View itemView) {
            super(itemView);
            courseView = itemView.findViewById(R.id.tv_sliding_course_name);
            classGrid = itemView.findViewById(R.id.gv_sliding_classes);
        }
    }

    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.sliding_course_item, parent, false);
        return new ViewHolder(v);
    }

    public void bindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.courseView.setText(courses.get(position).getCourseName());
        // A fresh grid adapter is set on every bind, so a recycled holder's grid shows the new
        // row's classes; the row index is fixed inside it.
        holder.classGrid.setAdapter(new ClassGridAdapter(position));
        // The grid's own position is the class index; the outer position, captured at bind time,
        // names the course row.
        holder.classGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int childPosition, long id) {
                if (menuItemClickListener != null) {
                    menuItemClickListener.onItemChildClick(view, position, childPosition);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SlidingCourseAdapter.ViewHolder) holder, position);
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

    private List<SlidingCourseBean.DataBean> courses = new ArrayList<>();
    /**
     * Starts empty, so every cell is unchecked until setCourses supplies states.
     */
    private LinkedHashMap<Integer, LinkedHashMap<Integer, Boolean>> checkedStates = new LinkedHashMap<>();

    /**
     * Both are kept by reference. checkedStates maps course row → (class index → checked); a row or
     * class missing from it counts as unchecked.
     */
    public void setCourses(List<SlidingCourseBean.DataBean> courses, LinkedHashMap<Integer, LinkedHashMap<Integer, Boolean>> checkedStates) {
        this.courses = courses;
        this.checkedStates = checkedStates;
        notifyDataSetChanged();
    }

    /**
     * The classes of one course row, as cells of the row's grid.
     */
    private class ClassGridAdapter extends BaseAdapter {
        /**
         * Index into the outer courses list; every method here reads courses.get(row) from the
         * outer field at call time.
         */
        private int row;

        ClassGridAdapter(int row) {
            this.row = row;
        }

        @Override
        public int getCount() {
            // A course with a null class list gives an empty grid.
            return courses.get(row).getOrderclass() == null ? 0 : courses.get(row).getOrderclass().size();
        }

        @Override
        public Object getItem(int position) {
            return courses.get(row).getOrderclass().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A recycled cell is reused as is; the cast assumes kecheng_item's root view is a
            // TextView, the same layout KeChengAdapter inflates.
            TextView cell = (TextView) view;
            if (cell == null) {
                cell = (TextView) LayoutInflater.from(context).inflate(R.layout.kecheng_item, viewGroup, false);
            }
            cell.setText(courses.get(row).getOrderclass().get(position).getOrderclassName());
            LinkedHashMap<Integer, Boolean> rowStates = checkedStates.get(row);
            // A row missing from the map gives null here and so counts as unchecked, as does a
            // class missing from its row. Example: with {1: {0: true}}, row 1's first class is
            // blue and every cell of row 0 is gray.
            Boolean checked = rowStates == null ? null : rowStates.get(position);
            if (checked != null && checked) {
                cell.setBackground(ContextCompat.getDrawable(context, R.drawable.round_blue_bg));
                cell.setTextColor(ContextCompat.getColor(context, R.color.text_color_white));
            } else {
                // The gray branch resets a recycled cell that was last drawn checked.
                cell.setBackground(ContextCompat.getDrawable(context, R.drawable.round_bg_gray));
                cell.setTextColor(ContextCompat.getColor(context, R.color.text_color_black1));
            }
            return cell;
        }
    }
}
