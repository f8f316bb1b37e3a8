// Stand-in for the photo picker library's builder, written from this app's calls (PhotoPickerUtils).
// start(activity) starts PickActivity for a result with request code 101; it lets the user choose an
// image with the system's chooser and answers with the chosen image's file path in the extra
// "CAMEAR_PATH". The options before it (count, camera, crop and its aspect, toolbar colours and
// title margin) style the library's own screens, which this stand-in does not have, so they change
// nothing.
package com.walkermanx.photopicker;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {
    public static final int REQUEST_CODE = 101;
    public static final String EXTRA_PATH = "CAMEAR_PATH";

    public static PhotoPicker builder() {
        return new PhotoPicker();
    }

    public PhotoPicker setPhotoCount(int photoCount) {
        return this;
    }

    public PhotoPicker setShowCamera(boolean showCamera) {
        return this;
    }

    public PhotoPicker setCrop(boolean crop) {
        return this;
    }

    public PhotoPicker setCropXY(int aspectX, int aspectY) {
        return this;
    }

    public PhotoPicker setCropColors(int toolbarColor, int statusBarColor, int titleColor) {
        return this;
    }

    public PhotoPicker setToolbarTitleMarginStart(int titleMarginStartDimen) {
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PickActivity.class), REQUEST_CODE);
    }
}
