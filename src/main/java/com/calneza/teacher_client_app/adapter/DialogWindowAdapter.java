/*
 * Feeds class entries to an AdapterView through BaseAdapter. Each entry shows its time, course,
 * classroom and school. Row views are reused by storing an ItemHolder in each view's tag, so
 * findViewById runs only when a row is first inflated. setDates copies the given entries into the
 * adapter's own list and refreshes the view.
 */
package com.calneza.teacher_client_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.bean.CalendarListBean;

import java.util.ArrayList;
import java.util.List;

public class DialogWindowAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Holds the four labels of one dialog_content_item so a reused row needs no new lookups.
     */
    static class ItemHolder{
        public TextView timeView;//时间
        public TextView courseView;//课程
        public TextView addressView;//教室
        public TextView schoolView;//学校
    }

    public DialogWindowAdapter(Context context){
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // dates starts as an empty list, so the count before any setDates call is zero.
        return dates == null ? 0 : dates.size();
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View v = view;
        ItemHolder holder=null;
        // A null view means there is no recycled row, so the layout is inflated and its labels are
        // cached in the tag. Otherwise the cached holder is read back from the tag, and every
        // label is overwritten below.
        if(v==null){
            holder=new ItemHolder();
            v = inflater.inflate(R.layout.dialog_content_item, null);
            holder.timeView = v.findViewById(R.id.item_tv_time);
            holder.courseView = v.findViewById(R.id.item_tv_kecheng);
            holder.addressView = v.findViewById(R.id.item_tv_address);
            holder.schoolView = v.findViewById(R.id.item_school);
            v.setTag(holder);
        }else{
            holder= (ItemHolder) v.getTag();
        }
        holder.timeView.setText(dates.get(position).getClass_time());
        holder.courseView.setText(dates.get(position).getCourse_name());
        holder.addressView.setText(dates.get(position).getClassroom_name());
        holder.schoolView.setText(dates.get(position).getSchool_name());
        return v;
    }

    /**
     * Owned by the adapter. setDates copies entries in, so later edits to the caller's list do not
     * affect what is shown.
     */
    private List<CalendarListBean.DataBean.RowsBean.DateBean> dates = new ArrayList<>();

    public void setDates(List<CalendarListBean.DataBean.RowsBean.DateBean> dates) {
        // clear before addAll replaces the entries instead of appending to them. Passing null
        // makes addAll throw after the old entries have already been cleared.
        this.dates.clear();
        this.dates.addAll(dates);
        notifyDataSetChanged();
    }
}
