/*
 * Treats a click as too fast when it hits the same view id as the last accepted click within one
 * second, using static state shared by every caller.
 */
package com.calneza.teacher_client_app.utils;

import android.view.View;

public class ClickGuard {
    private static long intervalMillis = 1000;
    private static long lastClickTime;
    private static int lastViewId = -1;

    public static boolean isFastClick(View view) {
        return isRapidClick(view.getId(), intervalMillis);
    }

    public static boolean isRapidClick(int viewId, long intervalMillis) {
        long timeMillis = System.currentTimeMillis();
        long lastTime = lastClickTime;
        //两次点击的id相等且在间隔时间内
        if (lastViewId == viewId
                && lastTime > 0 && timeMillis - lastTime < intervalMillis) {
            return true;//返回true，表示是快速连续点击
        }
        // Rapid clicks don't update this, so clicks on one view at 0, 600 and 1100 ms give false,
        // true, false.
        lastClickTime = timeMillis;
        lastViewId = viewId;

        return false;//返回false，表示不是快速连续点击
    }
}
