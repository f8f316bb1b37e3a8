/*
 * Lets the signed-in teacher change their password after confirming an SMS code. onCreate reads
 * the teacher id and phone number from preferences. One shared click listener then sends each tap,
 * by view id, to a code request, a password submit or going back. Asking for a code posts the
 * phone number to sms/send and starts a 60-second countdown on the button. Submitting first checks
 * the three inputs and then posts to teacherLogin/changePwd. The screen closes only when the
 * server reports status 0.
 */
package com.calneza.teacher_client_app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.listener.OnRequestSuccessListener;
import com.calneza.teacher_client_app.net.ApiUrls;
import com.calneza.teacher_client_app.net.RequestHelper;
import com.calneza.teacher_client_app.bean.RequsetResultBean;
import com.calneza.teacher_client_app.utils.CommonUtils;
import com.calneza.teacher_client_app.utils.CountdownTextHelper;
import com.calneza.teacher_client_app.utils.PrefsUtils;
import com.calneza.teacher_client_app.utils.StatusBarHelper;
import com.calneza.teacher_client_app.utils.ToastUtil;
import com.calneza.teacher_client_app.view.UniversalTopBar;

import java.util.Map;

/**
 * 项目名称：teacher_client_app
 * 类描述：修改密码界面
 */
public class ChangePasswordActivity extends Activity {
    UniversalTopBar topBar;
    TextView sendMessageLabel;
    TextView sendCodeButton;
    TextView updatePwdButton;
    EditText verificationCodeEdit;
    EditText newPwdEdit1;
    EditText newPwdEdit2;
    /**
     * Stays "" when the "phoneNum" preference is absent. In that case the label shows no number
     * and code requests send an empty phone.
     */
    String phoneNum = "";
    String teacherId = "";
    /**
     * True until the first code request. After that, the send-code case no longer sends anything
     * itself, and further sends come only from the listener handed to CountdownTextHelper.
     */
    boolean firstSend = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarHelper(ChangePasswordActivity.this);
        setContentView(R.layout.activity_change_password);

        topBar = (UniversalTopBar) findViewById(R.id.btn_change_password_title);
        topBar.setOnBackBtnListener(clickListener);
        sendMessageLabel = (TextView) findViewById(R.id.send_message_lab);
        sendCodeButton = (TextView) findViewById(R.id.btn_send_code);
        updatePwdButton = (TextView) findViewById(R.id.btn_update_pwd);
        verificationCodeEdit = (EditText) findViewById(R.id.verification_code);
        newPwdEdit1 = (EditText) findViewById(R.id.new_pwd1);
        newPwdEdit2 = (EditText) findViewById(R.id.new_pwd2);
        sendCodeButton.setOnClickListener(clickListener);
        updatePwdButton.setOnClickListener(clickListener);

