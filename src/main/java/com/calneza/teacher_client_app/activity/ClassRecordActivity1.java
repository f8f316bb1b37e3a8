/*
 * Lists one student's class records, which may also be limited to one class. The list can be
 * filtered by a start and end date and is paged at 20 rows per request into a pull-to-refresh,
 * load-more list. Ids and names come from the intent extras. Both date texts start empty, so the
 * load in onCreate sends empty start and end times. Tapping a date opens a DatePickerDialog seeded
 * from that date's text, or from today when the text is empty. dateField remembers which text the
 * picked date belongs to, and checkDateRange keeps the start date from falling after the end date.
 * Every request goes through loadClassRecords. Page 1 clears the shared rows list, a successful
 * response appends to it, and a failed later page rolls pageNum back.
 */
package com.calneza.teacher_client_app.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.listener.OnItemClickListener;
import com.calneza.teacher_client_app.listener.OnRequestSuccessListener;
import com.calneza.teacher_client_app.adapter.ClassRecord1Adapter;
import com.calneza.teacher_client_app.net.RequestHelper;
import com.calneza.teacher_client_app.net.ApiUrls;
import com.calneza.teacher_client_app.bean.ClassRecordBean;
import com.calneza.teacher_client_app.utils.ClickGuard;
import com.calneza.teacher_client_app.utils.CommonUtils;
import com.calneza.teacher_client_app.utils.DateUtils;
import com.calneza.teacher_client_app.utils.GridDivider;
import com.calneza.teacher_client_app.utils.StatusBarHelper;
import com.calneza.teacher_client_app.utils.ToastUtil;
import com.calneza.teacher_client_app.view.UniversalTopBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 项目名称：teacher_client_app
 * 类描述：上课记录Activity
 */
public class ClassRecordActivity1 extends Activity {
    UniversalTopBar topBar;
    private TextView classNameText;
    private TextView studentNameText;
    private TextView courseNameText;
    private TextView startTimeText;
    private TextView endTimeText;
    private LinearLayout startTimeLayout;
    private LinearLayout endTimeLayout;
    private RelativeLayout searchBtn;
    private String orderClassName = "";
    private String studentName = "";
    private String courseName = "";
    private ClassRecord1Adapter adapter;
    private PullLoadMoreRecyclerView recyclerView;
    /**
     * Holds the last page requested. Refresh and search reset it to 1, load more raises it before
     * the request, and a failed later page lowers it again.
     */
    private int pageNum = 1;
    private int orderClassId;//当前关联班级
    private int studentId;
    private int selectedYear;     //选中的年
    private int selectedMonth;    //选中的月
    private int selectedDay;      //选中的日
    private String dateField = "";   //由哪个字段选择日期
    /**
     * The same list instance is handed to the adapter. It is cleared for page 1 and grows with
     * each successful page.
     */
    private List<ClassRecordBean.DataBean.RowsBean> rows = new ArrayList<>();
    /**
     * The pickers read this by fixed positions, so it must hold the year at 0-4, the month at 5-7
     * and the day at 8-10.
     */
    private String today = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarHelper(this);
        setContentView(R.layout.activity_class_record1);
        // Missing id extras become 0. An orderClassId of 0 is later sent as an empty string.
        orderClassId = getIntent().getIntExtra("orderClassId", 0);
        studentId = getIntent().getIntExtra("studentId",0);
        orderClassName = getIntent().getStringExtra("orderClassName");
        studentName = getIntent().getStringExtra("studentName");
        courseName = getIntent().getStringExtra("courseName");

        topBar = (UniversalTopBar) findViewById(R.id.class_record_top_bar1);
        topBar.setFocusable(true);
        topBar.requestFocus();
        topBar.setTitleText("上课记录");
        courseNameText=(TextView) findViewById(R.id.tv_kecheng_name);

        topBar.setOnBackBtnListener(onClickListener);
        classNameText = (TextView) findViewById(R.id.tv_banji_name);
        studentNameText = (TextView) findViewById(R.id.tv_student_name);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        startTimeLayout = (LinearLayout) findViewById(R.id.ll_start_time);
        endTimeLayout = (LinearLayout) findViewById(R.id.ll_end_time);
        searchBtn = (RelativeLayout) findViewById(R.id.search_btn);

        // Each name is shown only when CommonUtils.isNotEmpty accepts it; otherwise the label
        // keeps its layout text.
        if (CommonUtils.isNotEmpty(orderClassName)) {
            classNameText.setText(orderClassName);
        }
        if (CommonUtils.isNotEmpty(studentName)) {
            studentNameText.setText(studentName);
        }
        if(CommonUtils.isNotEmpty(courseName))
        {
            courseNameText.setText(courseName);
        }
        startTimeLayout.setOnClickListener(onClickListener);
        endTimeLayout.setOnClickListener(onClickListener);
        searchBtn.setOnClickListener(onClickListener);

