/*
 * Routes receiver registration, unregistration and broadcast sending through one eagerly created
 * shared instance; each call passes straight to the given Activity or Context, and no state is
 * kept.
 */
package com.calneza.teacher_client_app.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 提供一个统一的广播接收和发送类
 */
public class BroadcastHelper {
    private static BroadcastHelper instance = new BroadcastHelper();

    public static BroadcastHelper getInstance() {
        return instance;
    }

    public void registerReceiver(Activity activity, BroadcastReceiver receiver, IntentFilter filter) {
        activity.registerReceiver(receiver, filter);
    }

    /**
     * Must match an earlier registration on the same activity, or the platform throws
     * IllegalArgumentException.
     */
    public void unregisterReceiver(Activity activity, BroadcastReceiver receiver) {
        activity.unregisterReceiver(receiver);
    }

    public void sendBroadcast(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }
}
