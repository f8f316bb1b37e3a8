// Stand-in for the HTTP client library's request callback, written from this app's calls
// (RequestHelper). Called on the main thread: onSuccess(byte[]) then onSuccess(String) with the
// body on success, onFailure(errorNo, strMsg) on failure (errorNo is the HTTP status, or -1 when no
// answer came).
package com.kymjs.rxvolley.client;

public abstract class HttpCallback {
    public abstract void onSuccess(String t);

    public abstract void onSuccess(byte[] t);

    public abstract void onFailure(int errorNo, String strMsg);
}
