/*
 * Shows one row per calendar day in a RecyclerView. Each row holds the day's month-day and year
 * and up to ten time and subject slots. setRows stores the day list and redraws everything.
 * onCreateViewHolder and onBindViewHolder pass straight to inflateViewHolder and bindViewHolder,
 * which work on the inner ViewHolder type. A tap on a row's root view reaches the listener set
 * through setOnItemClickListener, together with that row's position. getItemCount reads the list
 * directly, so setRows has to run before the RecyclerView first lays out its rows.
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
import com.calneza.teacher_client_app.bean.CalendarListBean;
import com.calneza.teacher_client_app.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class CalendarListAdapter extends RecyclerView.Adapter {

    /**
     * Set through setOnItemClickListener. Each bound row calls it from its root view's click
     * handler, so it must be set before the user can tap a row.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Used only by inflateViewHolder to get a LayoutInflater.
     */
    private Context context;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public CalendarListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Caches the views of one calendar_list_item: the date and year labels, the clickable root and
     * ten numbered slots. Each slot is a container plus a time label and a subject label that
     * share the same number, so slot n is ll_n, tv_timen and tv_subjectn.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootView;
        private TextView yearView;
        private TextView dateView;
        private LinearLayout slotLayout1, slotLayout2, slotLayout3, slotLayout4, slotLayout5,
                slotLayout6, slotLayout7, slotLayout8, slotLayout9, slotLayout10;
        private TextView timeView1, timeView2, timeView3, timeView4, timeView5, timeView6, timeView7,
                timeView8, timeView9, timeView10;
        private TextView subjectView1, subjectView2, subjectView3, subjectView4, subjectView5,
                subjectView6, subjectView7, subjectView8, subjectView9, subjectView10;

        public ViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tv_date);
            yearView = itemView.findViewById(R.id.tv_year);
            rootView = itemView.findViewById(R.id.calendar_root_view);
            slotLayout1 = itemView.findViewById(R.id.ll_1);
            slotLayout2 = itemView.findViewById(R.id.ll_2);
            slotLayout3 = itemView.findViewById(R.id.ll_3);
            slotLayout4 = itemView.findViewById(R.id.ll_4);
            slotLayout5 = itemView.findViewById(R.id.ll_5);
            slotLayout6 = itemView.findViewById(R.id.ll_6);
            slotLayout7 = itemView.findViewById(R.id.ll_7);
            slotLayout8 = itemView.findViewById(R.id.ll_8);
            slotLayout9 = itemView.findViewById(R.id.ll_9);
            slotLayout10 = itemView.findViewById(R.id.ll_10);
            timeView1 = itemView.findViewById(R.id.tv_time1);
            timeView2 = itemView.findViewById(R.id.tv_time2);
            timeView3 = itemView.findViewById(R.id.tv_time3);
            timeView4 = itemView.findViewById(R.id.tv_time4);
            timeView5 = itemView.findViewById(R.id.tv_time5);
            timeView6 = itemView.findViewById(R.id.tv_time6);
            timeView7 = itemView.findViewById(R.id.tv_time7);
            timeView8 = itemView.findViewById(R.id.tv_time8);
            timeView9 = itemView.findViewById(R.id.tv_time9);
            timeView10 = itemView.findViewById(R.id.tv_time10);
            subjectView1 = itemView.findViewById(R.id.tv_subject1);
            subjectView2 = itemView.findViewById(R.id.tv_subject2);
            subjectView3 = itemView.findViewById(R.id.tv_subject3);
            subjectView4 = itemView.findViewById(R.id.tv_subject4);
            subjectView5 = itemView.findViewById(R.id.tv_subject5);
            subjectView6 = itemView.findViewById(R.id.tv_subject6);
            subjectView7 = itemView.findViewById(R.id.tv_subject7);
            subjectView8 = itemView.findViewById(R.id.tv_subject8);
            subjectView9 = itemView.findViewById(R.id.tv_subject9);
            subjectView10 = itemView.findViewById(R.id.tv_subject10);
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the item view to parent itself. Passing
     * parent still lets the item's layout params resolve against it.
     */
    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.calendar_list_item, parent, false);
        return new ViewHolder(v);
    }

    public void bindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // getDay is read as "yyyy-MM-dd...". substring(5,10) gives "MM-dd" and substring(0,4)
        // gives the year. A day string shorter than ten characters makes substring throw.
        holder.dateView.setText(rows.get(position).getDay().substring(5,10));
        holder.yearView.setText(rows.get(position).getDay().substring(0,4));

        // The numbered slot views go into three parallel lists so slot index i can be handled in a
        // loop. Index 0 holds slot 1, index 9 holds slot 10, and the same index picks the
        // container, time and subject of one slot.
        List<LinearLayout> slotLayouts = new ArrayList<>();
        List<TextView> timeViews = new ArrayList<>();
        List<TextView> subjectViews = new ArrayList<>();

        slotLayouts.add(holder.slotLayout1);
        slotLayouts.add(holder.slotLayout2);
        slotLayouts.add(holder.slotLayout3);
        slotLayouts.add(holder.slotLayout4);
        slotLayouts.add(holder.slotLayout5);
        slotLayouts.add(holder.slotLayout6);
        slotLayouts.add(holder.slotLayout7);
        slotLayouts.add(holder.slotLayout8);
        slotLayouts.add(holder.slotLayout9);
        slotLayouts.add(holder.slotLayout10);

        timeViews.add(holder.timeView1);
        timeViews.add(holder.timeView2);
        timeViews.add(holder.timeView3);
        timeViews.add(holder.timeView4);
        timeViews.add(holder.timeView5);
        timeViews.add(holder.timeView6);
        timeViews.add(holder.timeView7);
        timeViews.add(holder.timeView8);
        timeViews.add(holder.timeView9);
        timeViews.add(holder.timeView10);

        subjectViews.add(holder.subjectView1);
        subjectViews.add(holder.subjectView2);
        subjectViews.add(holder.subjectView3);
        subjectViews.add(holder.subjectView4);
        subjectViews.add(holder.subjectView5);
        subjectViews.add(holder.subjectView6);
        subjectViews.add(holder.subjectView7);
        subjectViews.add(holder.subjectView8);
        subjectViews.add(holder.subjectView9);
        subjectViews.add(holder.subjectView10);

        // Each DateBean fills one slot in list order. A day can have at most ten entries, because
        // get(i) on the slot lists throws past index 9.
        List<CalendarListBean.DataBean.RowsBean.DateBean> bean = rows.get(position).getDate();
        // For example, three entries make slots 1 to 3 visible with their class time and course
        // name, and the next loop hides slots 4 to 10. Both loops are needed because a recycled
        // holder still carries the visibility and text of the day it showed before. An empty date
        // list hides all ten slots.
        for (int i = 0; i < bean.size(); i++) {
            slotLayouts.get(i).setVisibility(View.VISIBLE);
            timeViews.get(i).setText(bean.get(i).getClass_time());
            subjectViews.get(i).setText(bean.get(i).getCourse_name());
        }
        // hide the unused slots of the ten in the layout
        for (int i = bean.size(); i < 10; i++) {
            slotLayouts.get(i).setVisibility(View.GONE);
            timeViews.get(i).setText("");
            subjectViews.get(i).setText("");
        }

        // A new listener is set on every bind, so the position it captures matches the row now
        // shown in this holder.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // rows is only assigned in setRows, so the count is the size of the last list passed
        // there.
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
     * Holds the caller's list itself, not a copy. Later edits to that list appear on screen only
     * after a notify call such as the one in setRows.
     */
    private List<CalendarListBean.DataBean.RowsBean> rows;

    /**
     * Replaces the whole data set and redraws every row through notifyDataSetChanged. An empty
     * list gives zero rows.
     */
    public void setRows(List<CalendarListBean.DataBean.RowsBean> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }
}
