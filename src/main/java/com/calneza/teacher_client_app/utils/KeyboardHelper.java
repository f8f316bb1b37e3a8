/*
 * Detects and hides the soft keyboard for one activity. isKeyboardShowing compares the decor
 * view's height with the bottom of the window's visible frame and treats any gap other than the
 * navigation bar height as a keyboard. hideKeyboard asks InputMethodManager to hide only when that
 * check returns true.
 */
package com.calneza.teacher_client_app.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper {
    private Activity activity;

    public KeyboardHelper(Activity activty) {
        this.activity = activty;
    }

    /**
     * 隐藏虚拟键盘
     *
     * @param view 用于获取窗口令牌的视图
     */
    public void hideKeyboard(View view) {
        if (isKeyboardShowing()) {
            InputMethodManager ime = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The token comes from the given view, so the view must be attached to this activity's
            // window.
            ime.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 判断虚拟键盘是否显示
     */
    public boolean isKeyboardShowing() {
        int visibleHeight = activity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // E.g. decor height 1920 and visible bottom 1080 gives 840. That is not the navigation bar
        // height, so it counts as showing; a gap equal to the bar height counts as hidden.
        int realHeight = visibleHeight - rect.bottom;
        int navigationBarHeight = getNavigationBarHeight();
        if (realHeight - navigationBarHeight != 0) {
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavigationBarHeight() {
        //虚拟键的高度
        int navigationBarHeight = 0;

        //获取当前窗口的信息
        DisplayMetrics dm = new DisplayMetrics();
        // heightPixels here excludes the navigation bar, while getRealMetrics (API 17 and up)
        // includes it. Their difference is the bar height, or 0 when there is no bar.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int h1 = dm.heightPixels;

        //屏幕真实高度（含虚拟键）
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int h2 = dm.heightPixels;
        if (h2 > h1)
            navigationBarHeight = h2 - h1;
        return navigationBarHeight;
    }

}
