// Stand-in for the HTTP client library's request builder, written from this app's calls
// (RequestHelper). doTask() sends the request with HttpURLConnection on a background thread, a GET
// (method 0, the only one the app sends) with the parameters form-encoded in the query; headers
// are sent, the body is decoded with the encoding, and the progress listener and callback
// are called on the main thread. A network error goes to onFailure(-1, message), an HTTP error
// status to onFailure(status, body or status text). Nothing is cached.
package com.kymjs.rxvolley;

import android.os.Handler;
import android.os.Looper;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.kymjs.rxvolley.client.ProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RxVolley {

    public static class Builder {
        private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "http-request");
                t.setDaemon(true);
                return t;
            }
        });

        private String url;
        private HttpParams params = new HttpParams();
        private ProgressListener progressListener;
        private HttpCallback callback;
        private String encoding = "UTF-8";

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** The method: the app always asks for 0, a GET, the only one sent here. */
        public Builder httpMethod(int method) {
            return this;
        }

        /** Cache time in minutes: nothing is cached here, so it has no effect. */
        public Builder cacheTime(int cacheTime) {
            return this;
        }

        /** Content type: parameters are always form-encoded here (0, the one the app uses). */
        public Builder contentType(int contentType) {
            return this;
        }

        public Builder params(HttpParams params) {
            this.params = params;
            return this;
        }

        /** Whether to cache the answer: nothing is cached here. */
        public Builder shouldCache(boolean shouldCache) {
            return this;
        }

        public Builder progressListener(ProgressListener progressListener) {
            this.progressListener = progressListener;
            return this;
        }

        public Builder callback(HttpCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder encoding(String encoding) {
            this.encoding = encoding;
            return this;
        }

        public void doTask() {
            final Handler main = new Handler(Looper.getMainLooper());
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    try {
                        StringBuilder form = new StringBuilder();
                        for (Map.Entry<String, String> e : params.params.entrySet()) {
                            if (form.length() > 0) form.append('&');
                            String value = e.getValue() == null ? "" : e.getValue();
                            form.append(URLEncoder.encode(e.getKey(), encoding)).append('=').append(URLEncoder.encode(value, encoding));
                        }
                        String target = url;
                        if (form.length() > 0) {
                            target += (url.contains("?") ? "&" : "?") + form;
                        }
                        conn = (HttpURLConnection) new URL(target).openConnection();
                        conn.setConnectTimeout(15000);
                        conn.setReadTimeout(15000);
                        conn.setUseCaches(false);
                        for (Map.Entry<String, String> e : params.headers.entrySet()) {
                            conn.setRequestProperty(e.getKey(), e.getValue());
                        }
                        final int status = conn.getResponseCode();
                        final long total = conn.getContentLengthLong();
                        InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        if (in != null) {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                body.write(buf, 0, n);
                                if (status < 400 && progressListener != null) {
                                    final long read = body.size();
                                    main.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressListener.onProgress(read, total);
                                        }
                                    });
                                }
                            }
                            in.close();
                        }
                        final byte[] bytes = body.toByteArray();
                        final String text = new String(bytes, encoding);
                        if (status >= 400) {
                            final String msg = text.isEmpty() ? status + " " + conn.getResponseMessage() : text;
                            fail(main, status, msg);
                            return;
                        }
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(bytes);
                                    callback.onSuccess(text);
                                }
                            }
                        });
                    } catch (IOException | RuntimeException e) {
                        fail(main, -1, String.valueOf(e));
                    } finally {
                        if (conn != null) conn.disconnect();
                    }
                }
            });
        }

        private void fail(Handler main, final int errorNo, final String msg) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onFailure(errorNo, msg);
                }
            });
        }
    }
}
