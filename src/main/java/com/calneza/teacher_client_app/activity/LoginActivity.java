/*
 * Shows a splash image over a phone-and-password login form, then either logs in with saved
 * credentials or waits for the user. A manual login posts to the teacher login endpoint and saves
 * the returned profile, token and DES-encrypted password to preferences. It then calls
 * checkUnreadMessages with the returned id and IM username. That call records whether unread
 * messages exist and then logs into the Hyphenate chat client, whose success opens MainActivity
 * and finishes this activity. A saved token skips the form and enters the same unread-count step
 * directly, with loginEnabled, the splash image's visibility and the preferences as the state
 * these steps share.
 */
package com.calneza.teacher_client_app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.calneza.teacher_client_app.BaseApplication;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.listener.OnRequestSuccessListener;
import com.calneza.teacher_client_app.net.ApiUrls;
import com.calneza.teacher_client_app.net.RequestHelper;
import com.calneza.teacher_client_app.bean.GetMessageStatusBean;
import com.calneza.teacher_client_app.bean.LoginBean;
import com.calneza.teacher_client_app.bean.RequsetResultBean;
import com.calneza.teacher_client_app.utils.ClickGuard;
import com.calneza.teacher_client_app.utils.DesUtils;
import com.calneza.teacher_client_app.utils.NetworkUtils;
import com.calneza.teacher_client_app.utils.PermissionUtils;
import com.calneza.teacher_client_app.utils.PrefsUtils;
import com.calneza.teacher_client_app.utils.KeyboardHelper;
import com.calneza.teacher_client_app.utils.StatusBarHelper;
import com.calneza.teacher_client_app.utils.CommonUtils;
import com.calneza.teacher_client_app.utils.ToastUtil;

import java.util.Map;

