/*
 * Shows the signed-in teacher's profile page: head image, name and phone number taken from
 * preferences, plus rows that open the course, student, homework, message, password and
 * edit-profile screens. Replacing the head image runs uploadHeadImage, which uploads the file
 * through ImageUploader and then calls saveHeadImage to post the returned image to
 * teacherInfo/editInfoApp. On success it shows the local file and calls loadProfileByPhone, which
 * stores the server's head image and name in preferences before refreshProfile redraws them. A
 * MessageStatusReceiver registered in onCreateView toggles the message red point from broadcasts
 * such as those sent by MessageFragment and NoticeFragment. Both the exit dialog and onDestroy
 * sign out of the IM client and stop JPush.
 */
package com.calneza.teacher_client_app.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.GlideApp;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.listener.OnRequestSuccessListener;
import com.calneza.teacher_client_app.activity.ChangePasswordActivity;
import com.calneza.teacher_client_app.activity.HomeworkRecordsActivity;
import com.calneza.teacher_client_app.activity.LoginActivity;
import com.calneza.teacher_client_app.activity.MainActivity;
import com.calneza.teacher_client_app.activity.MessageActivity;
import com.calneza.teacher_client_app.activity.StudentListActivity;
import com.calneza.teacher_client_app.activity.PersonalDataActivity;
import com.calneza.teacher_client_app.activity.TeachingCourseActivity;
import com.calneza.teacher_client_app.net.ApiUrls;
import com.calneza.teacher_client_app.net.RequestHelper;
import com.calneza.teacher_client_app.bean.PersonalDataBean;
import com.calneza.teacher_client_app.bean.RequsetResultBean;
import com.calneza.teacher_client_app.utils.BroadcastHelper;
import com.calneza.teacher_client_app.utils.ClickGuard;
import com.calneza.teacher_client_app.utils.CommonUtils;
import com.calneza.teacher_client_app.utils.ImageUploader;
import com.calneza.teacher_client_app.utils.PermissionUtils;
import com.calneza.teacher_client_app.utils.PhotoPickerUtils;
import com.calneza.teacher_client_app.utils.PrefsUtils;
import com.calneza.teacher_client_app.utils.ToastUtil;
import com.calneza.teacher_client_app.view.CircleImageView;

import java.io.File;
import java.util.Map;

public class PersonCenterFragment extends Fragment {
    private String argument1;
    private String argument2;

