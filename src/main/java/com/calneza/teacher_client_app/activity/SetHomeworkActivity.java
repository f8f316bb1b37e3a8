/*
 * Lets a teacher write and publish a homework assignment for one class session. The course, class,
 * time range and image arrive as intent extras and are shown read-only. Two text watchers keep
 * live character counters for the title and the content. After a fast-click check and a non-blank
 * check on both fields, the submit button posts the typed text with the course, class and school
 * ids and the stored teacher id. A header status of 0 in the JSON reply toasts success and closes
 * the screen; any other status shows the server message and leaves the form open.
 */
package com.calneza.teacher_client_app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.easeui.GlideApp;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.listener.OnRequestSuccessListener;
import com.calneza.teacher_client_app.net.ApiUrls;
import com.calneza.teacher_client_app.net.RequestHelper;
import com.calneza.teacher_client_app.bean.RequsetResultBean;
import com.calneza.teacher_client_app.utils.ClickGuard;
import com.calneza.teacher_client_app.utils.PrefsUtils;
import com.calneza.teacher_client_app.utils.StatusBarHelper;
import com.calneza.teacher_client_app.utils.CommonUtils;
import com.calneza.teacher_client_app.utils.ToastUtil;
import com.calneza.teacher_client_app.view.UniversalTopBar;

import java.util.Map;

public class SetHomeworkActivity extends Activity{

    private ImageView image;
    private TextView categoryText, classNameText, dateText, submitButton, titleLengthText, contentLengthText;
    private EditText titleInput, contentInput;
    private UniversalTopBar topBar;

    /**
     * Filled once from intent extras in onCreate; getStringExtra yields null for any extra that is
     * absent.
     */
    private String imageUrl, courseName, orderClassName, startTime, endTime;
    /**
     * The three ids default to 0 when their extra is absent. contentLength is overwritten by
     * whichever watcher fired last, title or content.
     */
    private int schoolId, orderClassId, courseId, contentLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarHelper(this);
        setContentView(R.layout.activity_set_homework);

        topBar = (UniversalTopBar)findViewById(R.id.set_homework_title);
        topBar.setTitleText("布置作业");


        // Moving focus onto the top bar means neither input holds focus when the screen opens.
        topBar.setFocusable(true);
        topBar.requestFocus();

        imageUrl = getIntent().getStringExtra("imgeUrl");
        courseName = getIntent().getStringExtra("courseName");
        orderClassName = getIntent().getStringExtra("orderclassName");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");

        schoolId = getIntent().getIntExtra("schoolId", 0);
        orderClassId = getIntent().getIntExtra("orderClassId", 0);
        courseId = getIntent().getIntExtra("courseId", 0);

        image = (ImageView) findViewById(R.id.set_wk_img);
        categoryText = (TextView) findViewById(R.id.tv_category);
        classNameText = (TextView) findViewById(R.id.tv_class);
        dateText = (TextView) findViewById(R.id.tv_date);
        submitButton = (TextView) findViewById(R.id.tv_homework_btn);
        contentLengthText = (TextView) findViewById(R.id.inform_tv_length);

        titleInput = (EditText) findViewById(R.id.et_homework_title);
        titleLengthText = (TextView) findViewById(R.id.title_tv_length);
        contentInput = (EditText) findViewById(R.id.et_homework_content);

        // Glide shows the launcher icon as a placeholder until the image at imageUrl is loaded
        // into the view.
        GlideApp.with(this).load(imageUrl).placeholder(R.mipmap.ic_launcher).into(image);
        categoryText.setText(courseName);
        classNameText.setText(orderClassName);
        // Joined with a tilde: start "08:00" and end "09:30" give "08:00~09:30". A missing extra
        // is printed as the text null, since string concatenation turns null into "null".
        dateText.setText(startTime + "~" + endTime);

        // One shared listener serves both the back button and submit, and it tells them apart by
        // view id.
        topBar.setOnBackBtnListener(clickListener);
        submitButton.setOnClickListener(clickListener);

        titleInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher only recolours the counter and does not cut the text. For example,
                // 99 characters shows 99/100 in grey, while 100 or more shows in red, as in
                // 100/100.
                contentLength = titleInput.getText().length();
                titleLengthText.setText(String.valueOf(contentLength) + "/100");
                if (titleInput.getText().length() < 100) {
                    titleLengthText.setTextColor(0xffb2b2b2);
                } else {
                    titleLengthText.setTextColor(0xffff0000);
                }
            }
        });

        contentInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same scheme as the title, with a limit of 1000: 999 characters stays grey and
                // 1000 turns the counter red.
                contentLength = contentInput.getText().length();
                contentLengthText.setText(String.valueOf(contentLength) + "/1000");
                if (contentInput.getText().length() < 1000) {
                    contentLengthText.setTextColor(0xffb2b2b2);
                } else {
                    contentLengthText.setTextColor(0xffff0000);
                }
            }
        });


    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks that ClickGuard reports as fast are ignored for both buttons.
            if (!ClickGuard.isFastClick(v)) {
                int id = v.getId();
                switch (id) {
                    case R.id.title_back_btn:
                        goBack();
                        break;
                    case R.id.tv_homework_btn:
                        //布置作业，上传数据
                        if (titleInput.getText().toString().trim().isEmpty()) {
                            ToastUtil.showToast(SetHomeworkActivity.this, "请填写作业标题");
                        } else if (contentInput.getText().toString().trim().isEmpty()) {
                            ToastUtil.showToast(SetHomeworkActivity.this, "请填写作业内容");
                        } else {
                            submitHomework();
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    };

    /**
     * Starts from the base map returned by CommonUtils.newParams(). The teacher id is read from
     * preferences with "" passed as the default. Title and content are sent untrimmed, exactly as
     * typed.
     */
    private void submitHomework() {
        Map<String, String> params = CommonUtils.newParams();
        params.put("courseId", String.valueOf(courseId));
        params.put("teacherId", PrefsUtils.getString(this, "id", ""));
        params.put("orderclassId", String.valueOf(orderClassId));
        params.put("schoolId", String.valueOf(schoolId));
        params.put("topic", titleInput.getText().toString());
        params.put("content", contentInput.getText().toString());
        final RequestHelper requestHelper = new RequestHelper(this, ApiUrls.teacherUrl + "work/releaseWork", params);
        requestHelper.send();
        requestHelper.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onProgress(long current, long total) {
                // 不需要进度条

            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                RequsetResultBean bean = gson.fromJson(result, RequsetResultBean.class);
                // Header status 0 means success. On success, goBack closes the screen; on any
                // other status the form stays filled so the teacher can submit again.
                if (bean.getHeader().getStatus() == 0) {
                    ToastUtil.showToast(SetHomeworkActivity.this, "发布成功！");
                    goBack();
                } else {
                    requestHelper.showToast(bean.getHeader().getMsg());
                }
            }

            // This callback takes no action, so the form keeps its text.
            @Override
            public void onFailure(int code, String error) {

            }
        });
    }

    /**
     * 返回
     */
    private void goBack() {
        finish();
    }
}
