/*
 * Stores and reads booleans and strings in one private preference file shared by the whole app,
 * opened by name on every call.
 */
package com.calneza.teacher_client_app.utils;

import android.content.Context;

public class PrefsUtils {
    // 保存布尔变量的值到sp中
    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences("xkt_teacher_client", Context.MODE_PRIVATE).
                edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // Returns the default when the key is absent; a key stored with another type throws
        // ClassCastException.
        return context.getSharedPreferences("xkt_teacher_client", Context.MODE_PRIVATE).
                getBoolean(key, defaultValue);
    }

    // 保存字符串变量的值到sp中
    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences("xkt_teacher_client", Context.MODE_PRIVATE).
                edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences("xkt_teacher_client", Context.MODE_PRIVATE).
                getString(key, defaultValue);
    }
}
