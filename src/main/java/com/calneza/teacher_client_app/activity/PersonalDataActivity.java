/*
 * Shows a teacher's profile and lets the teacher edit it. On creation it wires the views, loads a
 * web page keyed by the stored teacher id into the WebView, and requests the profile by the stored
 * phone number to fill the avatar and six text fields. The top bar's right text serves as the mode
 * flag: its label decides whether a tap starts editing or submits, and whether avatar taps do
 * anything. A picked photo path arrives through onActivityResult into cameraPath. On submit, that
 * file is uploaded first when set, then the fields are posted; on success the screen leaves edit
 * mode, reloads the profile and sets a result code.
 */
package com.calneza.teacher_client_app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.hyphenate.easeui.GlideApp;
import com.walkermanx.photopicker.PhotoPicker;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.listener.OnRequestSuccessListener;
import com.calneza.teacher_client_app.net.ApiUrls;
import com.calneza.teacher_client_app.net.RequestHelper;
import com.calneza.teacher_client_app.bean.PersonalDataBean;
import com.calneza.teacher_client_app.bean.RequsetResultBean;
import com.calneza.teacher_client_app.utils.ClickGuard;
import com.calneza.teacher_client_app.utils.CommonUtils;
import com.calneza.teacher_client_app.utils.DateUtils;
import com.calneza.teacher_client_app.utils.ImageUploader;
import com.calneza.teacher_client_app.utils.PermissionUtils;
import com.calneza.teacher_client_app.utils.PhotoPickerUtils;
import com.calneza.teacher_client_app.utils.PrefsUtils;
import com.calneza.teacher_client_app.utils.StatusBarHelper;
import com.calneza.teacher_client_app.utils.ToastUtil;
import com.calneza.teacher_client_app.view.UniversalTopBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonalDataActivity extends Activity {

    UniversalTopBar topBar;
    private ImageView headImgView;
    private EditText nameEdit;
    private EditText birthdayEdit;
    private EditText schoolEdit;
    private EditText specialtyEdit;
    private EditText workTimeEdit;
    private EditText courseEdit;
    /**
     * Holds the six fields in one list so enterEditMode and exitEditMode can enable or disable
     * them together; onCreate fills it before either can run.
     */
    private List<EditText> editTexts = new ArrayList<>();
    WebView webView;
    /**
     * Empty until the photo picker returns a path; a non-empty value makes the next submit upload
     * that file before saving.
     */
    private String cameraPath = "";
    /**
     * Read from preferences in onCreate, then reused as the profile lookup key after each save and
     * as the first argument to the avatar upload.
     */
    private String phoneNum = "";
    private String headImgUrl = "";


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 创建辅助类
        new StatusBarHelper(this);

        setContentView(R.layout.activity_personal_data);

        topBar = (UniversalTopBar) findViewById(R.id.personal_data_title);
        headImgView = (ImageView) findViewById(R.id.iv_per_head_img);
        nameEdit = (EditText) findViewById(R.id.tv_per_name);
        birthdayEdit = (EditText) findViewById(R.id.tv_per_birthday);
        schoolEdit = (EditText) findViewById(R.id.tv_per_university);
        specialtyEdit = (EditText) findViewById(R.id.tv_per_specialty);
        workTimeEdit = (EditText) findViewById(R.id.tv_per_work_time);
        courseEdit = (EditText) findViewById(R.id.tv_per_specialized_courses);
        editTexts.add(nameEdit);
        editTexts.add(birthdayEdit);
        editTexts.add(schoolEdit);
        editTexts.add(specialtyEdit);
        editTexts.add(workTimeEdit);
        editTexts.add(courseEdit);

        // Making the avatar focusable and requesting focus puts initial focus on it rather than on
        // the first EditText.
        headImgView.setFocusable(true);
        headImgView.setFocusableInTouchMode(true);
        headImgView.requestFocus();
        headImgView.requestFocusFromTouch();

        topBar.setTitleText("个人资料");
        topBar.setRightTextVisibility(false);
        topBar.setOnBackBtnListener(clickListener);
        headImgView.setOnClickListener(clickListener);

        // Defaults to an empty string when nothing is stored, and that empty value is still sent
        // to the profile lookup.
        phoneNum = PrefsUtils.getString(this, "phoneNum", "");

        // 设置WebView body字体大小
        int textSize = (int) getResources().getDimension(R.dimen.font_size_7); //单位像素

        webView = (WebView) findViewById(R.id.web_view);
        // 配置 WebView 设置
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode makes the page lay out at its own width and
        // zoom out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultFontSize(textSize);
        webSettings.setLoadsImagesAutomatically(true);

        // 设置 WebChromeClient
        webView.setWebChromeClient(new WebChromeClient());
        // The stored id is appended unencoded as the teacher_id query value; with no stored id the
        // URL ends in "teacher_id=".
        String id = PrefsUtils.getString(this, "id", "");
        webView.loadUrl(ApiUrls.appUrl+"views/teacherContent.jsp?teacher_id=" + id);
        //加载数据
        loadPersonalData(phoneNum);
    }

    private void enterEditMode() {
        // The done label set here is what the title-button and avatar branches of clickListener
        // compare against to know editing is on.
        topBar.setRightText("完成");
        for (int i = 0; i < editTexts.size(); i++) {
            editTexts.get(i).setEnabled(true);
        }
    }

    private void exitEditMode() {
        // Restoring the edit label makes the next right-button tap enter edit mode again instead
        // of submitting.
        topBar.setRightText("编辑");
        for (int i = 0; i < editTexts.size(); i++) {
            editTexts.get(i).setEnabled(false);
        }
    }

    /**
     * Shared by the back button, the top bar's right button and the avatar; ClickGuard drops rapid
     * repeat taps before the switch runs.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(ClickGuard.isFastClick(view)){
                return;
            }
            switch (view.getId()) {
                case R.id.title_back_btn:
                    closePage();
                    break;

                case R.id.title_right_btn:
                    // Any label other than the edit text, including the done text, falls through
                    // to submit.
                    if(topBar.getRightTextView().getText().equals("编辑")){
                        enterEditMode();
                    }else {
                        // 执行提交操作
                        if(!cameraPath.isEmpty()){
                            // An empty return is treated as a failed upload. In that case nothing
                            // is saved and edit mode stays on, so the user can tap done again.
                            String headImg = ImageUploader.upload(phoneNum, cameraPath);
                            if(!headImg.equals("")){
                                savePersonalData(headImg);
                            }else {
                                ToastUtil.showToast(getApplicationContext(), "上传头像失败，请稍后再试！");
                            }
                        } else {
                            // Passing an empty string means savePersonalData puts no headImg key
                            // in the request.
                            savePersonalData("");
                        }
                    }
                    break;

                case R.id.iv_per_head_img:
                    // Avatar taps do nothing unless the right label shows the done text, that is,
                    // only in edit mode.
                    if(topBar.getRightTextView().getText().equals("完成")){
                        //先获取权限，再打开对话框
                        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        // If all three permissions are already held, the picker opens at once.
                        // Otherwise they are requested with code 501, and
                        // onRequestPermissionsResult opens the picker after a grant.
                        if(PermissionUtils.hasPermissions(PersonalDataActivity.this, permissions)){
                            PhotoPickerUtils.openPhotoPicker(PersonalDataActivity.this);
                        }else {
                            PermissionUtils.requestIfNeeded(PersonalDataActivity.this, permissions, 501);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 获取个人资料
     */
    private void loadPersonalData(String phoneNum) {
        // Posts phoneNum to getInfoByTel. A status of 0 fills the avatar and fields and caches two
        // values; any other status shows the server's message through the request helper.
        Map<String,String> params = CommonUtils.newParams();
        params.put("phoneNum", phoneNum);
        RequestHelper request = new RequestHelper(this, ApiUrls.teacherUrl + "teacherInfo/getInfoByTel",params);
        request.send();
        request.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                PersonalDataBean personalDataBean = gson.fromJson(result, PersonalDataBean.class);
                if(personalDataBean.getHeader().getStatus()==0){
                    headImgUrl = personalDataBean.getData().getHeadImg();
                    // The placeholder shows until the image loads, and circleCropTransform crops
                    // the result to a circle.
                    GlideApp.with(PersonalDataActivity.this)
                            .load(personalDataBean.getData().getHeadImg())
                            .placeholder(R.mipmap.default_head_img)
                            .apply(RequestOptions.circleCropTransform())
                            .into(headImgView);
                    // Stores the avatar URL and name under the keys headImg and teacherName,
                    // overwriting earlier values.
                    PrefsUtils.putString(PersonalDataActivity.this, "headImg", personalDataBean.getData().getHeadImg());
                    PrefsUtils.putString(PersonalDataActivity.this, "teacherName", personalDataBean.getData().getTeacherName());
                    nameEdit.setText(personalDataBean.getData().getTeacherName());
                    birthdayEdit.setText(personalDataBean.getData().getBirthday());
                    schoolEdit.setText(personalDataBean.getData().getSchool());
                    specialtyEdit.setText(personalDataBean.getData().getProfession());
                    workTimeEdit.setText(personalDataBean.getData().getWorkTime());
                    courseEdit.setText(personalDataBean.getData().getForteCourse());
                }else {
                    request.showToast(personalDataBean.getHeader().getMsg());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onProgress(long bytesRead, long totalBytes) {

            }
        });
    }

    private void savePersonalData(String headImg) {
        // The id comes from preferences as in onCreate. Birthday and work time pass through
        // DateUtils.extractDate before sending, while the other fields go as typed.
        Map<String,String> params = CommonUtils.newParams();
        params.put("id", PrefsUtils.getString(this, "id", ""));
        // headImg is only sent when an upload produced a path.
        if(!headImg.equals("")){
            params.put("headImg", headImg);
        }
        params.put("teacherName", nameEdit.getText().toString());
        params.put("birthday", DateUtils.extractDate(birthdayEdit.getText().toString()));
        params.put("school", schoolEdit.getText().toString());
        params.put("profession", specialtyEdit.getText().toString());
        params.put("workTime", DateUtils.extractDate(workTimeEdit.getText().toString()));
        params.put("forteCourse", courseEdit.getText().toString());
        RequestHelper request = new RequestHelper(this, ApiUrls.teacherUrl + "teacherInfo/editInfoApp",params);
        request.send();
        request.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                RequsetResultBean resultBean = gson.fromJson(result, RequsetResultBean.class);
                // On status 0 the fields are locked again, and the profile is re-fetched so the
                // screen shows what the server stored.
                if(resultBean.getHeader().getStatus() == 0){
                    // 退出编辑模式
                    exitEditMode();
                    //重新获取个人资料
                    loadPersonalData(phoneNum);
                    ToastUtil.showToast(getApplicationContext(),"修改成功");
                    Intent intent = new Intent();
                    // Result code 666 reaches a caller that started this screen for a result once
                    // the screen finishes; a non-zero status leaves it unset.
                    setResult(666, intent);
                }else {
                    request.showToast(resultBean.getHeader().getMsg());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onProgress(long bytesRead, long totalBytes) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only 501, the code used by the avatar branch, is handled here.
        if (requestCode == 501) {
            // Only the first entry is checked, and it corresponds to CAMERA in the requested
            // array. So the picker opens when the camera is granted, even if the other two
            // permissions are denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予，打开图片选择器
                PhotoPickerUtils.openPhotoPicker(PersonalDataActivity.this);
            } else {
                // 权限未授予，提示用户去设置中打开
                PermissionUtils.showPermissionDialog(PersonalDataActivity.this);
            }
        }
    }

    /**
     * 关闭页面
     */
    private void closePage(){
        // No result is set here, so a 666 set by an earlier successful save is what the caller
        // receives.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理图片选择结果
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 233:
                case 666:
                    if(data != null){
                        data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    break;

                // The picked file's path is kept for the next submit and previewed circle-cropped.
                // The server avatar does not change until the save succeeds.
                case PhotoPicker.REQUEST_CODE:
                    cameraPath = data.getStringExtra(PhotoPicker.EXTRA_PATH);
                    //使用图片加载库（如 Glide）来显示圆形头像
                    GlideApp.with(getApplicationContext())
                            .load(Uri.fromFile(new File(cameraPath)))
                            .apply(RequestOptions.circleCropTransform())
                            .into(headImgView);
                    break;
            }


        }
    }

}
