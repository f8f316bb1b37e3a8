// Stand-in for the photo picker library's builder, written from this app's calls (PhotoPickerUtils).
// a(activity) starts PickActivity for a result with request code 101; it lets the user choose an
// image with the system's chooser and answers with the chosen image's file path in the extra
// "CAMEAR_PATH". The options before it (count, flags, aspect, toolbar colours and margin) style
// the library's own screens, which this stand-in does not have, so they change nothing.
package com.walkermanx.photopicker;

import android.app.Activity;
import android.content.Intent;

public class a_2 {
    public static final int REQUEST_CODE = 101;
    public static final String EXTRA_PATH = "CAMEAR_PATH";

    public static a_2 a() {
        return new a_2();
    }

    public a_2 a(int photoCount) {
        return this;
    }

    public a_2 a(boolean option) {
        return this;
    }

    public a_2 b(boolean option) {
        return this;
    }

    public a_2 a(int aspectX, int aspectY) {
        return this;
    }

    public a_2 a(int toolbarColor, int statusBarColor, int titleColor) {
        return this;
    }

    public a_2 b(int titleMarginStartDimen) {
        return this;
    }

    public void a(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PickActivity.class), REQUEST_CODE);
    }
}
