/*
 * Static helpers with no state of their own: a fresh parameter map, a query-style string of such a
 * map for logs, null-safe empty and blank tests on any CharSequence, and the installed version
 * name.
 */
package com.calneza.teacher_client_app.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用工具：字符串判空、请求参数、版本号
 */
public class CommonUtils {

    // 新的请求参数表
    public static Map<String, String> newParams() {
        // Every call returns a new mutable map, so two requests never share parameters.
        return new HashMap<String, String>();
    }

    // 把参数拼成 ?key=value&key=value，用于打印请求日志
    public static String buildParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // A null or empty map gives "". Entries follow HashMap iteration order, so {a=1, b=2} can
        // print as "?a=1&b=2" or as "?b=2&a=1".
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(sb.length() == 0 ? "?" : "&").append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        return sb.toString();
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    // 为空或只有空白字符
    public static boolean isBlank(CharSequence str) {
        // Null, "" and "  \t" all return true; " a" returns false as soon as the loop reaches the
        // first non-whitespace character.
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    // 当前应用的版本名 versionName
    public static String getAppVersion(Context context) {
        try {
            // Flags 0 asks for no extra package data. If the app's own package does not resolve,
            // the caller gets "" instead of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
