/*
 * Shows one student's profile, fetched by id from the server, and links to that student's class
 * records. The student and class ids and the class and course names come from the intent.
 * loadStudent runs once in onCreate and fills the views from the first entry of the reply's data
 * list. The button forwards those intent values, together with the name now on screen, to
 * ClassRecordActivity1. A non-zero status toasts the server message and closes the screen.
 */
package com.calneza.teacher_client_app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.listener.OnRequestSuccessListener;
import com.calneza.teacher_client_app.net.ApiUrls;
import com.calneza.teacher_client_app.net.RequestHelper;
import com.calneza.teacher_client_app.bean.StudentDetailsBean;
import com.calneza.teacher_client_app.utils.ClickGuard;
import com.calneza.teacher_client_app.utils.DateUtils;
import com.calneza.teacher_client_app.utils.StatusBarHelper;
import com.calneza.teacher_client_app.utils.CommonUtils;
import com.calneza.teacher_client_app.view.UniversalTopBar;

import java.util.Map;

public class StudentDetailsActivity extends Activity {

    private UniversalTopBar topBar;
    private TextView nameText, sexText, ageText, birthdayText, braceletText, schoolText, detailsButton;
    private int studentId, orderClassId;
    /**
     * The empty defaults are replaced in onCreate by getStringExtra, which yields null when the
     * extra is absent.
     */
    private String orderClassName = "", courseName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarHelper(this);
        setContentView(R.layout.activity_student_details);

        topBar = (UniversalTopBar) findViewById(R.id.student_details_top_bar);
        topBar.setTitleText("学员详情");
        topBar.setOnBackBtnListener(clickListener);

        nameText = (TextView) findViewById(R.id.stu_det_name);
        sexText = (TextView) findViewById(R.id.student_sex);
        ageText = (TextView) findViewById(R.id.stu_age);
        birthdayText = (TextView) findViewById(R.id.stu_birthday);
        braceletText = (TextView) findViewById(R.id.hand_rings_number);
        schoolText = (TextView) findViewById(R.id.tv_school);
        detailsButton = (TextView) findViewById(R.id.student_details_btn);

        detailsButton.setOnClickListener(clickListener);

        studentId = getIntent().getIntExtra("studentId",0);
        orderClassId = getIntent().getIntExtra("orderClassId",0);
        orderClassName = getIntent().getStringExtra("orderClassName");
        courseName = getIntent().getStringExtra("courseName");

        // Called once. The detail views keep their layout text until the reply arrives.
        loadStudent(studentId);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!ClickGuard.isFastClick(v)) {
                int id = v.getId();
                switch (id) {
                    case R.id.title_back_btn:
                        finish();
                        break;
                    case R.id.student_details_btn:
                        //上课记录
                        Intent intent = new Intent(StudentDetailsActivity.this, ClassRecordActivity1.class);
                        intent.putExtra("studentId", studentId);
                        intent.putExtra("orderClassId", orderClassId);
                        intent.putExtra("orderClassName", orderClassName);
                        // Passes the name as currently displayed, so a tap before the reply
                        // arrives sends whatever the view held from the layout.
                        intent.putExtra("studentName", nameText.getText());
                        intent.putExtra("courseName", courseName);

                        startActivity(intent);
                        break;

                    default:
                        break;
                }
                }
        }
    };

    /**
     * 获取学员详情
     * @param studentId
     */
    private void loadStudent(int studentId) {
        Map<String, String> params = CommonUtils.newParams();
        params.put("studentId", String.valueOf(studentId));

        final RequestHelper requestHelper = new RequestHelper(this, ApiUrls.teacherUrl + "teacherStudent/findStudent", params);
        requestHelper.send();
        requestHelper.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onProgress(long current, long total) {
                // 不需要进度条

            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                StudentDetailsBean bean = gson.fromJson(result, StudentDetailsBean.class);
                if (bean.getHeader().getStatus() == 0) {
                    // Only the first element of data is read, so the reply is expected to hold at
                    // least one entry.
                    nameText.setText(bean.getData().get(0).getStudentName());
                    String birthday = bean.getData().get(0).getBirthday();
                    // Sex code "1" shows 男 (male); any other value, null included, shows 女
                    // (female).
                    if ("1".equals(bean.getData().get(0).getStudentSex())) {
                        sexText.setText("男");
                    } else {
                        sexText.setText("女");
                    }
                    braceletText.setText(bean.getData().get(0).getBraceletNum());
                    schoolText.setText(bean.getData().get(0).getSchool());

                    // Birthday and age are set only for a non-empty birthday; otherwise both views
                    // keep their layout text. The first ten characters are shown as the date, so
                    // the value must be at least ten characters long. DateUtils.yearsSince works
                    // out the age from the full string.
                    if (CommonUtils.isNotEmpty(birthday)) {
                        birthdayText.setText(birthday.substring(0, 10));
                        int age = DateUtils.yearsSince(birthday);
                        ageText.setText(String.valueOf(age));
                    }
                } else {
                    // On a non-zero status the message is shown and the screen closes, since there
                    // is no student to display.
                    requestHelper.showToast(bean.getHeader().getMsg());
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String error) {

            }
        });
    }
}
