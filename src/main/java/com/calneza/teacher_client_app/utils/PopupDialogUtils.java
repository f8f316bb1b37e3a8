/*
 * Shows a full-screen date dialog as a popup. show inflates a layout with the date as its title
 * and the given entries in a list, then opens a focusable window centered on screen unless one is
 * already showing. The close icon and a tap on the root layout dismiss it, while a row click only
 * forwards to the registered listener and leaves the dialog open. computeLocation is the same
 * placement helper as the list popup's.
 */
package com.calneza.teacher_client_app.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.adapter.DialogWindowAdapter;
import com.calneza.teacher_client_app.bean.CalendarListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe 选择日期弹出框
 */

public class PopupDialogUtils {
    private Context context;
    private PopupWindow popupWindow;
    private PopupDialogUtils.DialogItemClickListener itemClickListener;
    private List<CalendarListBean.DataBean.RowsBean.DateBean> dateList = new ArrayList<>();

    public interface DialogItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public PopupDialogUtils(Context context) {
        this.context = context;
    }


    public void show(View clickView, String date, List<CalendarListBean.DataBean.RowsBean.DateBean> dateList) {
        View pview = createContentView(date, dateList);
        // A second show while the dialog is open leaves that dialog unchanged, with its old date
        // and list.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopupWindow(pview,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            //计算弹窗出来的位置（同时测量contentView）
            computeLocation(clickView, pview);
            // Gravity.CENTER with zero offsets centers the MATCH_PARENT window on the screen.
            popupWindow.showAtLocation(clickView, Gravity.CENTER, 0, 0);
        }
    }

    private View createContentView(String date, List<CalendarListBean.DataBean.RowsBean.DateBean> dateList) {

        View pview = LayoutInflater.from(context).inflate(R.layout.dialog_content_layout, null);
        LinearLayout ll_parent = (LinearLayout) pview.findViewById(R.id.dialog_root);
        ImageView dialog_close = (ImageView) pview.findViewById(R.id.dialog_close);

        TextView tv_dialog_date = (TextView) pview.findViewById(R.id.tv_dialog_date);
        tv_dialog_date.setText(date);

        ListView dialog_list_view = (ListView) pview.findViewById(R.id.dialog_list_view);
        DialogWindowAdapter dialogWindowAdapter = new DialogWindowAdapter(context);
        dialog_list_view.setAdapter(dialogWindowAdapter);
        dialogWindowAdapter.setDates(dateList);


        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // The root fills the window, so a tap that lands on no inner view that handles clicks
        // comes here and closes the dialog.
        ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // Unlike the close paths, a row click leaves the dialog open.
        dialog_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read at click time, so the listener may be set after show.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });

        return pview;
    }

    public void setOnItemClickListener(PopupDialogUtils.DialogItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public static int[] computeLocation(View targetView, View contentView) {
        int[] location = new int[2];
        int[] targetViewLocations = new int[2];
        // Screen coordinates of the anchor; the space left below it decides whether the content
        // goes below or above.
        targetView.getLocationOnScreen(targetViewLocations);
        int targetViewHeight = targetView.getHeight();
        int screenHeight = ThreadUtils.getScreenHeight(targetView.getContext());
        int screenWidth = ThreadUtils.getScreenWidth(targetView.getContext());
        int remainderHeight = screenHeight - targetViewLocations[1] - targetViewHeight;

        // Measures without bounds, so the measured size is the content's natural size.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int contentHeight = contentView.getMeasuredHeight();
        int contentWeight = contentView.getMeasuredWidth();

        // E.g. a 1920-high screen with the anchor ending at 1800 leaves 120 below; 500-high
        // content then gets y equal to the anchor top minus 500, and x always right-aligns it to
        // the screen width.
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
