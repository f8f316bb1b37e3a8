/*
 * Checks that ChatActivity hands its start extras to the fragment in R.id.layout_chat and asks for
 * PermissionUtils.REQUIRED_PERMISSIONS with request code 501. It also checks that a denied
 * permission brings up a dialog, that back finishes the activity with result code 777, and that
 * destroying the activity clears the static ChatActivity.instance. All steps share one activity,
 * so their order matters. The denial is answered before back is pressed, and the permissions are
 * granted only after the first activity is destroyed, so the second start can show that nothing is
 * requested once they are held.
 */
package com.calneza.teacher_client_app.chat;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.calneza.teacher_client_app.AppTest;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.utils.PermissionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatActivityTest extends AppTest {

    @Test
    public void fragmentGetsTheExtrasPermissionsAreAskedAndLeavingGives777() {
        Intent intent = new Intent().putExtra("userId", "p13700000002").putExtra("PrentName", "小红妈妈");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity a = controller.get();
        assertSame(a, ChatActivity.instance);
        Fragment chat = a.getSupportFragmentManager().findFragmentById(R.id.layout_chat);
        assertEquals("p13700000002", chat.getArguments().getString("userId"));
        assertEquals("小红妈妈", chat.getArguments().getString("PrentName"));

        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(501, request.requestCode);
        assertArrayEquals(PermissionUtils.REQUIRED_PERMISSIONS, request.requestedPermissions);
        // Only the first result is denied and the rest are 0, so the dialog has to come from that
        // one denied entry.
        a.onRequestPermissionsResult(501, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, 0, 0, 0});
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未开启本应用所需相关权限，请到权限里手动开启相关权限，以方便您正常使用", shadowOf(denied).getMessage().toString());

        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(777, shadowOf(a).getResultCode());
        // ChatActivity.instance is expected to be null only after destroy, so the full pause, stop
        // and destroy run is needed before the check below.
        controller.pause().stop().destroy();
        assertNull(ChatActivity.instance);

        // Granting on the application shadow means the next activity already holds every required
        // permission, so its setup must issue no request at all; the last requested permission is
        // then null.
        shadowOf(a.getApplication()).grantPermissions(PermissionUtils.REQUIRED_PERMISSIONS);
        ChatActivity granted = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }
}
