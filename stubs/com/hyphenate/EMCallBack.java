// Stand-in for the IM SDK's callback, written from this app's calls (LoginActivity,
// PersonCenterFragment). The stand-in client calls it on a background thread, as the SDK does.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
