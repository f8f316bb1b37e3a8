/*
 * Sends an image file's raw bytes to the teacher upload endpoint and returns the address string
 * from the server's reply, or "" on any failure. upload runs post on a new thread and waits for
 * it. post sends the stored token, streams the file through copy, then reads the JSON reply and
 * checks it.
 */
package com.calneza.teacher_client_app.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.calneza.teacher_client_app.BaseApplication;
import com.calneza.teacher_client_app.net.ApiUrls;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * 上传头像图片，返回服务器保存后的图片地址，失败返回""
 */
public class ImageUploader {

    /**
     * 在子线程上传并等待结果（调用方在主线程直接使用返回值）
     */
    public static String upload(final String phone, final String path) {
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return post(phone, path);
            }
        });
        new Thread(task).start();
        try {
            // The caller blocks here for at most 30 seconds. A timeout, an interrupt, or any
            // exception thrown inside post (which arrives wrapped in an ExecutionException) all
            // end in the catch.
            return task.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            // cancel(true) interrupts the worker thread if post is still running.
            task.cancel(true);
            return "";
        }
    }

    private static String post(String phone, String path) throws Exception {
        String token = PrefsUtils.getString(BaseApplication.getContext(), "teacher_token", "");
        // A null phone is sent as an empty parameter; any other value is URL-encoded as UTF-8.
        URL url = new URL(ApiUrls.teacherUrl + "upload/headImg?phone=" + URLEncoder.encode(phone == null ? "" : phone, "UTF-8"));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Authentication", token);
            // The request body is the file's bytes as they are, not a multipart form.
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = conn.getOutputStream();
            InputStream in = new FileInputStream(new File(path));
            try {
                copy(in, out);
            } finally {
                in.close();
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream response = conn.getInputStream();
            try {
                copy(response, body);
            } finally {
                response.close();
            }
            JsonObject json = new Gson().fromJson(body.toString("UTF-8"), JsonObject.class);
            JsonElement data = json.get("data");
            // The reply must carry header.status 0 and a non-null data value. A reply without a
            // header object throws here, and upload then returns "".
            if (json.getAsJsonObject("header").get("status").getAsInt() != 0 || data == null || data.isJsonNull()) {
                return "";
            }
            return data.getAsString();
        } finally {
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        // Copies in 8 KB chunks until read returns -1. It closes neither stream; post does that.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
