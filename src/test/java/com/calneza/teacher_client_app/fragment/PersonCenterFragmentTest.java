/*
 * Tests the person tab of MainActivity. open() signs in, waits for the version-check dialog and
 * dismisses it, then switches to "tab3" and returns the fragment's view. The tests check the
 * profile fields and red dots, that each entry starts its screen, that a picked head image is
 * uploaded, stored and served back, and that logout clears the token and opens the login screen.
 * open() stores the activity in main, so every test must call it before it uses main.
 */
package com.calneza.teacher_client_app.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calneza.teacher_client_app.AppTest;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.activity.ChangePasswordActivity;
import com.calneza.teacher_client_app.activity.HomeworkRecordsActivity;
import com.calneza.teacher_client_app.activity.LoginActivity;
import com.calneza.teacher_client_app.activity.MainActivity;
import com.calneza.teacher_client_app.activity.MessageActivity;
import com.calneza.teacher_client_app.activity.PersonalDataActivity;
import com.calneza.teacher_client_app.activity.StudentListActivity;
import com.calneza.teacher_client_app.activity.TeachingCourseActivity;
import com.calneza.teacher_client_app.utils.ClickGuard;
import com.calneza.teacher_client_app.utils.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonCenterFragmentTest extends AppTest {

    private MainActivity main;

    /** MainActivity after its version check answered (the update dialog is up), on the person tab. */
    private View open() throws Exception {
        signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The update dialog appears once the version check answers; dismissing it keeps later
        // getLatestAlertDialog calls pointing at the dialogs these tests open.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        find(main, R.id.tab_person_center).performClick();
        shadowOf(getMainLooper()).idle();
        ClickGuard.isRapidClick(0, 0);
        return main.getSupportFragmentManager().findFragmentByTag("tab3").getView();
    }

    @Test
    public void profileAndRedDots() throws Exception {
        // The flag is set before open(), so the fragment already sees it when its view is first
        // filled.
        PrefsUtils.putBoolean(app, "isHaveNewMessage", true);
        View v = open();
        assertEquals("王丽", ((TextView) v.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(PHONE, ((TextView) v.findViewById(R.id.tv_user_num)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.message_red_point).getVisibility());
        // The server offers 1.0.1 to this 1.0.0: not the latest, so the version dot shows.
        assertEquals("1.0.0", ((TextView) v.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.version_red_point).getVisibility());
    }

    @Test
    public void everyEntryStartsItsActivity() throws Exception {
        View v = open();
        ShadowActivity shadow = shadowOf(main);
        // entries and screens are parallel arrays; the button at index i must start the screen at
        // index i.
        int[] entries = {R.id.btn_curriculum, R.id.btn_student_list, R.id.btn_homework_records,
                R.id.btn_message_center, R.id.btn_change_password};
        Class<?>[] screens = {TeachingCourseActivity.class, StudentListActivity.class, HomeworkRecordsActivity.class,
                MessageActivity.class, ChangePasswordActivity.class};
        for (int i = 0; i < entries.length; i++) {
            v.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        v.findViewById(R.id.btn_edit_per_data).performClick();
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        assertEquals(PersonalDataActivity.class.getName(), edit.intent.getComponent().getClassName());
        // Editing the profile is started for result, with request code 666.
        assertEquals(666, edit.requestCode);
    }

    @Test
    public void pickedHeadImageIsUploadedAndStored() throws Exception {
        View v = open();
        // With these permissions granted, the head tap starts the picker directly instead of
        // asking for them.
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        v.findViewById(R.id.head_img).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // The picker's results are sent back through this intent and request code 101.
        assertEquals(101, picker.requestCode);

        // A picked file that can't be read fails the upload and changes nothing.
        String before = PrefsUtils.getString(app, "headImg", "");
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("CAMEAR_PATH", "/no/such/file.png"));
        awaitToast("上传头像失败，请稍后再试！");
        assertEquals(before, PrefsUtils.getString(app, "headImg", ""));

        // These twelve bytes are written to a cache file, and later they must come back unchanged
        // from the uploaded address.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 0};
        File file = new File(app.getCacheDir(), "head.png");
        Files.write(file.toPath(), png);
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("CAMEAR_PATH", file.getAbsolutePath()));
        awaitToast("修改成功");
        String url = "https://api.example:8080/education-web-app/upload/head_1_1.png";
        // The stored headImg must become this upload address, and the server's profile must report
        // the same address.
        await(() -> url.equals(PrefsUtils.getString(app, "headImg", "")));
        assertTrue(get("teacherInfo/getInfoByTel?phoneNum=" + PHONE, token()).contains("\"headImg\":\"" + url + "\""));
        // Reading the address back shows the server stored the exact bytes sent.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }
    }

    @Test
    public void logoutClearsTokenAndOpensLogin() throws Exception {
        View v = open();
        v.findViewById(R.id.btn_exit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出登录？", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog runs logout; the idle lets the queued work finish before the
        // checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("", token());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started with isReset set to true, and the main screen finishes.
        assertTrue(login.getBooleanExtra("isReset", false));
        assertTrue(main.isFinishing());
    }
}
