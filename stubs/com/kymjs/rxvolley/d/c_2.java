// Stand-in for the HTTP client library's file helper, written from this app's calls (AppUpdater):
// a() is the external storage folder that downloads are saved to.
package com.kymjs.rxvolley.d;

import android.os.Environment;

public class c_2 {
    public static String a() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
