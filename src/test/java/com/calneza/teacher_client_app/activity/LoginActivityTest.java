/*
 * Exercises the login screen, checking both what it shows and what it leaves in preferences. A
 * successful login stores the phone number, teacher id, token and an encrypted password, then
 * starts MainActivity and finishes. A failed login or an expired stored token clears the saved
 * credentials instead. With a token stored, the screen logs in by itself unless the isReset extra
 * is given, in which case the form appears at once. Validation runs in a fixed order, and each
 * failed check shows one toast and stops.
 */
package com.calneza.teacher_client_app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calneza.teacher_client_app.AppTest;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.utils.DesUtils;
import com.calneza.teacher_client_app.utils.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    /**
     * setup() runs create, start and resume, so the views are in place when the caller looks them
     * up.
     */
    private LoginActivity start(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }


    private static void type(LoginActivity a, String phone, String password) {
        ((EditText) find(a, R.id.et_phone_num)).setText(phone);
        ((EditText) find(a, R.id.et_passwrod)).setText(password);
    }

    /**
     * Waits until some activity is started, then consumes that intent and checks that it is
     * MainActivity and that login finished itself.
     */
    private static void awaitMain(LoginActivity a) {
        ShadowActivity shadow = shadowOf(a);
        await(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginSavesPrefsAndOpensMain() throws Exception {
        LoginActivity a = start(new Intent());
        // The agreement box must be ticked first, or the login is refused before any request.
        tap(find(a, R.id.login_check_box));
        type(a, PHONE, PASSWORD);
        tap(find(a, R.id.btn_login));
        awaitMain(a);
        assertEquals(PHONE, PrefsUtils.getString(app, "phoneNum", ""));
        assertEquals("1", PrefsUtils.getString(app, "id", ""));
        assertFalse(token().isEmpty());
        // The stored token is accepted by the server right after login.
        assertTrue(get("teacherLogin/getCountUnreadByUserId?teacherId=1", token()).contains("\"status\":0"));
        String saved = PrefsUtils.getString(app, "password", "");
        // The saved form differs from the plain text, yet decrypts with DesUtils under the key
        // string "password" back to it.
        assertNotEquals(PASSWORD, saved);
        assertEquals(PASSWORD, DesUtils.decrypt(saved, "password"));
        assertTrue(PrefsUtils.getBoolean(app, "isHaveNewMessage", false));
    }

    @Test
    public void checksRunInOrderEachWithItsToast() {
        LoginActivity a = start(new Intent());
        View login = find(a, R.id.btn_login);
        type(a, "", "");
        tap(login);
        // The agreement check comes first, so empty fields are not reported yet.
        assertEquals("对不起，请阅读用户协议并同意后才可登录", ShadowToast.getTextOfLatestToast());
        // Tapping login_tv_1 ticks the checkbox, as the next assertion shows.
        tap(find(a, R.id.login_tv_1));
        assertTrue(((CheckBox) find(a, R.id.login_check_box)).isChecked());
        tap(login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits are not taken as a valid phone number.
        type(a, "1380013800", "");
        tap(login);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(a, PHONE, "");
        tap(login);
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());
        // Exactly one toast per tap, and no activity was started.
        assertEquals(4, ShadowToast.shownToastCount());
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsMessageAndClearsPrefs() throws Exception {
        PrefsUtils.putString(app, "phoneNum", PHONE);
        PrefsUtils.putString(app, "password", DesUtils.encrypt(PASSWORD, "password"));
        LoginActivity a = start(new Intent());
        EditText password = find(a, R.id.et_passwrod);
        assertEquals(PHONE, ((EditText) find(a, R.id.et_phone_num)).getText().toString());
        assertEquals(PASSWORD, password.getText().toString());
        tap(find(a, R.id.login_check_box));
        password.setText("000000");
        tap(find(a, R.id.btn_login));
        awaitToast("登录失败，请检查用户名或密码是否输入正确！");
        // Credentials are overwritten with "" rather than removed, since the default null is not
        // returned.
        assertEquals("", PrefsUtils.getString(app, "phoneNum", null));
        assertEquals("", PrefsUtils.getString(app, "password", null));
        assertEquals("", password.getText().toString());
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void storedTokenLogsInAutomaticallyUnlessExpired() throws Exception {
        signIn();
        LoginActivity a = start(new Intent());
        // With a stored token the launcher image stays visible while the automatic login runs.
        assertEquals(View.VISIBLE, find(a, R.id.img_launcher).getVisibility());
        awaitMain(a);

        PrefsUtils.putString(app, "teacher_token", "expired");
        PrefsUtils.putString(app, "password", DesUtils.encrypt(PASSWORD, "password"));
        LoginActivity b = start(new Intent());
        awaitToast("登录过期，请重新登录！");
        assertEquals(View.GONE, find(b, R.id.img_launcher).getVisibility());
        // The expired token and saved password are both reset to "" and the form is shown.
        assertEquals("", token());
        assertEquals("", PrefsUtils.getString(app, "password", null));
        assertNull(shadowOf(b).peekNextStartedActivity());
    }

    @Test
    public void resetStartShowsFormAtOnceAndClearsPassword() throws Exception {
        PrefsUtils.putString(app, "phoneNum", PHONE);
        PrefsUtils.putString(app, "password", DesUtils.encrypt(PASSWORD, "password"));
        LoginActivity a = start(new Intent().putExtra("isReset", true));
        assertEquals(View.GONE, find(a, R.id.img_launcher).getVisibility());
        // isReset clears the stored password at start. The login below still succeeds without
        // typing, so the fields hold working credentials when the button is tapped.
        assertEquals("", PrefsUtils.getString(app, "password", null));
        tap(find(a, R.id.login_check_box));
        tap(find(a, R.id.btn_login));
        awaitMain(a);

        // With a token still stored, the form's controls work as well.
        PrefsUtils.putString(app, "teacher_token", "stored");
        LoginActivity b = start(new Intent().putExtra("isReset", true));
        tap(find(b, R.id.tv_agreement));
        assertEquals(AgreementActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    /** A login or unread-count request that fails leaves the button working for the next try. */
    @Test
    public void failedRequestsLetTheLoginButtonTryAgain() throws Exception {
        LoginActivity a = start(new Intent());
        tap(find(a, R.id.login_check_box));
        type(a, PHONE, PASSWORD);
        // The first attempt fails while the server is down; the second tap must still send a
        // request.
        whileServerDown(() -> tap(find(a, R.id.btn_login)));
        tap(find(a, R.id.btn_login));
        awaitMain(a);

        // The login answer waits in the main looper while the server goes down, so the unread check fails.
        PrefsUtils.putString(app, "teacher_token", "");
        // An empty token keeps b from logging in by itself, so its form is used.
        LoginActivity b = start(new Intent());
        tap(find(b, R.id.login_check_box));
        type(b, PHONE, PASSWORD);
        tap(find(b, R.id.btn_login));
        holdRequests().countDown();
        whileServerDown(() -> { });
        // The failed unread check opens nothing, and the next tap succeeds.
        assertNull(shadowOf(b).peekNextStartedActivity());
        tap(find(b, R.id.btn_login));
        awaitMain(b);
    }

    @Test
    public void clearButtonsEmptyTheFields() {
        LoginActivity a = start(new Intent());
        type(a, PHONE, PASSWORD);
        tap(find(a, R.id.img_delete_phone_num));
        assertEquals("", ((EditText) find(a, R.id.et_phone_num)).getText().toString());
        assertEquals(PASSWORD, ((EditText) find(a, R.id.et_passwrod)).getText().toString());
        tap(find(a, R.id.img_delete_password));
        assertEquals("", ((EditText) find(a, R.id.et_passwrod)).getText().toString());
    }

    @Test
    public void agreementLinkOpensAgreement() {
        LoginActivity a = start(new Intent());
        tap(find(a, R.id.tv_agreement));
        assertEquals(AgreementActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