    private ImageView editButton;
    private TextView exitButton;
    private RelativeLayout curriculumLayout;
    private RelativeLayout studentListLayout;
    private RelativeLayout homeworkLayout;
    private RelativeLayout messageCenterLayout;
    private RelativeLayout currentVersionLayout;
    private RelativeLayout changePasswordLayout;
    private CircleImageView headImage;
    private TextView userNameText;
    private TextView userNumText;
    private TextView versionText;
    /**
     * Copies of preference values. The phone number is read only in onCreateView and is used as
     * the upload key and as the profile lookup key; refreshProfile updates only the image and the
     * name.
     */
    private String headImageUrl = "";
    private String teacherName = "";
    private String phoneNumber = "";
    private ImageView messageRedPoint;
    private ImageView versionRedPoint;
    private MessageStatusReceiver messageStatusReceiver;
    private PersonCenterCallback callback;
    /**
     * Local path of the image last passed to uploadHeadImage; saveHeadImage's success callback
     * shows whichever path is stored here when the reply arrives.
     */
    private String pendingImagePath = "";
    public PersonCenterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argument1 = getArguments().getString("param1");
            argument2 = getArguments().getString("param2");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_person_center, container, false);
        // All three values default to an empty string when preferences hold nothing.
        headImageUrl = PrefsUtils.getString(getContext(), "headImg","");
        teacherName = PrefsUtils.getString(getContext(), "teacherName","");
        phoneNumber = PrefsUtils.getString(getContext(), "phoneNum","");
        editButton = (ImageView) view.findViewById(R.id.btn_edit_per_data);
        exitButton = (TextView) view.findViewById(R.id.btn_exit);
        curriculumLayout = (RelativeLayout) view.findViewById(R.id.btn_curriculum);
        studentListLayout = (RelativeLayout) view.findViewById(R.id.btn_student_list);
        homeworkLayout = (RelativeLayout) view.findViewById(R.id.btn_homework_records);
        messageCenterLayout = (RelativeLayout) view.findViewById(R.id.btn_message_center);
        currentVersionLayout = (RelativeLayout) view.findViewById(R.id.btn_current_version);
        changePasswordLayout = (RelativeLayout) view.findViewById(R.id.btn_change_password);
        headImage = (CircleImageView) view.findViewById(R.id.head_img);
        userNameText = (TextView) view.findViewById(R.id.tv_user_name);
        userNumText = (TextView) view.findViewById(R.id.tv_user_num);
        versionText = (TextView) view.findViewById(R.id.tv_version);
        versionRedPoint = (ImageView) view.findViewById(R.id.version_red_point);
        // The placeholder is shown while the image loads, and the result is cropped to a circle.
        GlideApp.with(getActivity()).load(headImageUrl).placeholder(R.mipmap.default_head_img).apply(RequestOptions.circleCropTransform()).into(headImage);
        // The text is replaced only when a value is stored, so an empty preference leaves the
        // layout's own text in place.
        if (CommonUtils.isNotEmpty(teacherName))userNameText.setText(teacherName);
        if (CommonUtils.isNotEmpty(phoneNumber))userNumText.setText(phoneNumber);
        messageRedPoint = (ImageView) view.findViewById(R.id.message_red_point);
        // Sets the red point's initial state from "isHaveNewMessage"; MessageStatusReceiver
        // changes it afterwards.
        boolean isHaveMessage = PrefsUtils.getBoolean(getActivity(), "isHaveNewMessage", false);
        if (isHaveMessage){
            messageRedPoint.setVisibility(View.VISIBLE);
        }else {
            messageRedPoint.setVisibility(View.GONE);
        }
        userNameText.setOnClickListener(clickListener);
        headImage.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
        exitButton.setOnClickListener(clickListener);
        curriculumLayout.setOnClickListener(clickListener);
        studentListLayout.setOnClickListener(clickListener);
        homeworkLayout.setOnClickListener(clickListener);
        messageCenterLayout.setOnClickListener(clickListener);
        currentVersionLayout.setOnClickListener(clickListener);
        changePasswordLayout.setOnClickListener(clickListener);
        // Registration failures are only printed, so the view is still returned and shown without
        // live red point updates.
        try {
            IntentFilter messageIntentFilter = new IntentFilter();
            messageIntentFilter.addAction("teacher_client_message_status");
            // A receiver from an earlier view of this fragment is dropped before the new one.
            if (messageStatusReceiver != null) BroadcastHelper.getInstance().unregisterReceiver(getActivity(), messageStatusReceiver);
            messageStatusReceiver = new MessageStatusReceiver();
            BroadcastHelper.getInstance().registerReceiver(getActivity(), messageStatusReceiver, messageIntentFilter);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Shows the app version string and then sets the version red point from the "isNewVersion"
        // preference.
        versionText.setText(CommonUtils.getAppVersion(getActivity()));
        updateVersionRedPoint();
        return view;
    }

    /**
     * Re-reads the head image and name from preferences and redraws them, so the views from
     * onCreateView must already exist. loadProfileByPhone calls it after saving fresh values.
     */
    public void refreshProfile() {
        headImageUrl = PrefsUtils.getString(getContext(), "headImg","");
        teacherName = PrefsUtils.getString(getContext(), "teacherName","");
        GlideApp.with(getActivity()).load(headImageUrl)
                .placeholder(R.mipmap.default_head_img)
                .apply(RequestOptions.circleCropTransform())
                .into(headImage);
        if (CommonUtils.isNotEmpty(teacherName))userNameText.setText(teacherName);
    }


    /**
     * One listener serves every clickable view, branching on the view id. When
     * ClickGuard.isFastClick returns true for the view, the tap is dropped before any branch runs.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickGuard.isFastClick(v)){
                return;
            }
            switch (v.getId()){
                case R.id.head_img:
                    openCameraForHeadImage();
                    break;
                case R.id.btn_curriculum:
                    Intent courseIntent = new Intent(getActivity(),TeachingCourseActivity.class);
                    startActivity(courseIntent);
                    break;
                case R.id.btn_edit_per_data:
                    Intent editIntent = new Intent(getActivity(),PersonalDataActivity.class);
                    // Started through the host activity with request code 666, so the result is
                    // delivered to the activity's onActivityResult rather than to this fragment's.
                    getActivity().startActivityForResult(editIntent, 666);
                    break;
                case R.id.btn_student_list:
                    Intent studentListIntent = new Intent(getActivity(),StudentListActivity.class);
                    startActivity(studentListIntent);
                    break;
                case R.id.btn_homework_records:
                    Intent doneHomeworkIntent = new Intent(getActivity(),HomeworkRecordsActivity.class);
                    startActivity(doneHomeworkIntent);
                    break;
                case R.id.btn_message_center:
                    Intent messageIntent = new Intent(getActivity(),MessageActivity.class);
                    startActivity(messageIntent);
                    break;
                case R.id.btn_current_version:
                    // The cast requires the host activity to be MainActivity, which runs the
                    // version check.
                    MainActivity mainActivity = (MainActivity) getActivity();
                    assert mainActivity != null;
                    mainActivity.checkVersion();
                    break;
                case R.id.btn_change_password:
                    Intent changeIntent = new Intent(getActivity(), ChangePasswordActivity.class);
                    startActivity(changeIntent);
                    break;
                // Confirming signs out of the IM client, deletes the JPush alias with sequence 0,
                // stops push, stores an empty "teacher_token", opens LoginActivity with isReset
                // true, and then finishes the host activity.
                case R.id.btn_exit:
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setTitle("温馨提示");
                    builder.setMessage("确定要退出登录？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logoutIm();
                            JPushInterface.deleteAlias(getContext(), 0);
                            JPushInterface.stopPush(getActivity().getApplicationContext());
                            PrefsUtils.putString(getActivity(), "teacher_token", "");
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("isReset",true);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    });
                    // Cancel does nothing beyond the dialog's own dismissal.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                    break;
            }
        }
    };

    /**
     * The picker opens only when all three permissions are already granted. Otherwise they are
     * requested with code 501, and this method does not open the picker after the request, so the
     * user taps again once permissions are granted.
     */
    private void openCameraForHeadImage() {
        if (PermissionUtils.hasPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE})){
            PhotoPickerUtils.openPhotoPicker(getActivity());
        }else {
            PermissionUtils.requestIfNeeded(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    501);
        }
    }

    /**
     * A stored "isNewVersion" of true makes the dot INVISIBLE, which keeps its space. False, or no
     * stored value, shows it.
     */
    public void updateVersionRedPoint() {
        boolean isNewVersion = PrefsUtils.getBoolean(getActivity(), "isNewVersion", false);
        if (isNewVersion){
            versionRedPoint.setVisibility(View.INVISIBLE);
        }else {
            versionRedPoint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty path does nothing. The uploader returns its result directly: an empty string counts
     * as failure and shows a toast, and any other value is passed to saveHeadImage as the new head
     * image.
     */
    public void uploadHeadImage(String imgPath){
        pendingImagePath = imgPath;
        if (!pendingImagePath.isEmpty()) {
            String headImg = ImageUploader.upload(phoneNumber, pendingImagePath);
            if (!headImg.equals("")){
                saveHeadImage(headImg);
            }else {
                ToastUtil.showToast(getContext(),"上传头像失败，请稍后再试！");
            }
        }
    }
    /**
     * Sends the teacher id from preferences key "id". headImg is added only when it is non-empty,
     * and uploadHeadImage only calls this method with a non-empty value.
     */
    private void saveHeadImage(String headImg) {
        Map<String, String> params = CommonUtils.newParams();
        params.put("id",PrefsUtils.getString(getActivity(),"id",""));
        if (!headImg.equals("")) {
            params.put("headImg", headImg);
        }
        final RequestHelper requestHelper = new RequestHelper(getActivity(), ApiUrls.teacherUrl + "teacherInfo/editInfoApp", params);
        requestHelper.send();
        requestHelper.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onSuccess(String string) {
                // A reply that comes after the fragment left its activity (the screen was recreated) is dropped.
                if (getActivity() == null) return;
                RequsetResultBean bean = new Gson().fromJson(string, RequsetResultBean.class);
                if (bean.getHeader().getStatus() == 0){
                    // Shows the local file just uploaded instead of waiting for the server URL;
                    // dontAnimate swaps the image without a transition.
                    GlideApp.with(getContext()).load(Uri.fromFile(new File(pendingImagePath)))
                            .placeholder(R.mipmap.default_head_img)
                            .dontAnimate()
                            .apply(RequestOptions.circleCropTransform())
                            .into(headImage);
                    // Fetching the profile again stores the server's head image URL and name in
                    // preferences, and refreshProfile then redraws from them.
                    loadProfileByPhone(phoneNumber);
                    ToastUtil.showToast(getContext(), "修改成功");
                }else {
                    requestHelper.showToast(bean.getHeader().getMsg());
                }
            }

            // A failed request produces no message or change here; the previous head image stays.
            @Override
            public void onFailure(int errorNo, String strMsg) {

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }

    /**
     * Looks the profile up by phone number at teacherInfo/getInfoByTel. On status 0 it stores
     * headImg and teacherName in preferences and redraws the header; any other status shows the
     * server message.
     */
    private void loadProfileByPhone(final String phoneNum) {
        Map<String, String> params = CommonUtils.newParams();
        params.put("phoneNum",phoneNum);
        final RequestHelper getInfoRequestHelper = new RequestHelper(getActivity(), ApiUrls.teacherUrl + "teacherInfo/getInfoByTel", params);
        getInfoRequestHelper.send();
        getInfoRequestHelper.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onSuccess(String string) {
                if (getActivity() == null) return;
                PersonalDataBean bean = new Gson().fromJson(string, PersonalDataBean.class);
                if (bean.getHeader().getStatus() == 0) {
                    PrefsUtils.putString(getActivity(), "headImg", bean.getData().getHeadImg());
                    PrefsUtils.putString(getActivity(), "teacherName", bean.getData().getTeacherName());
                    refreshProfile();
                } else {
                    getInfoRequestHelper.showToast(bean.getHeader().getMsg());
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * onDestroy runs before onDetach, so getActivity() still returns the host here. The same push
     * and IM sign-out as the exit dialog runs whenever the fragment is destroyed, and the
     * broadcast receiver is removed with it.
     */
    @Override
    public void onDestroy() {
        JPushInterface.deleteAlias(getContext(), 0);
        JPushInterface.stopPush(getActivity().getApplicationContext());
        BroadcastHelper.getInstance().unregisterReceiver(getActivity(), messageStatusReceiver);
        logoutIm();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    /**
     * Signs out of the IM client with false as the first argument. The outcome is only logged
     * under tag "IM"; nothing in this fragment reacts to it.
     */
    private void logoutIm(){
        EMClient.getInstance().logout(false, new EMCallBack() {

            @Override
            public void onSuccess() {
                Log.i("IM", "logout success");
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                Log.i("IM", "logout error " + code + " - " + message);
            }
        });
    }

    public interface PersonCenterCallback{

    }
    /**
     * Reacts to "teacher_client_message_status" broadcasts by showing or hiding messageRedPoint,
     * which onCreateView sets before registering the receiver.
     */
    class MessageStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing messageStatus extra counts as true and shows the dot; MessageFragment and
            // NoticeFragment send false after each successful page, which hides it.
            if (intent.getBooleanExtra("messageStatus", true)){
                messageRedPoint.setVisibility(View.VISIBLE);
            }else {
                messageRedPoint.setVisibility(View.GONE);
            }
        }
    }
}
