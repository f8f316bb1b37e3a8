// Stand-in for the HTTP client library's log helper, written from this app's calls (RequestHelper).
package com.kymjs.rxvolley.toolbox;

import android.util.Log;

public class Loger {
    public static void debug(String msg) {
        Log.d("HttpClient", msg);
    }
}
