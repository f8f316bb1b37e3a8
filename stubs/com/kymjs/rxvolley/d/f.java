// Stand-in for the HTTP client library's log helper, written from this app's calls (RequestHelper).
package com.kymjs.rxvolley.d;

import android.util.Log;

public class f {
    public static void a(String msg) {
        Log.d("HttpClient", msg);
    }
}
