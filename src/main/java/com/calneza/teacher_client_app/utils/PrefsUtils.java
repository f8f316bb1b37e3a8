package com.calneza.teacher_client_app.utils;

import android.content.Context;

public class PrefsUtils {
    // 保存布尔变量的值到sp中
    public static void putBoolean2(Context context, String key, boolean value) {
        context.getSharedPreferences("xkt_teacher_client", Context.MODE_PRIVATE).
                edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean2(Context context, String key, boolean defalutValue) {
        return context.getSharedPreferences("xkt_teacher_client", Context.MODE_PRIVATE).
                getBoolean(key, defalutValue);
    }

    // 保存字符串变量的值到sp中
    public static void putString2(Context context, String key, String value) {
        context.getSharedPreferences("xkt_teacher_client", Context.MODE_PRIVATE).
                edit().putString(key, value).apply();
    }

    public static String getString2(Context context, String key, String defalutValue) {
        return context.getSharedPreferences("xkt_teacher_client", Context.MODE_PRIVATE).
                getString(key, defalutValue);
    }
}