        // Both date texts start empty, so the first request has no date values and both pickers
        // first open on today.
        startTimeText.setText("");
        endTimeText.setText("");
        today = DateUtils.today();

        adapter = new ClassRecord1Adapter(this);
        recyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.rv_class_record);
        recyclerView.setGridLayout(1);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridDivider(15, 15));
        adapter.setRows(rows);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        });
        // Refresh and load more both reuse whatever the date texts hold at that moment. A new date
        // is applied only when one of them, or search, runs.
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                loadClassRecords(orderClassId, studentId, startTimeText.getText().toString(), endTimeText.getText().toString(), pageNum);
            }

            @Override
            public void onLoadMore() {
                pageNum = pageNum + 1;
                loadClassRecords(orderClassId, studentId, startTimeText.getText().toString(), endTimeText.getText().toString(), pageNum);
            }
        });

        // Passes page 1 directly; the pageNum field already holds 1 at this point.
        loadClassRecords(orderClassId, studentId, startTimeText.getText().toString(), endTimeText.getText().toString(), 1);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only clicks that ClickGuard.isFastClick does not flag as too fast are handled; the
            // others are dropped.
            if (!ClickGuard.isFastClick(v)) {
                switch (v.getId()) {
                    case R.id.title_back_btn:    //返回按钮点击
                        finish();
                        break;
                    case R.id.ll_start_time:     //开始时间点击
                        dateField = "start_time";  //设置对应字段
                        String startYear;
                        String startMonth;
                        String startDay;
                        if (CommonUtils.isNotEmpty(startTimeText.getText())) {
                            // The stored text is cut at fixed positions. For example, a month of
                            // "05" becomes 5, and the subtraction below turns it into 4, the
                            // zero-based month that DatePickerDialog expects.
                            startYear = startTimeText.getText().toString().substring(0, 4);
                            startMonth = startTimeText.getText().toString().substring(5, 7);
                            startDay = startTimeText.getText().toString().substring(8, 10);
                        } else {
                            startYear = today.substring(0, 4);
                            startMonth = today.substring(5, 7);
                            startDay = today.substring(8, 10);
                        }
                        //DatePickerDialog的月份从0开始
                        DatePickerDialog startDatePicker = new DatePickerDialog(ClassRecordActivity1.this, dateSetListener, Integer.valueOf(startYear), Integer.valueOf(startMonth) - 1, Integer.valueOf(startDay));
                        startDatePicker.setTitle("选择日期");
                        startDatePicker.show();
                        break;
                    case R.id.ll_end_time:       //结束时间点击
                        dateField = "end_time";    //设置对应字段
                        String endYear;
                        String endMonth;
                        String endDay;
                        if (CommonUtils.isNotEmpty(endTimeText.getText())) {
                            endYear = endTimeText.getText().toString().substring(0, 4);
                            endMonth = endTimeText.getText().toString().substring(5, 7);
                            endDay = endTimeText.getText().toString().substring(8, 10);
                        } else {
                            endYear = today.substring(0, 4);
                            endMonth = today.substring(5, 7);
                            endDay = today.substring(8, 10);
                        }
                        // Seeded the same way as the start picker, but no title is set on this
                        // dialog.
                        DatePickerDialog endDatePicker = new DatePickerDialog(ClassRecordActivity1.this, dateSetListener, Integer.valueOf(endYear), Integer.valueOf(endMonth) - 1, Integer.valueOf(endDay));
                        endDatePicker.show();
                        break;
                    case R.id.search_btn:   //搜索按钮点击
                        // Search always asks for page 1 with the current date texts, which clears
                        // the old rows, and load more goes on from there.
                        pageNum = 1;
                        loadClassRecords(orderClassId, studentId, startTimeText.getText().toString(), endTimeText.getText().toString(), pageNum);
                        break;
                }
            }
        }
    };

    /**
     * Both pickers share this listener, and the dateField field decides which text the chosen date
     * is written to.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,int monthOfYear,int dayOfMonth) {
            // 在TextView上显示日期
            selectedYear = year;
            // monthOfYear is zero-based and is stored unchanged; the +1 is added only when the
            // date is formatted or compared.
            selectedMonth = monthOfYear;
            selectedDay = dayOfMonth;
            updateDateField();
        }

        /**
         * 根据需要更新不同的日期字段
         */
        private void updateDateField() {
            // If dateField matches neither value, the picked date is dropped without any message.
            if (dateField.equals("start_time")) {
                // A rejected date leaves the old text unchanged and only shows a toast. An
                // accepted date also does not reload the list.
                if (checkDateRange(true, endTimeText, selectedYear, selectedMonth, selectedDay)) {
                    // Pads the month and day to two digits. For example, month index 0 becomes
                    // "01" and day 7 becomes "07", which keeps the fixed substring positions the
                    // picker handlers read.
                    startTimeText.setText(selectedYear + "-" + String.format("%02d", (selectedMonth + 1)) + "-" + String.format("%02d", (selectedDay)));
                } else {
                    ToastUtil.showToast(ClassRecordActivity1.this, "开始时间不能大于结束时间");
                }
            } else if (dateField.equals("end_time")) {
                if (checkDateRange(false, startTimeText, selectedYear, selectedMonth, selectedDay)) {
                    endTimeText.setText(selectedYear + "-" + String.format("%02d", (selectedMonth + 1)) + "-" + String.format("%02d", (selectedDay)));
                } else {
                    ToastUtil.showToast(ClassRecordActivity1.this, "结束时间不能小于开始时间");
                }
            }

        }

    };

    /**
     * 校验日期所选范围是否合理
     *
     * @param isStartTime 当前选择的是否为开始时间
     * @param dateField   用于比较的另一个日期的TextView
     * @param year        当前选中的年
     * @param month       当前选择的月
     * @param day         当前选择的日
     * @return 范围是否合理
     */
    private boolean checkDateRange(boolean isStartTime, TextView dateField, int year, int month, int day) {
        // When the other field is empty, today is used in its place. This means a start date after
        // today is rejected while no end date is set, and an end date before today is rejected
        // while no start date is set.
        String endTime;
        if (CommonUtils.isEmpty(dateField.getText().toString())) {
            endTime = today;
        } else {
            endTime = dateField.getText().toString();
        }
        // The candidate is built without zero padding, for example month index 2 and day 5 give
        // year-3-5. It is compared with the other date, which is padded. A start is accepted
        // unless compareDates(start, other) is 1, an end is accepted unless compareDates(other,
        // end) is 1, and equal dates are always accepted.
        if (isStartTime) {
            if (DateUtils.compareDates(year + "-" + (month + 1) + "-" + day, endTime) == 0) {
                return true;
            } else {
                return DateUtils.compareDates(year + "-" + (month + 1) + "-" + day, endTime) == 1 ? false : true;
            }
        } else {
            if (DateUtils.compareDates(endTime, year + "-" + (month + 1) + "-" + day) == 0) {
                return true;
            } else {
                return DateUtils.compareDates(endTime, year + "-" + (month + 1) + "-" + day) == 1 ? false : true;
            }
        }
    }

    /**
     * The pageNum parameter shadows the field. The callbacks use the captured page number and
     * write any rollback back to the field through ClassRecordActivity1.this.
     */
    private void loadClassRecords(int orderClassId, int studentId, String startTime, String endTime, int pageNum) {
        // Page 1 empties the list at once, before any response arrives, so the rows stay cleared
        // even if this request then fails.
        if (pageNum == 1) {
            rows.clear();
            adapter.notifyDataSetChanged();
        }
        Map params = CommonUtils.newParams();
        // An orderClassId of 0 is sent as an empty string, while studentId is always sent as a
        // number, even when it is 0.
        if (orderClassId == 0) {
            params.put("orderclassId", "");
        } else {
            params.put("orderclassId", String.valueOf(orderClassId));
        }
        params.put("studentId", String.valueOf(studentId));
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "20");
        final RequestHelper request = new RequestHelper(ClassRecordActivity1.this, ApiUrls.teacherUrl + "studentClassRecord/getClassRecordByStudentId", params);
        request.send();
        request.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onSuccess(String result) {
                // Both success and failure stop the refresh or load-more indicator before anything
                // else happens.
                recyclerView.setPullLoadMoreCompleted();
                ClassRecordBean crb = new Gson().fromJson(result, ClassRecordBean.class);
                if (crb.getHeader().getStatus() == 0) {
                    // Appends this page after the rows already loaded and hands the same list back
                    // to the adapter.
                    rows.addAll(crb.getData().getRows());
                    adapter.setRows(rows);
                } else {
                    // A later page that did not arrive is asked for again by the next load more.
                    if (pageNum > 1) ClassRecordActivity1.this.pageNum = pageNum - 1;
                    request.showToast(crb.getHeader().getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                recyclerView.setPullLoadMoreCompleted();
                // Rolls the page back without showing a toast. For example, if load more moves
                // from page 2 to 3 and then fails, the field returns to 2 and the next load more
                // asks for page 3 again. Page 1 stays at 1.
                if (pageNum > 1) ClassRecordActivity1.this.pageNum = pageNum - 1;
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }
}
