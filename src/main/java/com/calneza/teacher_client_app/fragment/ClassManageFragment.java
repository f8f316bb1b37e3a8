/*
 * Shows a teacher's order classes in a two-column pull-to-refresh grid, filtered by a school
 * chosen from a top-bar popup and by a course and date range chosen in a side drawer. onCreateView
 * wires the views and calls loadSchools. When that request succeeds, it fills the school lists and
 * requests page 1 of order classes through loadOrderClasses. The first successful order-class
 * reply, and the first one after a school change, then calls loadCourses to fill the drawer's
 * course grid. The drawer holds pending choices (courseId, courseName, the two date views); the
 * search button copies them into the applied filter fields (queryCourseId, startDate, endDate),
 * which refresh and load more reuse together with schoolId and pageNum.
 */
package com.calneza.teacher_client_app.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.listener.OnRequestSuccessListener;
import com.calneza.teacher_client_app.listener.OnItemClickListener;
import com.calneza.teacher_client_app.activity.ClassRecordActivity2;
import com.calneza.teacher_client_app.activity.SetHomeworkActivity;
import com.calneza.teacher_client_app.activity.StudentListWithoutPreActivity;
import com.calneza.teacher_client_app.adapter.ClassManageAdapter;
import com.calneza.teacher_client_app.adapter.KeChengAdapter;
import com.calneza.teacher_client_app.net.RequestHelper;
import com.calneza.teacher_client_app.net.ApiUrls;
import com.calneza.teacher_client_app.bean.CourseListBean;
import com.calneza.teacher_client_app.bean.OrderClassList;
import com.calneza.teacher_client_app.bean.SchoolIdListBean;
import com.calneza.teacher_client_app.utils.GridDivider;
import com.calneza.teacher_client_app.utils.ClickGuard;
import com.calneza.teacher_client_app.utils.DateUtils;
import com.calneza.teacher_client_app.utils.ListPopupHelper;
import com.calneza.teacher_client_app.utils.PrefsUtils;
import com.calneza.teacher_client_app.utils.CommonUtils;
import com.calneza.teacher_client_app.utils.ToastUtil;
import com.calneza.teacher_client_app.view.UniversalTopBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 班级管理界面
 */
