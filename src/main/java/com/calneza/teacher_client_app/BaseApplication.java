/*
 * Keeps the application context and a main-looper Handler in static fields for code with no
 * Context of its own; getContext returns null until onCreate has run.
 */
package com.calneza.teacher_client_app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 应用入口：保存全局的应用上下文和主线程 Handler
 */
public class BaseApplication extends Application {
    private static Context context;
    private static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        init();
    }

    /**
     * 一次性初始化：主线程 Handler（ThreadUtils 往主线程投递时使用），多次调用只初始化一次
     */
    public static void init() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getHandler() {
        // Calling init() here lets getHandler work even before onCreate has run.
        init();
        return handler;
    }
}
