/*
 * Drives the change-password screen after signing in. Asking for an SMS code starts a 60-second
 * countdown on the send button, and a valid code with two matching new passwords changes the
 * password on the server. The server is then asked directly which password logs in.
 */
package com.calneza.teacher_client_app.activity;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calneza.teacher_client_app.AppTest;
import com.calneza.teacher_client_app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import school.server.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChangePasswordActivityTest extends AppTest {

    private ChangePasswordActivity start() throws Exception {
        // Signs in before the screen is built, so prefs already hold the phone number and token
        // when it is created.
        signIn();
        return Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    private static void fill(ChangePasswordActivity a, String code, String pwd1, String pwd2) {
        ((EditText) find(a, R.id.verification_code)).setText(code);
        ((EditText) find(a, R.id.new_pwd1)).setText(pwd1);
        ((EditText) find(a, R.id.new_pwd2)).setText(pwd2);
        find(a, R.id.btn_update_pwd).performClick();
    }

    @Test
    public void smsCodeCountdownThenNewPasswordLogsIn() throws Exception {
        ChangePasswordActivity a = start();
        assertEquals("短信验证将发至：" + PHONE, ((TextView) find(a, R.id.send_message_lab)).getText().toString());
        TextView send = find(a, R.id.btn_send_code);
        send.performClick();
        awaitToast("验证码已发送");
        // Reads the code the server issued for this phone straight from the server.
        String code = SchoolServer.lastSmsCode(PHONE);
        assertNotNull(code);
        assertEquals("60秒后重新发送", send.getText().toString());
        assertFalse(send.isClickable());
        // idleFor moves the paused main looper's clock. One second takes the label from 60 to 59,
        // and 59 more reach the end, where the button can be clicked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新发送", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("重新发送", send.getText().toString());
        assertTrue(send.isClickable());

        fill(a, code, "abc123", "abc123");
        awaitToast("修改成功！");
        assertTrue(a.isFinishing());
        // Status 0 for the new password and status 1 for the old one show that the change reached
        // the server.
        assertTrue(get("teacherLogin/login?phoneNum=" + PHONE + "&password=abc123", null).contains("\"status\":0"));
        assertTrue(get("teacherLogin/login?phoneNum=" + PHONE + "&password=" + PASSWORD, null).contains("\"status\":1"));
    }

    @Test
    public void checksRunInOrderAndWrongCodeShowsServerMessage() throws Exception {
        ChangePasswordActivity a = start();
        // Each call fills one more field, so the toast names the first check that fails. These
        // checks send no request, so the toast is read at once.
        fill(a, "", "", "");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        fill(a, "123456", "", "");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        fill(a, "123456", "abc123", "");
        assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast());
        fill(a, "123456", "abc123", "abc124");
        assertEquals("两次输入的密码不一制，请重新输入", ShadowToast.getTextOfLatestToast());

        find(a, R.id.btn_send_code).performClick();
        awaitToast("验证码已发送");
        String code = SchoolServer.lastSmsCode(PHONE);
        // Picks a code that cannot match the one issued: "111111" if the server sent "000000",
        // otherwise "000000".
        fill(a, code.equals("000000") ? "111111" : "000000", "abc123", "abc123");
        awaitToast("验证码错误");
        assertFalse(a.isFinishing());
        assertTrue(get("teacherLogin/login?phoneNum=" + PHONE + "&password=" + PASSWORD, null).contains("\"status\":0"));
    }
}