public class LoginActivity extends Activity {
    /**
     * Full-screen splash overlay. Its visibility also tells loginIm whether to show a progress
     * dialog: one appears only once the overlay is gone, so during auto-login the splash itself is
     * the waiting screen.
     */
    private ImageView launcherImage;
    ImageView backButton;
    ImageView deletePhoneButton;
    ImageView deletePasswordButton;
    EditText phoneEdit;
    EditText passwordEdit;
    View phoneUnderline;
    View passwordUnderline;
    TextView loginButton;
    TextView agreementText;
    TextView loginTextView;
    CheckBox agreementCheckBox;
    /**
     * Created only in loginIm, and only when the splash is hidden, so it can still be null when
     * the IM callbacks run; both dismiss calls check for null first.
     */
    private ProgressDialog progressDialog;
    /**
     * Cleared when a login request goes out with the network up. Set back on rejected credentials,
     * on a failed login or unread-count request, on an unread-count error, or on an IM login error.
     * While false, tapping the login button only hides the keyboard.
     */
    boolean loginEnabled = true;    //登录按钮是否可以点击
    /**
     * One listener shared by every clickable view, dispatching on the view id. The back button is
     * wired in onCreate, and the other views are wired through setClickListeners.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Drops taps on the same view that ClickGuard judges too quick after the previous one.
            if (ClickGuard.isFastClick(view))
                return;
            switch (view.getId()) {
                case R.id.tv_agreement:/* 弹出用户协议 */
                    Intent intent = new Intent(LoginActivity.this, AgreementActivity.class);
                    startActivity(intent);
                    break;
                case R.id.login_back_btn:/* 返回 */
                    goBack();
                    break;
                case R.id.img_delete_phone_num: /* 清空手机号输入框 */
                    phoneEdit.setText("");
                    // Makes the emptied field focusable and moves focus and the touch cursor to
                    // it, so the user can type again without tapping it.
                    phoneEdit.setFocusable(true);
                    phoneEdit.setFocusableInTouchMode(true);
                    phoneEdit.requestFocus();
                    phoneEdit.requestFocusFromTouch();
                    break;
                case R.id.img_delete_password: /* 清空密码输入框 */
                    passwordEdit.setText("");
                    passwordEdit.setFocusable(true);
                    passwordEdit.setFocusableInTouchMode(true);
                    passwordEdit.requestFocus();
                    passwordEdit.requestFocusFromTouch();
                    break;
                // Tapping the label flips the checkbox, so the text next to the box works as part
                // of the same toggle.
                case R.id.login_tv_1: /* 用户协议前的复选框 */
                    if (agreementCheckBox.isChecked()) {
                        agreementCheckBox.setChecked(false);
                    } else {
                        agreementCheckBox.setChecked(true);
                    }
                    break;
                case R.id.btn_login: /* 登录按钮 */
                    // The keyboard is hidden on every tap, even when the agreement is unchecked or
                    // a login is already in progress.
                    new KeyboardHelper(LoginActivity.this).hideKeyboard(loginButton);
                    if (agreementCheckBox.isChecked()) {
                        if (loginEnabled) {
                            // Checks run in order: agreement, non-empty phone, exactly 11
                            // characters, non-empty password. For example, a 10-character entry
                            // such as 1380013800 stops at the length check. Only the length is
                            // checked here, not the characters.
                            if (CommonUtils.isEmpty(phoneEdit.getText().toString())) {
                                ToastUtil.showToast(LoginActivity.this, "请输入手机号");
                            } else {
                                if (phoneEdit.getText().toString().length() != 11) {
                                    ToastUtil.showToast(LoginActivity.this, "请输入正确的手机号");
                                } else if (CommonUtils.isEmpty(passwordEdit.getText())) {
                                    ToastUtil.showToast(LoginActivity.this, "请输入登录密码");
                                } else {
                                    //点击登录，跳转主界面
                                    login(phoneEdit.getText().toString(), passwordEdit.getText().toString());
                                }
                            }
                        }
                    } else {
                        ToastUtil.showToast(LoginActivity.this, "对不起，请阅读用户协议并同意后才可登录");
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Posted 2000 ms after onCreate when no token is saved. It hides the splash, restores the
     * system bars, and then asks for PermissionUtils.REQUIRED_PERMISSIONS with request code 501,
     * which onRequestPermissionsResult matches. Any exception is printed and swallowed.
     */
    Runnable hideLauncherRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Drops any other pending copy of this runnable so the permission request is made
                // once per posting.
                handler.removeCallbacks(hideLauncherRunnable);
                launcherImage.setVisibility(View.GONE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                PermissionUtils.requestPermissions(LoginActivity.this, PermissionUtils.REQUIRED_PERMISSIONS, 501);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Built with no looper argument while the activity is constructed, so posted runnables run on
     * the main thread and may touch views.
     */
    private Handler handler = new Handler();

    /**
     * 有token时用保存的账号自动登录，否则显示登录界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarHelper(this);
        setContentView(R.layout.activity_login);
        BaseApplication.init();
        backButton = (ImageView) findViewById(R.id.login_back_btn);
        deletePhoneButton = (ImageView) findViewById(R.id.img_delete_phone_num);
        deletePasswordButton = (ImageView) findViewById(R.id.img_delete_password);
        phoneEdit = (EditText) findViewById(R.id.et_phone_num);
        passwordEdit = (EditText) findViewById(R.id.et_passwrod);
        launcherImage = (ImageView) findViewById(R.id.img_launcher);
        // The splash starts visible and full-screen; each branch at the end of onCreate decides
        // when it is hidden.
        launcherImage.setVisibility(View.VISIBLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        phoneUnderline = findViewById(R.id.login_phone_underline);
        passwordUnderline = findViewById(R.id.login_pwd_underline);
        loginButton = (TextView) findViewById(R.id.btn_login);
        agreementCheckBox = (CheckBox) findViewById(R.id.login_check_box);
        agreementText = (TextView) findViewById(R.id.tv_agreement);
        loginTextView = (TextView) findViewById(R.id.login_tv_1);
        // Only the back button is wired here; every branch below calls setClickListeners for the
        // rest.
        backButton.setOnClickListener(clickListener);

        //手机号直接读取SP中的数据
        String phoneNum = PrefsUtils.getString(this, "phoneNum", "");
        //密码需要解密后放到需要输入密码的位置
        String password = PrefsUtils.getString(this, "password", "");
        // Reverses the encryption done after a successful login, using the same key string. If
        // decryption throws, password keeps the stored string unchanged.
        try {
            password = DesUtils.decrypt(password, "password");
        } catch (Exception e) {
            e.printStackTrace();
        }
        phoneEdit.setText(phoneNum);
        passwordEdit.setText(password);

        //密码为空而手机号不为空时，密码输入框获取焦点
        if (CommonUtils.isEmpty(password) && CommonUtils.isNotEmpty(phoneNum)) {
            passwordEdit.setFocusable(true);
            passwordEdit.setFocusableInTouchMode(true);
            passwordEdit.requestFocus();
            passwordEdit.requestFocusFromTouch();
        }

        String teacher_token = PrefsUtils.getString(this, "teacher_token", "");
        // A reset launch shows the form at once with no splash delay and no permission request.
        // Without a token, the stored password is also cleared so it is not filled in on later
        // launches.
        if (getIntent().getBooleanExtra("isReset", false)) {
            launcherImage.setVisibility(View.GONE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            if (CommonUtils.isEmpty(teacher_token)) {
                PrefsUtils.putString(LoginActivity.this, "password", "");
            }
            setClickListeners();
        } else if (CommonUtils.isEmpty(teacher_token)) {//没有token时，2秒后隐藏启动图并申请权限
            handler.postDelayed(hideLauncherRunnable, 2000);
            setClickListeners();
        } else {
            launcherImage.setVisibility(View.VISIBLE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            String id = PrefsUtils.getString(this, "id", "");
            String tImUsername = PrefsUtils.getString(this, "tImUsername", "");
            // Auto-login needs both the saved teacher id and the IM username written by a previous
            // successful login.
            if (CommonUtils.isNotEmpty(id) && CommonUtils.isNotEmpty(tImUsername)) {
                checkUnreadMessages(id, tImUsername);
                setClickListeners();
            } else {
                setClickListeners();
            }
        }
    }

    /**
     * Wires every form view except the back button to the shared listener.
     */
    private void setClickListeners() {
        deletePhoneButton.setOnClickListener(clickListener);
        deletePasswordButton.setOnClickListener(clickListener);
        agreementText.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        loginTextView.setOnClickListener(clickListener);
    }

    /**
     * 用手机号和密码登录
     */
    private void login(final String phone, final String password) {
        // Offline, the flag is set back to true and a toast asks the user to check the network, so
        // a later tap can try again.
        boolean connected = NetworkUtils.isNetworkAvailable(this);
        if (connected) {
            loginEnabled = false;
        } else {
            loginEnabled = true;
            ToastUtil.showToast(this, "请检查您的网络");
        }
        Map<String, String> map = CommonUtils.newParams();
        map.put("phoneNum", phone);
        map.put("password", password);
        final RequestHelper requestHelper = new RequestHelper(this, ApiUrls.teacherUrl + "teacherLogin/login", map, false, true);
        requestHelper.send();
        requestHelper.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onSuccess(String jsonData) {
                LoginBean loginBean = new Gson().fromJson(jsonData, LoginBean.class);
                // Status 0 means the credentials were accepted. Any other status goes to the
                // branch below.
                if (loginBean.getHeader().getStatus() == 0) {
                    PrefsUtils.putString(LoginActivity.this, "phoneNum", phone);
                    PrefsUtils.putString(LoginActivity.this, "id", String.valueOf(loginBean.getData().getId()));
                    PrefsUtils.putString(LoginActivity.this, "tImUsername", loginBean.getData().getImUsername());
                    PrefsUtils.putString(LoginActivity.this, "headImg", loginBean.getData().getHeadImg());
                    PrefsUtils.putString(LoginActivity.this, "teacherName", loginBean.getData().getTeacherName());
                    PrefsUtils.putString(LoginActivity.this, "teacher_token", loginBean.getData().getToken());
                    // The password is encrypted under the same key string onCreate decrypts with,
                    // so the form can be refilled on the next launch.
                    String encryptedPassword = password;
                    try {
                        encryptedPassword = DesUtils.encrypt(encryptedPassword, "password");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PrefsUtils.putString(LoginActivity.this, "password", encryptedPassword);//加密后的密码
                    // loginEnabled stays false through the unread-count and IM steps until one of
                    // their error paths resets it or MainActivity opens.
                    checkUnreadMessages(String.valueOf(loginBean.getData().getId()), loginBean.getData().getImUsername());
                } else {
                    // A rejection clears the saved phone, password and token, so the next launch
                    // opens an empty form instead of auto-login.
                    loginEnabled = true;
                    PrefsUtils.putString(LoginActivity.this, "phoneNum", "");
                    PrefsUtils.putString(LoginActivity.this, "password", "");
                    PrefsUtils.putString(LoginActivity.this, "teacher_token", "");
                    passwordEdit.setText("");
                    ToastUtil.showToast(LoginActivity.this, "登录失败，请检查用户名或密码是否输入正确！");
                }
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
            }

            @Override
            public void onFailure(int errCode, String message) {
                // A transport failure only re-enables the button; no message is shown from this
                // listener.
                loginEnabled = true;
            }
        });
    }

    /**
     * 检查未读消息总数，并自动登录环信
     */
    private void checkUnreadMessages(String teacherId, final String imUsername) {
        // Shared by manual login and auto-login. The response is parsed twice: first as a generic
        // result to detect status 2, then as GetMessageStatusBean to read the unread count.
        Map<String, String> map = CommonUtils.newParams();
        map.put("teacherId", teacherId);
        final RequestHelper requestHelper = new RequestHelper(LoginActivity.this, ApiUrls.teacherUrl + "teacherLogin/getCountUnreadByUserId", map, true);
        requestHelper.send();
        requestHelper.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onSuccess(String jsonData) {
                Gson gson = new Gson();
                RequsetResultBean resultBean = gson.fromJson(jsonData, RequsetResultBean.class);
                // Status 2 is treated as an expired token: the form is revealed, the password and
                // token are cleared, and the phone number is kept. The IM login is not attempted.
                if (resultBean.getHeader().getStatus() == 2) {
                    launcherImage.setVisibility(View.GONE);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    ToastUtil.showToast(LoginActivity.this, "登录过期，请重新登录！");
                    PrefsUtils.putString(LoginActivity.this, "password", "");
                    passwordEdit.setText("");
                    PrefsUtils.putString(LoginActivity.this, "teacher_token", "");
                    return;
                }
                GetMessageStatusBean messageStatusBean = gson.fromJson(jsonData, GetMessageStatusBean.class);
                if (messageStatusBean.getHeader().getStatus() == 0) {
                    // Any count above zero stores true; zero or less stores false. The flag is
                    // written before the IM login, so it is set even if that login fails.
                    if (messageStatusBean.getData() > 0) {
                        PrefsUtils.putBoolean(LoginActivity.this, "isHaveNewMessage", true);
                    } else {
                        PrefsUtils.putBoolean(LoginActivity.this, "isHaveNewMessage", false);
                    }
                    loginIm(imUsername, "<IM_PASSWORD>");
                } else {
                    // Any other status reveals the form, re-enables the button and shows the
                    // server's message through the request helper.
                    loginEnabled = true;
                    launcherImage.setVisibility(View.GONE);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    requestHelper.showToast(messageStatusBean.getHeader().getMsg());
                }
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
            }

            // A failed request reveals the form and enables the button again. Saved credentials and
            // token are kept.
            @Override
            public void onFailure(int errCode, String message) {
                loginEnabled = true;
                launcherImage.setVisibility(View.GONE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        });
    }

    /**
     * 登录环信
     */
    private void loginIm(String userName, String password) {
        // The dialog appears only when the splash is already hidden, which is the manual-login
        // case.
        if (launcherImage.getVisibility() == View.GONE) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在登陆，请稍后...");
            progressDialog.show();
        }
        EMClient.getInstance().login(userName, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The Hyphenate callback may run off the main thread, so conversation loading, the
                // dialog and navigation are posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Loads stored conversations into memory before MainActivity starts, so
                        // the chat screens can read them.
                        EMClient.getInstance().chatManager().loadAllConversations();
                        if (launcherImage.getVisibility() == View.GONE && progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        // Finishing removes the login screen from the back stack, so Back in
                        // MainActivity does not return here.
                        finish();
                    }
                });
            }

            @Override
            public void onError(final int code, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every IM error reveals the form, re-enables the button and dismisses any
                        // dialog before the toast, so the user can retry by hand.
                        launcherImage.setVisibility(View.GONE);
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        loginEnabled = true;
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        Log.d("ImLogin", "登录失败 Error code:" + code + ", message:" + message);
                        // Known Hyphenate error codes get a specific Chinese message; any other
                        // code gets the generic text. Each toast appends the numeric code and the
                        // SDK message.
                        switch (code) {
                            // 网络异常 2
                            case 2:
                                Toast.makeText(LoginActivity.this, "网络错误 code: " + code + ", message:" + message, Toast.LENGTH_LONG).show();
                                break;
                            // 无效的用户名 101
                            case 101:
                                Toast.makeText(LoginActivity.this, "无效的用户名 code: " + code + ", message:" + message, Toast.LENGTH_LONG).show();
                                break;
                            // 无效的密码 102
                            case 102:
                                Toast.makeText(LoginActivity.this, "无效的密码 code: " + code + ", message:" + message, Toast.LENGTH_LONG).show();
                                break;
                            // 用户认证失败，用户名或密码错误 202
                            case 202:
                                Toast.makeText(LoginActivity.this, "用户认证失败，用户名或密码错误 code: " + code + ", message:" + message, Toast.LENGTH_LONG).show();
                                break;
                            // 用户不存在 204
                            case 204:
                                Toast.makeText(LoginActivity.this, "用户不存在 code: " + code + ", message:" + message, Toast.LENGTH_LONG).show();
                                break;
                            // 无法访问到服务器 300
                            case 300:
                                Toast.makeText(LoginActivity.this, "无法访问到服务器 code: " + code + ", message:" + message, Toast.LENGTH_LONG).show();
                                break;
                            // 等待服务器响应超时 301
                            case 301:
                                Toast.makeText(LoginActivity.this, "等待服务器响应超时 code: " + code + ", message:" + message, Toast.LENGTH_LONG).show();
                                break;
                            // 服务器繁忙 302
                            case 302:
                                Toast.makeText(LoginActivity.this, "服务器繁忙 code: " + code + ", message:" + message, Toast.LENGTH_LONG).show();
                                break;
                            // 未知的服务器异常 303
                            case 303:
                                Toast.makeText(LoginActivity.this, "未知的服务器异常 code: " + code + ", message:" + message, Toast.LENGTH_LONG).show();
                                break;
                            default:
                                Toast.makeText(LoginActivity.this, "ml_sign_in_failed code: " + code + ", message:" + message, Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }


    /**
     * 退出当前的activtiy
     */
    private void goBack() {
        // Closes only this activity; nothing is cleared from preferences.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending splash runnable so it cannot run after the activity is destroyed,
        // for example when the user leaves during the two-second delay.
        handler.removeCallbacks(hideLauncherRunnable);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 501 is the request code passed to PermissionUtils.requestPermissions in
        // hideLauncherRunnable.
        if (requestCode == 501) {
            // Only the first result is checked. An empty result array, as when the request is
            // interrupted, counts as denied.
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                PermissionUtils.showPermissionDialog(LoginActivity.this);
            }
        }
    }

}
