/*
 * Sends one HTTP request through RxVolley and passes the reply to an OnRequestSuccessListener. A
 * constructor stores the activity, URL and parameter map and reads the saved token once. send
 * copies the parameters into HttpParams, adds the token as an Authentication header unless noAuth
 * is set, and starts the request. The reply either goes straight to the listener or is first
 * parsed with Gson, where a header status of 2 clears the token and restarts at LoginActivity.
 * setOnRequestSuccessListener must be called before send, since most callback paths call the
 * listener without a null check.
 */
package com.calneza.teacher_client_app.net;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.kymjs.rxvolley.client.ProgressListener;
import com.kymjs.rxvolley.toolbox.Loger;
import com.calneza.teacher_client_app.activity.LoginActivity;
import com.calneza.teacher_client_app.bean.RequsetResultBean;
import com.calneza.teacher_client_app.listener.OnRequestSuccessListener;
import com.calneza.teacher_client_app.utils.CommonUtils;
import com.calneza.teacher_client_app.utils.NetworkUtils;
import com.calneza.teacher_client_app.utils.PrefsUtils;
import com.calneza.teacher_client_app.utils.ThreadUtils;
import com.calneza.teacher_client_app.utils.ToastUtil;

import java.util.Map;

public class RequestHelper {
    private OnRequestSuccessListener listener;
    private Map<String, String> params;
    private String url;
    /**
     * noAuth drops the Authentication header and also skips the status check on the reply, the
     * same as rawResponse.
     */
    private boolean rawResponse, noAuth; // 是否返回原始json数据
    /**
     * Read once in the constructor, so a token saved after this object is built isn't used; when
     * none is saved it is the default passed to PrefsUtils.
     */
    private String token;
    private Activity activity;

    public void setOnRequestSuccessListener(OnRequestSuccessListener onRequestSuccessListener) {
        this.listener = onRequestSuccessListener;
    }

    /**
     * The shorter constructors set rawResponse and noAuth to false, so the reply is parsed and the
     * token header is sent.
     */
    public RequestHelper(Activity activity, String url, Map<String, String> params) {
        this.activity = activity;
        this.url = url;
        this.params = params;
        this.rawResponse = false;
        this.noAuth = false;
        this.token = PrefsUtils.getString(this.activity, "teacher_token", "");
    }

    public RequestHelper(Activity activity, String url, Map<String, String> params, boolean rawResponse) {
        this.activity = activity;
        this.url = url;
        this.params = params;
        this.rawResponse = rawResponse;
        this.noAuth = false;
        this.token = PrefsUtils.getString(this.activity, "teacher_token", "");
    }

    public RequestHelper(Activity activity, String url, Map<String, String> params, boolean rawResponse, boolean noAuth) {
        this.activity = activity;
        this.url = url;
        this.params = params;
        this.rawResponse = rawResponse;
        this.noAuth = noAuth;
        this.token = PrefsUtils.getString(this.activity, "teacher_token", "");
    }

    /**
     * params must not be null, because its keySet is iterated to copy each entry.
     */
    public void send() {
        HttpParams paramsKymjs = new HttpParams();
        for (String key : params.keySet()) {
            paramsKymjs.put(key, params.get(key));
        }
        if (!this.noAuth) {
            paramsKymjs.putHeaders("Authentication", this.token);
        }
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Loger.debug("请求到的网址:" + url + CommonUtils.buildParams(params));
                Loger.debug("请求到的数据ALL:" + t);
                // The rawResponse and noAuth branches hand the body over without parsing it, so a
                // session-expired status never triggers the login restart on those requests.
                if (rawResponse) {
                    listener.onSuccess(t);
                } else if (noAuth) {
                    listener.onSuccess(t);
                } else if (listener != null) {
                    RequsetResultBean requsetResultBean = new Gson().fromJson(t, RequsetResultBean.class);
                    // On status 2 the listener is not called: the token is cleared, LoginActivity
                    // starts in a new task that replaces the old one, isReset is set to true, and
                    // the current activity finishes.
                    if (requsetResultBean.getHeader().getStatus() == 2) { // 重新登录
                        ToastUtil.showToast(activity, "登录过期，请重新登录！");
                        PrefsUtils.putString(activity, "teacher_token", "");
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("isReset", true);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        listener.onSuccess(t);
                    }
                }
            }

            @Override
            public void onSuccess(byte[] bytes) {

            }

            @Override
            public void onFailure(int errorNo, String msg) {
                // The listener hears of the failure first; the toast then reports a timeout when
                // the network is up and asks to check the network when it is not.
                listener.onFailure(errorNo, msg);
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtil.showToast(activity, "连接服务器超时");
                } else {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(activity, "请检查您的网络");
                        }
                    });
                }
            }
        };
        // Forwards transfer progress to the listener unchanged.
        ProgressListener onProgress = new ProgressListener() {
            @Override
            public void onProgress(long transferredBytes, long totalSize) {
                listener.onProgress(transferredBytes, totalSize);
            }
        };

        // shouldCache(false) keeps the reply from being cached, and the callback and progress
        // listener built above are attached before doTask starts the request.
        new RxVolley.Builder().url(url).httpMethod(0).cacheTime(6).contentType(0).params(paramsKymjs).shouldCache(false).progressListener(onProgress).callback(callback).encoding("UTF-8").doTask();
    }

    /**
     * Shows a toast on the activity given to the constructor.
     */
    public void showToast(String text) {
        ToastUtil.showToast(activity, text);
    }
}
