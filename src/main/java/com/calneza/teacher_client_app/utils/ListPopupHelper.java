/*
 * Shows a list of strings in a popup near a tapped view and reports the chosen row. show inflates
 * the list, passing the current index to the adapter, builds a fresh focusable window and places
 * it with computeLocation: right-aligned to the screen, below the anchor, or above it when the
 * space below is too short. A row click calls the registered listener and then dismisses the
 * latest window.
 */
package com.calneza.teacher_client_app.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.adapter.PopMenuAdapter;

import java.util.ArrayList;

/**
 * 列表弹窗
 */
public class ListPopupHelper {
    private PopupWindow popupWindow;
    /**
     * Read at click time, so it may be set before or after show.
     */
    private PopupItemClickListener itemClickListener;
    private Context context;
    private ArrayList<String> items;

    public interface PopupItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public ListPopupHelper(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }


    /**
     * 显示弹窗
     *
     * @param clickView
     */
    public void show(View clickView, int curIndex) {
        View pview = createContentView(curIndex);
        popupWindow = new PopupWindow(pview,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable lets the focusable window be dismissed by outside touches and the
        // back key on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        //计算弹窗出来的位置
        int[] ints = computeLocation(clickView, pview);
        // Shifts the popup left from the screen's right edge by a size scaled through
        // ThreadUtils.adaptSize.
        int xoffset = (int) ThreadUtils.adaptSize(context, 12.0F, 1080, 3.0F);
        popupWindow.showAtLocation(clickView, Gravity.START | Gravity.TOP, ints[0] - xoffset, ints[1]);
    }

    private View createContentView(int curIndex) {

        View pview = LayoutInflater.from(context).inflate(R.layout.popup_content_layout, null);
        ListView listView = (ListView) pview.findViewById(R.id.popwindow_listview);

        listView.setAdapter(new PopMenuAdapter(items, curIndex, context));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        return pview;
    }


    public void setOnItemClickListener(ListPopupHelper.PopupItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * @param targetView： 依附的目标view
     * @param contentView： 要展示的contentView
     */
    public static int[] computeLocation(View targetView, View contentView) {
        int[] location = new int[2];
        int[] targetViewLocations = new int[2];
        targetView.getLocationOnScreen(targetViewLocations);
        int targetViewHeight = targetView.getHeight();
        // 获取屏幕的高度和宽度
        int screenHeight = ThreadUtils.getScreenHeight(targetView.getContext());
        int screenWidth = ThreadUtils.getScreenWidth(targetView.getContext());
        // 剩余的高度
        int remainderHeight = screenHeight - targetViewLocations[1] - targetViewHeight;
        //让contentView 计算大小
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        //得到宽和高
        int contentHeight = contentView.getMeasuredHeight();
        int contentWeight = contentView.getMeasuredWidth();

        // E.g. a 1920-high screen with the anchor top at 1700 and height 100 leaves 120; a
        // 400-high list then goes above at y=1300, and on a 1080-wide screen a 300-wide list sits
        // at x=780.
        if (remainderHeight < contentHeight) {
            //剩余的高度不够，要往上面移动contentView
            location[0] = screenWidth - contentWeight;
            location[1] = targetViewLocations[1] - contentHeight;
        } else {
            //足够
            location[0] = screenWidth - contentWeight;
            location[1] = targetViewLocations[1] + targetViewHeight;
        }
        return location;
    }
}
