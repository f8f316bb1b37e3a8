/*
 * Starts the PhotoPicker library's picker from the given activity for a single image, with no
 * camera entry, cropped to a 1:1 square and styled with the app's colour and dimension resources.
 */
package com.calneza.teacher_client_app.utils;

import android.app.Activity;

import com.calneza.teacher_client_app.R;
import com.walkermanx.photopicker.PhotoPicker;

public class PhotoPickerUtils {
    public static void openPhotoPicker(Activity activity) {
        PhotoPicker.builder().setPhotoCount(1).setShowCamera(false).setCrop(true).setCropXY(1, 1).
                setCropColors(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.bg_color_white).
                setToolbarTitleMarginStart(R.dimen.__picker_toolbar_title_margin_start).start(activity);
    }

}
