/*
 * Checks the main screen's tab switching and its update flow. The tabs are tapped from last to
 * first, and for each the matching fragment must be visible under the tag "tab"+index while any
 * other fragment already made is hidden. The update test waits for the dialog MainActivity shows
 * for a newer server version. It grants storage permissions through the activity's own callback,
 * then drives FileDownloader's service and the main looper until the install intent starts.
 * Finally it compares the stored APK byte for byte with the server's file.
 */
package com.calneza.teacher_client_app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.calneza.teacher_client_app.AppTest;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.fragment.CalendarFragment;
import com.calneza.teacher_client_app.fragment.ClassManageFragment;
import com.calneza.teacher_client_app.fragment.InteractiveZoneFragment;
import com.calneza.teacher_client_app.fragment.PersonCenterFragment;
import com.calneza.teacher_client_app.utils.PrefsUtils;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /**
     * Signs in first, so MainActivity starts with a token.
     */
    private MainActivity open() throws Exception {
        signIn();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void tabsShowTheirFragments() throws Exception {
        MainActivity a = open();
        FragmentManager fm = a.getSupportFragmentManager();
        int[] tabs = {R.id.tab_calendar, R.id.tab_class_manage, R.id.tab_interactive_zone, R.id.tab_person_center};
        Class<?>[] types = {CalendarFragment.class, ClassManageFragment.class, InteractiveZoneFragment.class, PersonCenterFragment.class};
        // Going from the last tab down, tabs below i have never been opened yet, which is why a
        // null fragment is allowed for them.
        for (int i = 3; i >= 0; i--) {
            find(a, tabs[i]).performClick();
            // Runs the pending fragment transaction before the tags are looked up.
            shadowOf(getMainLooper()).idle();
            Fragment shown = fm.findFragmentByTag("tab" + i);
            assertTrue(types[i].isInstance(shown));
            assertTrue(shown.isVisible());
            for (int j = 0; j < 4; j++) {
                Fragment other = fm.findFragmentByTag("tab" + j);
                assertTrue(j == i || other == null || other.isHidden());
            }
        }
    }

    @Test
    public void newerVersionShowsUpdaterDialogAndDownloadInstalls() throws Exception {
        MainActivity a = open();
        // The server offers 1.0.1 to this 1.0.0.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本升级", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("1. 课程表可按日查看课程"));
        // Once the dialog is up, the flag is stored as false; the default true proves the key was
        // written.
        assertFalse(PrefsUtils.getBoolean(app, "isNewVersion", true));

        // The library's download service is created in place and its binder is registered, so its
        // bindService call connects under Robolectric.
        Class<?> c = FileDownloadService.SeparateProcessService.class;
        IBinder b = ((FileDownloadService) Robolectric.buildService((Class) c).create().get()).onBind(new Intent(app, c));
        shadowOf((Application) app).setComponentNameAndServiceForBindService(new ComponentName(app, c), b);

        // Without storage permissions the button asks for them; granted, the download starts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ShadowActivity shadow = shadowOf(a);
        // The same request code must be handed back to onRequestPermissionsResult below.
        assertEquals(0x3e7, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(storage, shadow.getLastRequestedPermission().requestedPermissions);
        // Discards any activity start from the click, so that the loop below waits only for the
        // install intent.
        shadow.getNextStartedActivity();
        shadowOf((Application) app).grantPermissions(storage);
        // The permission result is delivered by calling the callback directly with the granted
        // codes.
        a.onRequestPermissionsResult(0x3e7, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // FileDownloader posts delayed messages: the clock moves on until the install is asked for.
        long end = System.currentTimeMillis() + 20000;
        while (shadow.peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Intent install = shadow.getNextStartedActivity();
        assertNotNull("no install intent", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        // The APK is offered through the app's file provider as a content URI, not as a file path.
        assertEquals("content://com.calneza.teacher_client_app.fileProvider/external/teacher_client_app.apk", install.getData().toString());
        File apk = new File(Environment.getExternalStorageDirectory(), "teacher_client_app.apk");
        // The file on external storage must match the server's APK exactly.
        try (InputStream in = new URL("https://api.example:8080/education-web-app/apk/teacher_client_app.apk").openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }
}