public class ClassManageFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Copied from the ARG_PARAM1 and ARG_PARAM2 arguments in onCreate, if arguments exist.
     */
    private String paramOne;
    private String paramTwo;

    /**
     * Last date picked in the dialog; selectedMonth is the picker's zero-based month, so 0 means
     * January.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    private UniversalTopBar topBar;
    private TextView cancelBtn, currentCourseView, startTimeView, endTimeView;
    private RelativeLayout startTimeLayout, endTimeLayout;
    private TextView searchBtn;
    private RecyclerView courseRecycler;

    private PullLoadMoreRecyclerView pullLoadRecycler;
    private DrawerLayout drawerLayout;
    private ImageView changeBtn;
    private RelativeLayout drawerContent;
    private ClassManageAdapter classAdapter;
    private KeChengAdapter courseAdapter;
    private ListPopupHelper schoolPopup;

    private List<String> schoolIds = new ArrayList<>();
    /**
     * Index-aligned with schoolIds: position i in the popup names the school whose ID is
     * schoolIds.get(i).
     */
    private ArrayList<String> schoolNames = new ArrayList<>();//学校列表
    List<CourseListBean.DataBean> courseList = new ArrayList<>();//课程列表
    /**
     * Accumulates every loaded page in order; the same list instance is handed to classAdapter,
     * and item click positions index into it.
     */
    private List<OrderClassList.DataBean.RowsBean> orderClassRows = new ArrayList<>();//订课班级

    /**
     * Page last requested; load more raises it before the request and a failed later page lowers
     * it again.
     */
    private int pageNum;//页码
    /**
     * Empty string means all schools; it is sent as-is to the order-class request, but loadCourses
     * turns it into "0".
     */
    private String schoolId = "";//学校ID
    /**
     * Course picked in the drawer but not yet applied; only the search button copies it into
     * queryCourseId, the value actually sent with requests.
     */
    private String courseId = "";//课程ID
    private String queryCourseId = "";//查询的课程ID
    private String courseName = "";//课程名称
    /**
     * Applied date filters, copied from the date views on search and reused by refresh and load
     * more; empty when no date is chosen.
     */
    private String startDate = "";//开始时间
    private String endDate = "";//结束时间

    /**
     * Popup row of the last chosen school, passed back to the popup so it opens at that entry.
     */
    private int popupIndex;
    /**
     * Set when the school changes so the next successful order-class reply reloads the course list
     * for that school; cleared once courses arrive.
     */
    private boolean needReload = true;
    private boolean firstLoad = true;
    /**
     * Tells the shared date listener which view the open picker belongs to: "start_time" or
     * "end_time".
     */
    private String dateField = "";
    /**
     * From DateUtils.today() and parsed with fixed substring positions 0-4, 5-7 and 8-10, so it
     * must be laid out like the date views' text.
     */
    private String today = "";

    private DrawerStateListener drawerListener;
    /**
     * Maps course grid position to its selected flag and is shared with courseAdapter; at most one
     * entry is true after a click.
     */
    private LinkedHashMap<Integer, Boolean> courseSelection = new LinkedHashMap<>();

    /**
     * Becomes true only when the drawer reports fully opened and is cleared on any slide event, so
     * isDrawerOpen reports a settled open drawer.
     */
    private boolean drawerOpened = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paramOne = getArguments().getString(ARG_PARAM1);
            paramTwo = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.activity_class_manage, container, false);
        //初始化控件
        topBar = (UniversalTopBar) layoutView.findViewById(R.id.class_manage_top_bar);
        // The arguments bundle must exist and carry "title" and optionally "hasBackBtn";
        // getBoolean yields false when the key is absent, which hides the back button.
        Bundle bundle = getArguments();
        String title = bundle.getString("title");
        boolean hasBackBtn = bundle.getBoolean("hasBackBtn");
        topBar.setRightTextVisibility(true);
        // The right-hand text starts as "全部" (all schools), matching the empty schoolId that
        // loadSchools starts with.
        topBar.setRightText("全部");
        topBar.setTitleText(title);
        if (hasBackBtn) {//有没有返回键
            topBar.setBackBtnVisibility(true);
            topBar.setOnBackBtnListener(clickListener);
        } else {
            topBar.setBackBtnVisibility(false);
        }

        currentCourseView = layoutView.findViewById(R.id.tv_dqkecheng);
        changeBtn = (ImageView) layoutView.findViewById(R.id.btn_img_change);
        drawerLayout = (DrawerLayout) layoutView.findViewById(R.id.drawer_layout);
        drawerContent = layoutView.findViewById(R.id.drawer_content);
        startTimeLayout = layoutView.findViewById(R.id.rl_start_time);
        endTimeLayout = layoutView.findViewById(R.id.rl_end_time);
        startTimeView = layoutView.findViewById(R.id.tv_start_time);
        endTimeView = layoutView.findViewById(R.id.tv_end_time);
        startTimeLayout.setOnClickListener(clickListener);
        endTimeLayout.setOnClickListener(clickListener);
        cancelBtn = (TextView) layoutView.findViewById(R.id.btn_cancel);
        searchBtn = (TextView) layoutView.findViewById(R.id.btn_search);
        //获取当天日期
        today = DateUtils.today();

        //侧拉
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // Any movement, including the start of a close, marks the drawer as not open.
                drawerOpened = false;
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                Log.d("teacher", "侧拉菜单打开了");
                // Reports the change to the host with the tag "manage" through onDrawerToggled.
                onDrawerToggled("manage", true);
                drawerOpened = true;
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                Log.d("teacher", "侧拉菜单关闭了");
                // On close only the host is told; drawerOpened was already cleared by the slide
                // events that precede closing.
                onDrawerToggled("manage", false);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        topBar.setOnRightBtnListener(clickListener);
        changeBtn.setOnClickListener(clickListener);
        cancelBtn.setOnClickListener(clickListener);
        searchBtn.setOnClickListener(clickListener);

        //科目初始化
        courseRecycler = layoutView.findViewById(R.id.rv_kecheng);
        courseAdapter = new KeChengAdapter(getContext());
        courseRecycler.setAdapter(courseAdapter);
        // Three course tiles per row in the drawer.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        courseRecycler.setLayoutManager(layoutManager);
        courseRecycler.addItemDecoration(new GridDivider(10, 10));
        courseAdapter.setCourses(courseList,courseSelection);
        courseAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //防抖动
                if (ClickGuard.isFastClick(view)) {
                    return;
                }
                // Clearing every flag first and then marking one keeps the selection single:
                // clicking tile 2 after tile 0 leaves only position 2 true.
                for (int i = 0; i < courseList.size(); i++) {
                    courseSelection.put(i, false);
                }
                courseSelection.put(position, true);
                // The choice is only stored here; the order-class list is not filtered until the
                // search button is pressed.
                courseId = String.valueOf(courseList.get(position).getCourseId());
                courseName = courseList.get(position).getCourseName();
                courseAdapter.setCourses(courseList,courseSelection);
            }
        });

        //学校下拉菜单
        schoolPopup = new ListPopupHelper(getActivity(), schoolNames);
        schoolPopup.setOnItemClickListener(new ListPopupHelper.PopupItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                //选择学校
                selectSchool(position);
            }
        });

        //设置订课列表的适配器
        classAdapter = new ClassManageAdapter(getContext());
        pullLoadRecycler = (PullLoadMoreRecyclerView) layoutView.findViewById(R.id.rv_class_manage);
        // Two order-class cards per row.
        pullLoadRecycler.setGridLayout(2);
        pullLoadRecycler.setAdapter(classAdapter);
        pullLoadRecycler.addItemDecoration(new GridDivider(15, 15));
        classAdapter.setRows(orderClassRows);
        classAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //防抖动
                if (ClickGuard.isFastClick(view)) {
                    return;
                }
                switch (view.getId()){
                    case R.id.manage_rl_root:
                        //如果侧拉抽屉是开着的，忽略点击事件
                        if (drawerLayout.isDrawerOpen(drawerContent)) {
                            return;
                        }
                        //跳入学生列表
                        Intent intent = new Intent(getActivity(), StudentListWithoutPreActivity.class);
                        intent.putExtra("schoolId", orderClassRows.get(position).getSchoolId());
                        intent.putExtra("orderClassId", orderClassRows.get(position).getOrderclassId());
                        intent.putExtra("orderClassName", orderClassRows.get(position).getOrderclassName());
                        intent.putExtra("courseName", orderClassRows.get(position).getCourseName());
                        startActivity(intent);
                        break;
                    case R.id.tv_bzzy:
                        //布置作业
                        if (drawerLayout.isDrawerOpen(drawerContent) || orderClassRows.size() <= 0) {
                            return;
                        }
                        //跳入布置作业
                        intent = new Intent(getActivity(), SetHomeworkActivity.class);
                        intent.putExtra("imgeUrl", orderClassRows.get(position).getImageUrl());
                        intent.putExtra("courseName", orderClassRows.get(position).getCourseName());
                        intent.putExtra("orderclassName", orderClassRows.get(position).getOrderclassName());
                        intent.putExtra("startTime", orderClassRows.get(position).getStartTime());
                        intent.putExtra("endTime", orderClassRows.get(position).getEndTime());
                        intent.putExtra("courseId", orderClassRows.get(position).getCourseId());
                        intent.putExtra("orderClassId", orderClassRows.get(position).getOrderclassId());
                        intent.putExtra("schoolId", orderClassRows.get(position).getSchoolId());
                        startActivity(intent);
                        break;
                    case R.id.tv_skjl:
                        //上课记录
                        //如果侧拉抽屉是开着的，忽略点击事件
                        if (drawerLayout.isDrawerOpen(drawerContent)) {
                            return;
                        }
                        //跳入上课记录
                        intent = new Intent(getActivity(), ClassRecordActivity2.class);
                        intent.putExtra("orderClassName", orderClassRows.get(position).getOrderclassName());
                        // The class ID is sent as a String here, while the other two screens
                        // receive the raw getter value.
                        intent.putExtra("orderClassId", String.valueOf(orderClassRows.get(position).getOrderclassId()));
                        intent.putExtra("courseName", orderClassRows.get(position).getCourseName());
                        startActivity(intent);
                        break;
                }
            }
        });
        //添加监听方法
        pullLoadRecycler.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                //刷新
                orderClassRows.clear();
                pageNum = 1;
                loadOrderClasses(schoolId, pageNum, queryCourseId, startDate, endDate);
            }

            @Override
            public void onLoadMore() {
                //加载更多
                pageNum += 1;
                loadOrderClasses(schoolId, pageNum, queryCourseId, startDate, endDate);
            }
        });

        //初始化时，加载学校列表
        loadSchools();
        return layoutView;
    }

    /**
     * 选择学校
     */
    private void selectSchool(int index) {
        // Remembered so the popup reopens at this school.
        popupIndex = index;
        final String schoolName = schoolNames.get(index);
        topBar.setRightText(schoolName);

        // Choosing the school already in use does nothing but clear needReload, so no request is
        // sent.
        if (!schoolId.equals(schoolIds.get(index))) {
            schoolId = schoolIds.get(index);
            //标记需要重新加载科目列表
            needReload = true;
            // A new school restarts paging from page 1 and clears both the applied and the pending
            // course and date filters, so later refreshes and load more match this request.
            pageNum = 1;
            queryCourseId = "";//重置查询的课程ID
            // 重置未搜索的课程和查询的日期，加载更多时也不再带上旧的筛选
            courseId = "";
            courseName = "";
            startDate = "";
            endDate = "";
            //点击选择学校直接加载订课数据
            loadOrderClasses(schoolId, pageNum, queryCourseId, "", "");
        } else {
            //与上次选择的相同，不用重新加载科目列表
            needReload = false;
        }
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            selectedYear = year;
            selectedMonth = month;
            selectedDay = day;
            updateDate();
        }

        // 当DatePickerDialog关闭时，更新日期显示
        private void updateDate() {
            // One listener serves both pickers; dateField, set when the dialog was opened, picks
            // which view is checked and written.
            if (dateField.equals("start_time")) {
                // A start date is checked against the end view, or today when that view is empty;
                // an invalid choice shows a toast and leaves the view unchanged.
                if (isDateValid(true, endTimeView, selectedYear, selectedMonth, selectedDay)) {
                    // Adds 1 to the zero-based month and pads to two digits, so month index 2 with
                    // day 5 becomes "-03-05", the layout the substring parsing below expects.
                    startTimeView.setText(selectedYear + "-" + String.format("%02d", selectedMonth + 1) + "-" + String.format("%02d", selectedDay));
                } else {
                    ToastUtil.showToast(getContext(), "开始时间不能大于结束时间");
                }
            } else if (dateField.equals("end_time")) {
                if (isDateValid(false, startTimeView, selectedYear, selectedMonth, selectedDay)) {
                    endTimeView.setText(selectedYear + "-" + String.format("%02d", selectedMonth + 1) + "-" + String.format("%02d", selectedDay));
                } else {
                    ToastUtil.showToast(getContext(), "结束时间不能小于开始时间");
                }
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //防抖动
            if (ClickGuard.isFastClick(view)) {
                return;
            }
            switch (view.getId()) {
                case R.id.title_back_btn:
                    //返回
                    getActivity().finish();
                    break;
                case R.id.title_right_btn:
                    // Anchors the school popup under the top bar's right button, opened at the
                    // last chosen row.
                    schoolPopup.show(topBar.getRightBtnView(), popupIndex);
                    break;
                case R.id.btn_img_change:
                    //弹出侧拉菜单
                    drawerLayout.openDrawer(drawerContent);
                    break;
                case R.id.rl_start_time:
                    //选择开始时间
                    dateField = "start_time";
                    String sy, sm, sd;
                    // Reopens the picker at the date already shown, otherwise at today; both texts
                    // are cut at positions 0-4, 5-7 and 8-10, so they must be in year-month-day
                    // form with padded month and day.
                    if (CommonUtils.isNotEmpty(startTimeView.getText())) {
                        sy = startTimeView.getText().toString().substring(0, 4);
                        sm = startTimeView.getText().toString().substring(5, 7);
                        sd = startTimeView.getText().toString().substring(8, 10);
                    } else {
                        sy = today.substring(0, 4);
                        sm = today.substring(5, 7);
                        sd = today.substring(8, 10);
                    }

                    // The month is reduced by 1 because DatePickerDialog takes zero-based months.
                    DatePickerDialog dialog = new DatePickerDialog(getActivity(), dateSetListener, Integer.valueOf(sy), Integer.valueOf(sm) - 1, Integer.valueOf(sd));
                    dialog.setTitle("选择日期");
                    dialog.show();
                    break;
                case R.id.rl_end_time:
                    //选择结束时间
                    dateField = "end_time";
                    String ey, em, ed;
                    // Same parsing as the start picker, applied to the end view.
                    if (CommonUtils.isNotEmpty(endTimeView.getText())) {
                        ey = endTimeView.getText().toString().substring(0, 4);
                        em = endTimeView.getText().toString().substring(5, 7);
                        ed = endTimeView.getText().toString().substring(8, 10);
                    } else {
                        ey = today.substring(0, 4);
                        em = today.substring(5, 7);
                        ed = today.substring(8, 10);
                    }
                    new DatePickerDialog(getActivity(), dateSetListener, Integer.valueOf(ey), Integer.valueOf(em) - 1, Integer.valueOf(ed)).show();
                    break;
                case R.id.btn_cancel:
                    //关闭抽屉
                    drawerLayout.closeDrawer(drawerContent);
                    break;
                case R.id.btn_search:
                    //根据条件搜索
                    pageNum = 1;
                    //如果未选择科目，显示综合，查询时courseId传空
                    if (CommonUtils.isNotEmpty(courseName)) {
                        queryCourseId = courseId;
                        currentCourseView.setText("当前科目：" + courseName);
                    } else {
                        queryCourseId = "";
                        currentCourseView.setText("综合");
                    }
                    // The date filters come from the view text, so an empty view sends an empty
                    // start or end time.
                    startDate = startTimeView.getText().toString();
                    endDate = endTimeView.getText().toString();
                    loadOrderClasses(schoolId, pageNum, queryCourseId, startDate, endDate);
                    //加载后关闭抽屉
                    if (drawerLayout.isDrawerOpen(drawerContent)) {
                        drawerLayout.closeDrawer(drawerContent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //校验时间，开始时间不晚于结束时间时返回true
    private boolean isDateValid(boolean flag, TextView compareView, int y, int m, int d) {
        String compareDate = compareView.getText().toString();
        //如果没选择比较时间，取当天日期为比较日期
        if (CommonUtils.isEmpty(compareDate)) {
            compareDate = today;
        }
        // In both branches the method returns false only when compareDates returns 1 for the
        // (start, end) pair, and true for 0 or any other result.
        if (flag) {
            //如果选择startTime，时间不能晚于endTime
            if (DateUtils.compareDates(y + "-" + (m + 1) + "-" + d, compareDate) == 0) {
                return true;
            }
            if (DateUtils.compareDates(y + "-" + (m + 1) + "-" + d, compareDate) == 1) {
                return false;
            } else {
                return true;
            }
        } else {
            //如果选择endTime，时间不能早于startTime
            if (DateUtils.compareDates(compareDate, y + "-" + (m + 1) + "-" + d) == 0) {
                return true;
            }
            if (DateUtils.compareDates(compareDate, y + "-" + (m + 1) + "-" + d) == 1) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 获取学校列表
     */
    private void loadSchools() {
        //网络请求先清空原数据
        schoolIds.clear();
        schoolNames.clear();
        Map params = CommonUtils.newParams();
        // The teacher is identified by the "id" value stored in preferences, defaulting to an
        // empty string.
        params.put("teacherId", PrefsUtils.getString(getActivity(), "id", ""));
        final RequestHelper helper = new RequestHelper(getActivity(), ApiUrls.teacherUrl + "teacherInfo/getTeacherSchoolList", params);
        helper.send();
        helper.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onSuccess(String result) {
                // A reply that comes after the fragment left its activity (the screen was recreated) is dropped.
                if (getActivity() == null) return;
                SchoolIdListBean bean = new Gson().fromJson(result, SchoolIdListBean.class);
                // A status of 0 is treated as success; any other status shows the server message.
                if (bean.getHeader().getStatus() == 0) {
                    // Index 0 is the all-schools entry with an empty ID, keeping both lists
                    // aligned and making popup row 0 select every school.
                    schoolNames.add("全部");
                    schoolIds.add("");
                    for (int i = 0; i < bean.getData().size(); i++) {
                        schoolNames.add(bean.getData().get(i).getSchoolName());
                        schoolIds.add(String.valueOf(bean.getData().get(i).getSchoolId()));
                    }
                    //学校ID初始化时为全部
                    schoolId = "";
                    pageNum = 1;
                    loadOrderClasses(schoolId, pageNum, queryCourseId, startDate, endDate);
                } else {
                    helper.showToast(bean.getHeader().getMsg());
                }
            }

            @Override
            public void onFailure(int errorEvent, String msg) {

            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }
        });
    }

    /**
     * 获取科目列表
     */
    private void loadCourses(String schoolId) {
        //网络请求先清空原数据
        courseList.clear();
        Map params = CommonUtils.newParams();
        params.put("teacherId", PrefsUtils.getString(getActivity(), "id", ""));
        //如果schoolId为空串，传0
        if (schoolId.equals("")) {
            params.put("schoolId", "0");
        } else {
            params.put("schoolId", schoolId);
        }
        final RequestHelper helper = new RequestHelper(getActivity(), ApiUrls.teacherUrl + "teacherInfo/getCourseListBySchoolId", params);
        helper.send();
        helper.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onSuccess(String result) {
                CourseListBean bean = new Gson().fromJson(result, CourseListBean.class);
                if (bean.getHeader().getStatus() == 0) {
                    //请求数据后，重置标记位
                    needReload = false;
                    courseList.addAll(bean.getData());
                    //初始化搜索页面加载的课程
                    for (int i = 0; i < courseList.size(); i++) {
                        courseSelection.put(i, false);
                    }
                    courseAdapter.setCourses(courseList,courseSelection);
                } else {
                    helper.showToast(bean.getHeader().getMsg());
                }
            }

            @Override
            public void onFailure(int errorEvent, String msg) {

            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }
        });
    }

    /**
     * 加载订课列表信息
     */
    private void loadOrderClasses(String schoolId, int pageNum, String courseId, String startDate, String endDate) {
        // Page 1 replaces the list: rows are cleared and the adapter notified at once, so old rows
        // vanish before the reply arrives.
        if (pageNum == 1) {
            orderClassRows.clear();
            classAdapter.notifyDataSetChanged();
        }
        Map params = CommonUtils.newParams();
        // Sends 20 rows per page with the given school, course and date filters, empty strings
        // meaning no filter.
        params.put("teacherId", PrefsUtils.getString(getActivity(), "id", ""));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "20");
        params.put("schoolId", schoolId);
        params.put("courseId", courseId);
        params.put("startTime", startDate);
        params.put("endTime", endDate);
        final RequestHelper helper = new RequestHelper(getActivity(), ApiUrls.teacherUrl + "teacherOrderClass/getOrderClassList", params);
        helper.send();
        helper.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onSuccess(String result) {
                // A reply that arrives after the fragment left its activity is dropped.
                if (getActivity() == null) return;
                OrderClassList bean = new Gson().fromJson(result, OrderClassList.class);
                // Ends the refresh or load-more spinner whatever the status.
                pullLoadRecycler.setPullLoadMoreCompleted();
                if (bean.getHeader().getStatus() == 0) {
                    // Each page is appended after the rows already held, then the same list is
                    // handed to the adapter again.
                    orderClassRows.addAll(bean.getData().getRows());
                    classAdapter.setRows(orderClassRows);
                    //若是第一次加载数据，标记需要加载课程数据
                    if (firstLoad || needReload) {
                        firstLoad = false;
                        //初次加载及返回重新获取数据时加载科目，根据学校切换加载科目
                        loadCourses(schoolId);
                    }
                } else {
                    // A later page that did not arrive is asked for again by the next load more.
                    if (pageNum > 1) ClassManageFragment.this.pageNum = pageNum - 1;
                    helper.showToast(bean.getHeader().getMsg());
                }
            }

            @Override
            public void onFailure(int errorEvent, String msg) {
                // A failed request also stops the spinner and gives back a later page, the same as
                // a non-zero status.
                pullLoadRecycler.setPullLoadMoreCompleted();
                if (pageNum > 1) ClassManageFragment.this.pageNum = pageNum - 1;
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }
        });
    }

    //抽屉打开和关闭时通知外部
    public interface DrawerStateListener {
        /**
         * tag names the fragment sending the event and isOpen tells whether the drawer opened or
         * closed.
         */
        void onDrawerToggled(String tag, boolean isOpen);
    }

    /**
     * Forwards drawer events to the host; nothing happens when no host listener is attached.
     */
    public void onDrawerToggled(String tag, boolean isOpen) {
        if (drawerListener != null) {
            drawerListener.onDrawerToggled(tag, isOpen);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that implements DrawerStateListener is told when the drawer opens and closes.
        if (context instanceof DrawerStateListener) {
            drawerListener = (DrawerStateListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference on detach stops later drawer events from reaching a host the
        // fragment has left.
        drawerListener = null;
    }

    /**
     * Lets the host ask whether the drawer is open, for example before acting on a back press.
     */
    public boolean isDrawerOpen() {
        return drawerOpened;
    }

    /**
     * Needs onCreateView to have run, since drawerLayout and drawerContent are only set there.
     */
    public void closeDrawer(){
        drawerLayout.closeDrawer(drawerContent);
    }
}
