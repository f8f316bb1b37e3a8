/*
 * Colours the window's status bar with the colorPrimaryDark resource as soon as the helper is
 * constructed for an activity. The kept activity is only read during that call, and on versions
 * before Lollipop nothing changes.
 */
package com.calneza.teacher_client_app.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.calneza.teacher_client_app.R;

/**
 * 把状态栏设为应用的主题色，每个界面在 setContentView 前创建一个
 */
public class StatusBarHelper {
    private Activity activity;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
        setStatusBarColor();
    }

    private void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor only takes effect when translucent status is cleared and the
            // window is set to draw system bar backgrounds.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        }
    }
}
