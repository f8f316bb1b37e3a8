/*
 * Runs code on the main thread, reports the screen size in pixels and scales design sizes to the
 * current screen width.
 */
package com.calneza.teacher_client_app.utils;

import android.content.Context;
import android.os.Looper;

import com.calneza.teacher_client_app.BaseApplication;

/**
 * 主线程执行与屏幕尺寸工具
 */
public class ThreadUtils {

    // 在主线程执行：已在主线程时直接执行，否则投递到主线程
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable finishes before this method returns. From any other
        // thread it is queued on the application handler and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            BaseApplication.getHandler().post(runnable);
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 按设计稿换算尺寸：设计稿宽 designWidth 像素、密度 designDensity 下的 size(dp)，换算成当前屏幕的像素
     */
    public static float adaptSize(Context context, float size, int designWidth, float designDensity) {
        // Float arithmetic throughout: a size of 10 at density 2 on a 750 px design, on a 1080 px
        // wide screen, gives 10*2*1080/750 = 28.8 px.
        return size * designDensity * getScreenWidth(context) / designWidth;
    }
}
