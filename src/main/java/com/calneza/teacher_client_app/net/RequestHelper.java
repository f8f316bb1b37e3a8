package com.calneza.teacher_client_app.net;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.kymjs.rxvolley.a.d;
import com.kymjs.rxvolley.d.f;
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
    private boolean rawResponse, noAuth; // 是否返回原始json数据
    private String token;
    private Activity activity;

    public void setOnRequestSuccessListener(OnRequestSuccessListener onRequestSuccessListener) {
        this.listener = onRequestSuccessListener;
    }

    public RequestHelper(Activity activity, String url, Map<String, String> params) {
        this.activity = activity;
        this.url = url;
        this.params = params;
        this.rawResponse = false;
        this.noAuth = false;
        this.token = PrefsUtils.getString2(this.activity, "teacher_token", "");
    }

    public RequestHelper(Activity activity, String url, Map<String, String> params, boolean rawResponse) {
        this.activity = activity;
        this.url = url;
        this.params = params;
        this.rawResponse = rawResponse;
        this.noAuth = false;
        this.token = PrefsUtils.getString2(this.activity, "teacher_token", "");
    }

    public RequestHelper(Activity activity, String url, Map<String, String> params, boolean rawResponse, boolean noAuth) {
        this.activity = activity;
        this.url = url;
        this.params = params;
        this.rawResponse = rawResponse;
        this.noAuth = noAuth;
        this.token = PrefsUtils.getString2(this.activity, "teacher_token", "");
    }

    public void send() {
        d paramsKymjs = new d();
        for (String key : params.keySet()) {
            paramsKymjs.b(key, params.get(key));
        }
        if (!this.noAuth) {
            paramsKymjs.a("Authentication", this.token);
        }
        com.kymjs.rxvolley.a.c_2 callback = new com.kymjs.rxvolley.a.c_2() {
            @Override
            public void a(String t) {
                f.a("请求到的网址:" + url + CommonUtils.buildParams(params));
                f.a("请求到的数据ALL:" + t);
                if (rawResponse) {
                    listener.onSuccess(t);
                } else if (noAuth) {
                    listener.onSuccess(t);
                } else if (listener != null) {
                    RequsetResultBean requsetResultBean = new Gson().fromJson(t, RequsetResultBean.class);
                    if (requsetResultBean.getHeader().getStatus() == 2) { // 重新登录
                        ToastUtil.showToast(activity, "登录过期，请重新登录！");
                        PrefsUtils.putString2(activity, "teacher_token", "");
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
            public void a(byte[] bytes) {

            }

            @Override
            public void a(int errorNo, String msg) {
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
        com.kymjs.rxvolley.a.f onProgress = new com.kymjs.rxvolley.a.f() {
            @Override
            public void a(long transferredBytes, long totalSize) {
                listener.onProgress(transferredBytes, totalSize);
            }
        };

        new com.kymjs.rxvolley.a_2.a_3().a(url).c(0).b(6).a(0).a(paramsKymjs).a(false).a(onProgress).a(callback).b("UTF-8").a();
    }

    public void showToast(String text) {
        ToastUtil.showToast(activity, text);
    }
}
