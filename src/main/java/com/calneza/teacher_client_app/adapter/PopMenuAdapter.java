/*
 * Backs an AdapterView with a list of names and a highlighted index, both fixed at construction;
 * getView reuses rows through an ItemHolder kept in each row's tag.
 */
package com.calneza.teacher_client_app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calneza.teacher_client_app.R;

import java.util.ArrayList;

/**
 * List adapter for ListPopupHelper's popup: one name per row, the current index shown in the
 * app's colour.
 */
public class PopMenuAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<String> items;
    /**
     * Set once in the constructor; a value outside 0 to count-1 highlights no row.
     */
    private int curIndex;

    static class ItemHolder {
        public TextView nameView;//名称
    }

    public PopMenuAdapter(ArrayList<String> items, int curIndex, Context context) {
        this.items = items;
        this.curIndex = curIndex;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View v = view;
        ItemHolder holder = null;
        // A recycled row already carries its ItemHolder in the tag, so findViewById runs only when
        // a row is first inflated.
        if (v == null) {
            holder = new ItemHolder();
            v = inflater.inflate(R.layout.pop_menu_item, viewGroup, false);
            holder.nameView = v.findViewById(R.id.pop_menu_item_text);
            v.setTag(holder);
        } else {
            holder = (ItemHolder) v.getTag();
        }
        holder.nameView.setText(items.get(position));
        // 当前选中的一项用主题色标出
        if (position == curIndex) {
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            // The else branch resets the colour too, since a recycled row may have been the
            // highlighted one.
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.text_color_black1));
        }
        return v;
    }
}
