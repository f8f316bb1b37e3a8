package com.calneza.teacher_client_app.utils;

import android.app.Activity;

import com.calneza.teacher_client_app.R;

public class PhotoPickerUtils {
    public static void openPhotoPicker(Activity activity) {
        com.walkermanx.photopicker.a_2.a().a(1).a(false).b(true).a(1, 1).
                a(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.bg_color_white).
                b(R.dimen.__picker_toolbar_title_margin_start).a(activity);
    }

}
