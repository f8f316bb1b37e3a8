/*
 * Wraps runtime permission checks and requests for API 23 and up; on older versions every check
 * passes and requests are skipped, since permissions are granted at install. requestIfNeeded asks
 * only when at least one permission is missing, and the result comes back through the activity's
 * permission callback with the given request code. showPermissionDialog is the fallback that sends
 * the user to the app's page in system settings.
 */
package com.calneza.teacher_client_app.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 *
 * Android 6.0权限申请工具类
 */

public class PermissionUtils {

    // 需要申请的权限
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA, //  相机
            Manifest.permission.READ_PHONE_STATE, // 获取手机权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE, // 读写入SD卡权限
            Manifest.permission.RECORD_AUDIO, // 录音权限
    };

    /**
     * 申请权限
     *
     * @param activity    申请权限的activity
     * @param permissions 要申请的权限
     * @param requestCode 请求码
     */
    public static void requestIfNeeded(Activity activity, String[] permissions, int requestCode) {
        // 6.0以下便不需要动态申请
        if (Build.VERSION.SDK_INT >= 23) {
            boolean hasPermissions = hasPermissions(activity, permissions);
            if (!hasPermissions) {
                // Requests every listed permission, including those already granted.
                requestPermissions(activity, permissions, requestCode);
            }
        }
    }

    /**
     * 申请权限
     *
     * @param activity    申请权限的activity
     * @param permissions 要申请的权限
     * @param requestCode 请求码
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // 6.0以下不需要动态申请权限
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }

    }

    /**
     * 判断是否已经有权限
     * @param activity
     * @param permissions
     * @return
     */
    public static boolean hasPermissions( Activity activity,String[] permissions) {
        if (Build.VERSION.SDK_INT >= 23) {
            boolean isGet = true;
            // Stops at the first denied permission; an empty array counts as all granted.
            for (String perm : permissions){
                // 判断是否具备权限
                isGet = ContextCompat.checkSelfPermission(activity, perm) == PackageManager.PERMISSION_GRANTED;
                if(!isGet){
                    return false;
                }
            }
            return true;

        }
        return true;
    }

    /**
     * 提示用户权限被禁止，给出相应提示
     * @param activity
     */
    public static void showPermissionDialog( Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("未开启本应用所需相关权限，请到权限里手动开启相关权限，以方便您正常使用");
        builder.setPositiveButton("去手动授权", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent();
                // Opens this app's details page in system settings, identified by the package:
                // URI.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                // The settings screen starts in its own task and leaves no history or recents
                // entry.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                activity.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only informs the user with a long toast; nothing is requested again.
                ToastUtil.showToast(activity, "您选择了取消开启，可能会有某些功能不能正常使用。", Toast.LENGTH_LONG);
            }
        });
        builder.show();
    }
}