        // Both keys fall back to "" when they are missing, so the later requests never receive
        // null from here.
        teacherId = PrefsUtils.getString(ChangePasswordActivity.this, "id", "");
        phoneNum = PrefsUtils.getString(ChangePasswordActivity.this, "phoneNum", "");
        sendMessageLabel.setText("短信验证将发至：" + phoneNum);
    }

    /**
     * A single listener for the top bar's back button, the send-code button and the submit button.
     * The back case matches only a view whose id is title_back_btn, and any other id is ignored.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @SuppressLint("ResourceType")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_send_code:
                    if (firstSend) {
                        sendSmsCode(phoneNum);
                        Log.e("MainActivity", "首次发送成功");
                        firstSend = false;
                    }
                    // Each tap builds a new CountdownTextHelper. The duration is 60 * 1000 ms,
                    // which is 60 seconds, and the text colour is white in both states.
                    new CountdownTextHelper(sendCodeButton)
                            // 设置倒计时时间
                            .setDuration(60 * 1000)
                            // 设置文字颜色和背景
                            .setTextColors(android.R.color.white, android.R.color.white)
                            .setBackgrounds(R.drawable.round_bg_blue, R.drawable.round_bg_gray2)
                            // 自定义OnClickListener，并且实现重新获取
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendSmsCode(phoneNum);
                                    Log.e("MainActivity", "重新发送成功");
                                }
                            })
                            .start();
                    break;
                case R.id.btn_update_pwd:
                    // The checks run in this order: code, new password, confirmation, then
                    // equality. The first one that fails shows its toast and stops. Because empty
                    // fields are caught before the equality test, two blank passwords are never
                    // sent. changePassword is reached only when the two entries match exactly,
                    // character for character.
                    if (verificationCodeEdit.getText().toString().isEmpty()) {
                        ToastUtil.showToast(ChangePasswordActivity.this, "请输入验证码");
                    } else if (newPwdEdit1.getText().toString().isEmpty()) {
                        ToastUtil.showToast(ChangePasswordActivity.this, "请输入新密码");
                    } else if (newPwdEdit2.getText().toString().isEmpty()) {
                        ToastUtil.showToast(ChangePasswordActivity.this, "请再次输入新密码");
                    } else if (newPwdEdit1.getText().toString().equals(newPwdEdit2.getText().toString())) {
                        changePassword(phoneNum, verificationCodeEdit.getText().toString(),
                                newPwdEdit1.getText().toString(), teacherId);
                    } else {
                        ToastUtil.showToast(ChangePasswordActivity.this, "两次输入的密码不一制，请重新输入");
                    }
                    break;
                case R.id.title_back_btn:
                    goBack();
                    break;
            }
        }
    };

    /**
     * 发送验证码
     *
     * @param phone 手机号
     */
    private void sendSmsCode(String phone) {
        // Sends only the phone number and reports the server's answer as a toast. Network failures
        // show nothing here, because onFailure is empty.
        Map params = CommonUtils.newParams();
        params.put("phone", phone);
        final RequestHelper request = new RequestHelper(this, ApiUrls.teacherUrl + "sms/send", params, false, true);
        request.send();
        request.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onSuccess(String result) {
                RequsetResultBean rb = new Gson().fromJson(result, RequsetResultBean.class);
                // Status 0 shows the server's own message. Statuses 1 and 2 get fixed texts, and
                // any other status shows the server message through the request's own toast.
                if (rb.getHeader().getStatus() == 0) {
                    ToastUtil.showToast(ChangePasswordActivity.this, rb.getHeader().getMsg());
                } else if (rb.getHeader().getStatus() == 1) {
                    request.showToast("系统错误");
                } else if (rb.getHeader().getStatus() == 2) {
                    request.showToast("认证错误");
                } else {
                    request.showToast(rb.getHeader().getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }

    /**
     * 修改密码
     *
     * @param phoneNum  手机号
     * @param code      验证码
     * @param password  新密码
     * @param teacherId 教师id
     */
    private void changePassword(String phoneNum, String code, String password, String teacherId) {
        // The server expects the keys phoneNum, code, password and teacherId. The password is sent
        // exactly as typed.
        Map params = CommonUtils.newParams();
        params.put("phoneNum", phoneNum);
        params.put("code", code);
        params.put("password", password);
        params.put("teacherId", teacherId);
        final RequestHelper request = new RequestHelper(this, ApiUrls.teacherUrl + "teacherLogin/changePwd", params);
        request.send();
        request.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onSuccess(String result) {
                RequsetResultBean rb = new Gson().fromJson(result, RequsetResultBean.class);
                // Only status 0 closes the screen. Any other status shows the server message and
                // leaves the inputs in place, so the user can correct them and submit again.
                if (rb.getHeader().getStatus() == 0) {
                    ToastUtil.showToast(ChangePasswordActivity.this, "修改成功！");
                    finish();
                } else {
                    request.showToast(rb.getHeader().getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }

    /**
     * Going back just finishes this activity; no result is passed to the caller.
     */
    private void goBack() {
        finish();
    }
}
