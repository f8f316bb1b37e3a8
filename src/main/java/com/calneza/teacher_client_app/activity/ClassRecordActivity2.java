/*
 * Shows a paged list of class records for one scheduled class, filtered by student name and a
 * start date. onCreate reads the class id and names from intent extras, wires the views, and loads
 * page 1. Refresh, load more and search all call loadClassRecords, which posts the filters to the
 * getClassRecord endpoint and appends the returned rows to the shared rows list that the adapter
 * displays. The pageNum field tracks the last page asked for and is stepped back when a later page
 * fails. The date picker writes the chosen day into startTimeText, which the next search or reload
 * sends as startTime.
 */
package com.calneza.teacher_client_app.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.listener.OnItemClickListener;
import com.calneza.teacher_client_app.listener.OnRequestSuccessListener;
import com.calneza.teacher_client_app.adapter.ClassRecord2Adapter;
import com.calneza.teacher_client_app.net.ApiUrls;
import com.calneza.teacher_client_app.net.RequestHelper;
import com.calneza.teacher_client_app.bean.ClassRecordBean;
import com.calneza.teacher_client_app.utils.ClickGuard;
import com.calneza.teacher_client_app.utils.CommonUtils;
import com.calneza.teacher_client_app.utils.DateUtils;
import com.calneza.teacher_client_app.utils.GridDivider;
import com.calneza.teacher_client_app.utils.StatusBarHelper;
import com.calneza.teacher_client_app.view.UniversalTopBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassRecordActivity2 extends Activity {

    private UniversalTopBar topBar;

    private LinearLayout startTimeLayout;
    private TextView startTimeText;

    private TextView classNameText;
    private TextView courseNameText;
    private TextView dateText;
    private ImageView searchButton;
    private EditText studentNameEdit;

    /**
     * 排课id
     */
    private String orderClassId = "";
    private String orderClassName = "";
    private String courseName = "";

    private PullLoadMoreRecyclerView recordList;
    private ClassRecord2Adapter adapter;

    /**
     * The same list instance is handed to the adapter, so loads append here and page 1 clears it.
     */
    private List<ClassRecordBean.DataBean.RowsBean> rows = new ArrayList<>();
    /**
     * Last page requested. Refresh and search reset it to 1, load more raises it before the
     * request, and a failed later page lowers it again.
     */
    private int pageNum = 1;

    /**
     * The date picker parses this by fixed positions 0–4, 5–7 and 8–10, so it must be laid out as
     * year-month-day with two-digit month and day.
     */
    private String today = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarHelper(this);
        setContentView(R.layout.activity_class_record2);

        // getStringExtra returns null for a missing extra, which replaces the empty defaults; the
        // two display fields below go through isNotEmpty before use.
        orderClassId = getIntent().getStringExtra("orderClassId");
        orderClassName = getIntent().getStringExtra("orderClassName");
        courseName = getIntent().getStringExtra("courseName");

        topBar = (UniversalTopBar) findViewById(R.id.class_record_top_bar2);
        topBar.setTitleText("上课记录");

        startTimeLayout = (LinearLayout) findViewById(R.id.ll_start_time);
        searchButton = (ImageView) findViewById(R.id.search_btn);
        studentNameEdit = (EditText) findViewById(R.id.et_student_name);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);

        classNameText = (TextView) findViewById(R.id.tv_banji_name);
        courseNameText = (TextView) findViewById(R.id.tv_kecheng_name);
        dateText = (TextView) findViewById(R.id.tv_date_name);
        if (CommonUtils.isNotEmpty(courseName)) {
            courseNameText.setText(courseName);
        } else courseNameText.setText("");
        // The class name is shown in dateText; a search later overwrites that view with the chosen
        // start date.
        if (CommonUtils.isNotEmpty(orderClassName)) {
            dateText.setText(orderClassName);
        } else dateText.setText("");

        // Puts initial focus on the top bar, including in touch mode, rather than on the first
        // focusable view such as the name field.
        topBar.setFocusable(true);
        topBar.requestFocus();
        topBar.setFocusableInTouchMode(true);
        topBar.requestFocusFromTouch();


        today = DateUtils.today();
        topBar.setOnBackBtnListener(clickListener);
        startTimeLayout.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);

        adapter = new ClassRecord2Adapter(this);
        recordList = (PullLoadMoreRecyclerView) findViewById(R.id.rv_class_record);
        // A one-column grid, so records stack as a single list.
        recordList.setGridLayout(1);
        recordList.setAdapter(adapter);
        recordList.addItemDecoration(new GridDivider(15, 15));
        adapter.setRows(rows);
        // Item clicks are accepted but do nothing.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {

            }
        });

        recordList.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新

                pageNum = 1;
                // loadClassRecords clears again for page 1; this clear empties the list before
                // that call.
                rows.clear();
                loadClassRecords(orderClassId, studentNameEdit.getText().toString(), startTimeText.getText().toString(), pageNum);
            }

            @Override
            public void onLoadMore() {
                // 上拉加载更多

                pageNum++;
                loadClassRecords(orderClassId, studentNameEdit.getText().toString(), startTimeText.getText().toString(), pageNum);
            }
        });

        // The first load sends whatever the name and start-time fields hold when the layout is
        // created.
        loadClassRecords(orderClassId, studentNameEdit.getText().toString(), startTimeText.getText().toString(), 1);
    }

    /**
     * The pageNum parameter hides the field. The callbacks read this captured parameter, not the
     * field, so a later page change cannot alter their rollback. A page of 1 or less empties the
     * list and redraws it before the request, so old rows vanish while the new page loads. Each
     * page holds 20 records.
     */
    private void loadClassRecords(String classId, String studentName, String startTime, int pageNum) {
        if (pageNum == 1 || pageNum < 1) {
            rows.clear();
            adapter.notifyDataSetChanged();
        }
        Map<String, String> commonParams = CommonUtils.newParams();
        commonParams.put("orderclassId", classId);
        commonParams.put("startTime", startTime);
        commonParams.put("studentName", studentName);
        commonParams.put("pageNum", String.valueOf(pageNum));
        commonParams.put("pageSize", "20");
        final RequestHelper request = new RequestHelper(this, ApiUrls.teacherUrl + "studentClassRecord/getClassRecord", commonParams);
        request.send();
        request.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onSuccess(String msg) {
                // A header status of 0 means success; only then are the rows appended and the
                // adapter given the list again.
                ClassRecordBean classRecordBean = new Gson().fromJson(msg, ClassRecordBean.class);
                recordList.setPullLoadMoreCompleted();
                if (classRecordBean.getHeader().getStatus() == 0) {
                    rows.addAll(classRecordBean.getData().getRows());
                    adapter.setRows(rows);
                } else {
                    // A later page that did not arrive is asked for again by the next load more.
                    if (pageNum > 1) ClassRecordActivity2.this.pageNum = pageNum - 1;
                    request.showToast(classRecordBean.getHeader().getMsg());
                }
            }

            @Override
            public void onProgress(long progress, long max) {

            }

            @Override
            public void onFailure(int stateCode, String errorMsg) {
                recordList.setPullLoadMoreCompleted();
                // Same rollback as a bad status. Example: load more moves the field from 2 to 3;
                // on failure it goes back to 2, so the next load more asks for page 3 again.
                if (pageNum > 1) ClassRecordActivity2.this.pageNum = pageNum - 1;
            }
        });
    }

    // 点击事件监听
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that ClickGuard treats as too fast a repeat are ignored.
            if (!ClickGuard.isFastClick(v)) {
                switch (v.getId()) {
                    case R.id.title_back_btn:
                        ClassRecordActivity2.this.finish();
                        break;
                    case R.id.ll_start_time:
                        // The picker opens on the start date already shown, or on today when none
                        // is set. Both strings are cut at fixed positions.
                        int selectYear = 0;
                        int selectMonth = 0;
                        int selectDay = 0;
                        if (CommonUtils.isNotEmpty(startTimeText.getText().toString())) {
                            String currentDayStr = startTimeText.getText().toString();
                            selectYear = Integer.valueOf(currentDayStr.substring(0, 4));
                            selectMonth = Integer.valueOf(currentDayStr.substring(5, 7));
                            selectDay = Integer.valueOf(currentDayStr.substring(8, 10));
                        } else {
                            selectYear = Integer.valueOf(today.substring(0, 4));
                            selectMonth = Integer.valueOf(today.substring(5, 7));
                            selectDay = Integer.valueOf(today.substring(8, 10));
                        }
                        DatePickerDialog dlg = new DatePickerDialog(ClassRecordActivity2.this,
                                dateSetListener, // 绑定监听器
                                selectYear,
                                selectMonth - 1,
                                selectDay);
                        dlg.setTitle("选择日期");
                        dlg.show();
                        break;
                    case R.id.search_btn:
                        // Copies the chosen start date into the header line before the query
                        // restarts.
                        dateText.setText(startTimeText.getText().toString());
                        // 新的查询从第一页开始
                        pageNum = 1;
                        loadClassRecords(orderClassId, studentNameEdit.getText().toString(), startTimeText.getText().toString(), pageNum);
                        break;
                }
            }
        }
    };

    //日期设置监听
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // 记录所选日期并更新显示
            ClassRecordActivity2.this.year = year;
            ClassRecordActivity2.this.month = month;
            ClassRecordActivity2.this.day = day;
            updateDateDisplay();
        }

        /**
         * 更新日期显示, 月和日小于10加0
         */
        private void updateDateDisplay() {
            // Month gets 1 added, and month and day are padded to two digits, so month 2 and day 5
            // become -03-05. This keeps the fixed-position parsing in the click handler valid.
            startTimeText.setText(new StringBuilder().append(year).append("-").append(String.format("%02d", (month + 1))).append("-").append(String.format("%02d", day)));
        }
    };

    /**
     * Last date picked in the dialog, written only by dateSetListener and read by its
     * updateDateDisplay.
     */
    private int year;
    private int month;
    private int day;
}
