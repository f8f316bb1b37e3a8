/*
 * Offers an app update and, once the user accepts, downloads the APK into the external storage
 * root and hands it to the system installer. showUpdateDialog shows the prompt. Its positive
 * button calls downloadApk only when both storage permissions are already held; otherwise it
 * requests them with request code 999 and stops, so the caller must call downloadApk itself after
 * the grant. downloadApk runs a FileDownloader task whose listener drives a horizontal
 * ProgressDialog and, on completion, passes the same path it downloaded to into installApk.
 */
package com.calneza.teacher_client_app.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.kymjs.rxvolley.toolbox.FileUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.calneza.teacher_client_app.R;

import java.io.File;

public class AppUpdater {

    /**
     * Recreated on every downloadApk call and shared with that download's listener callbacks.
     */
    private ProgressDialog progressDialog;

    private Activity activity;

    private String downloadUrl;

    /**
     * Appended to the SD card path in both downloadApk and completed, so the download target and
     * the install path always match.
     */
    private String fileName;

    private String message;


    public AppUpdater(Activity activity, String downloadUrl, String fileName, String message) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        this.message = message;
    }

    public void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("版本升级").setIcon(R.mipmap.ic_launcher).setMessage(message)
                .setPositiveButton("现在升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The same two permissions are checked here and requested below; the
                        // request result is not handled in this class.
                        if (PermissionUtils.hasPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                            downloadApk();
                        } else {
                            PermissionUtils.requestIfNeeded(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 999);
                        }
                    }
                })
                .setNegativeButton("以后再说", null);
        builder.create().show();
    }

    public void downloadApk() {
        // The dialog is built here but not shown; the first progress callback shows it, once the
        // total size is known.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载新版本");
        progressDialog.setCancelable(false);
        FileDownloader.setup(activity);
        // The listener's retry, pending, started, connected, paused and warn callbacks are empty,
        // so only progress, completed and error affect the UI.
        FileDownloader.getImpl().create(downloadUrl).setPath(FileUtils.getSDCardPath() + "/" + fileName).setListener(new FileDownloadListener() {
            @Override
            protected void retry(BaseDownloadTask task, Throwable e, int soFarSize, int totalSize) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarSize, int totalSize) {
                // The max is set only on the first progress call, while the dialog is still
                // hidden; e.g. a total of 5,000,000 with 1,200,000 received fills about 24% of the
                // bar.
                if (!progressDialog.isShowing()) {
                    progressDialog.setMax(totalSize);
                    progressDialog.show();
                }
                progressDialog.setProgress(soFarSize);
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarSize, int totalSize) {
            }

            @Override
            protected void started(BaseDownloadTask task) {

            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarSize, int totalSize) {

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarSize, int totalSize) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // The dialog is shown only after a progress callback, so a download that finishes
                // or fails without one leaves it unshown; this check covers that case.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtil.showToast(activity, "下载完成");
                installApk(FileUtils.getSDCardPath() + "/" + fileName);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtil.showToast(activity, "下载失败");
            }
        }).start();
    }

    public void installApk(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //如果在Android7.0以上, 使用content Uri进行安装apk
            Uri apkUri = FileProvider.getUriForFile(activity, "com.calneza.teacher_client_app.fileProvider", new File(path));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // setFlags replaces all flags, so it must come before addFlags; in the reverse order
            // the read grant would be wiped and the installer could not open the Uri.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //授予临时读取权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Before Android 7.0 the installer accepts a plain file Uri built from the absolute
            // path.
            intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
            activity.startActivity(intent);
        }
    }
}
