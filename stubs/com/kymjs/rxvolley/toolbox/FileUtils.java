// Stand-in for the HTTP client library's file helper, written from this app's calls (AppUpdater):
// getSDCardPath() is the external storage folder that downloads are saved to.
package com.kymjs.rxvolley.toolbox;

import android.os.Environment;

public class FileUtils {
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
