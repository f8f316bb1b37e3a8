/*
 * Receives one request's outcome: the success body text, the failure status and message, or the
 * transfer progress in bytes.
 */
package com.calneza.teacher_client_app.listener;

/**
 * 项目名称：teacher_client_app
 * 类描述：网络请求结果回调
 */
public interface OnRequestSuccessListener {
    void onSuccess(String result);
    void onFailure(int statusCode, String errorMsg);
    void onProgress(long bytesWritten, long totalSize);
}
