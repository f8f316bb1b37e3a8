/*
 * Shows a teacher's homework records as a paged, pull-to-refresh list that can be filtered by
 * school and by class. Startup chains three requests: loadSchools fills the school popup, then
 * loads page 1 of records for all schools, and the first successful record response calls
 * loadCourses to fill the drawer's course and class grid. Picking a school reloads records and
 * sets courseReloadPending, so the next successful record response reloads the courses for that
 * school. In the drawer, tapping a class only stores a pending filter, and the search button
 * commits it into orderclassQuery and reloads page 1. schoolId, orderclassQuery and pageNum are
 * shared by every record request, and checkedStates is indexed the same way as courses.
 */
package com.calneza.teacher_client_app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.listener.OnItemChildClickListener;
import com.calneza.teacher_client_app.listener.OnItemClickListener;
import com.calneza.teacher_client_app.listener.OnRequestSuccessListener;
import com.calneza.teacher_client_app.adapter.HomeworkRecordsAdapter;
import com.calneza.teacher_client_app.adapter.SlidingCourseAdapter;
import com.calneza.teacher_client_app.net.ApiUrls;
import com.calneza.teacher_client_app.net.RequestHelper;
import com.calneza.teacher_client_app.bean.HomeworkRecordsBean;
import com.calneza.teacher_client_app.bean.SchoolIdListBean;
import com.calneza.teacher_client_app.bean.SlidingCourseBean;
import com.calneza.teacher_client_app.utils.ClickGuard;
import com.calneza.teacher_client_app.utils.CommonUtils;
import com.calneza.teacher_client_app.utils.ListPopupHelper;
import com.calneza.teacher_client_app.utils.PrefsUtils;
import com.calneza.teacher_client_app.utils.StatusBarHelper;
import com.calneza.teacher_client_app.view.UniversalTopBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeworkRecordsActivity extends Activity {

    /**
     * Handed to homeworkAdapter through setRows and to nothing else; later pages are appended to
     * it, and a page-1 load or a refresh empties it.
     */
    private List<HomeworkRecordsBean.DataBean.RowsBean> homeworkRecords = new ArrayList<>();
    private PullLoadMoreRecyclerView homeworkList;
    private UniversalTopBar topBar;
    private HomeworkRecordsAdapter homeworkAdapter;
    /**
     * Last page requested: loadHomeworkRecords sets it, load more increments it, and a failed
     * later page rolls it back by one.
     */
    private int pageNum;

    // 获取侧拉菜单学校列表
    private ArrayList<String> schoolNames = new ArrayList<>();
    /**
     * Parallel to schoolNames, so index i of both lists describes the same popup entry; index 0 is
     * "全部" with the id "", meaning every school.
     */
    private List<String> schoolIds = new ArrayList<>();
    // 当前选中的学校ID
    private String schoolId = "";

    // 是否有侧拉菜单打开标记
    private boolean drawerOpen;
    // 请求作业列表时要用到的班级ID
    private String orderclassQuery = "";

    // 获取侧拉菜单课程列表
    private List<SlidingCourseBean.DataBean> courses = new ArrayList<>();
    // 设置勾选的课程列表
    private LinkedHashMap<Integer, LinkedHashMap<Integer, Boolean>> checkedStates = new LinkedHashMap<>();

    // 筛选课程时需要的参数
    private String schoolIdParam = "";
    private String courseIdParam = "";
    /**
     * Pending class id picked in the drawer, with "" meaning all classes; it reaches a request
     * only when the search button copies it into orderclassQuery.
     */
    private String orderclassIdParam = "";
    // 当前筛选的标题
    private String selectedTitle = "全部";

    // 侧拉菜单课程RecyclerView布局
    private RecyclerView courseRecyclerView;
    // 课程列表Adapter
    private SlidingCourseAdapter courseAdapter;
    // 学校列表弹窗
    private ListPopupHelper schoolPopup;
    // 当前选中的学校
    private int selectedSchoolIndex;

    /**
     * Stays true until the first successful record response, which then loads the course list
     * once.
     */
    private boolean firstLoad = true;
    // 顶部当前班级显示
    private TextView currentClassText;
    // 切换班级按钮
    private RelativeLayout switchButton;
    // 侧拉菜单
    private DrawerLayout drawerLayout;
    // 侧拉菜单内容布局
    private RelativeLayout drawerContent;
    // 全部课程按钮
    private TextView allCourseText;
    // 侧拉菜单取消按钮
    private TextView cancelButton;
    // 侧拉菜单搜索
    private TextView searchButton;

    // 切换学校后更新课程列表
    private boolean courseReloadPending;

    // 老师id
    private String teacherId;

    /**
     * Set to false when a loaded course list is empty; the search and "全部" buttons do nothing
     * while it is false.
     */
    private boolean searchEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarHelper(HomeworkRecordsActivity.this);
        setContentView(R.layout.activity_homework_records);
        topBar = findViewById(R.id.homework_records_title);
        // Both top bar buttons share clickListener, which dispatches on the clicked view's id.
        topBar.setOnBackBtnListener(clickListener);
        topBar.setOnRightBtnListener(clickListener);
        topBar.setTitleText("作业记录");
        topBar.setRightText("全部");
        topBar.setRightTextVisibility(true);
        // 顶部当前班级显示
        currentClassText = findViewById(R.id.tv_current_class);
        // 切换班级按钮
        switchButton = findViewById(R.id.rl_qie_huan_btn);
        switchButton.setOnClickListener(clickListener);
        // 侧拉菜单
        drawerLayout = findViewById(R.id.drawer_layout);
        // 课程布局
        drawerContent = findViewById(R.id.drawer_content);
        // 全部按钮
        allCourseText = findViewById(R.id.tv_kecheng_all);
        // 取消按钮
        cancelButton = findViewById(R.id.btn_cancel);
        // 搜索按钮
        searchButton = findViewById(R.id.btn_search);
        cancelButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
        allCourseText.setOnClickListener(clickListener);
        // A click on the drawer panel itself closes the drawer (see the drawer_content case in
        // clickListener).
        drawerContent.setOnClickListener(clickListener);
        // Keeps drawerOpen in step with the drawer so that onKeyDown can close the drawer before
        // finishing the activity.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                Log.d("teacher", "侧拉菜单打开了");
                drawerOpen = true;
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                Log.d("teacher", "侧拉菜单关闭了");
                drawerOpen = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        courseRecyclerView = findViewById(R.id.rv_kecheng);
        // 课程列表Adapter
        courseAdapter = new SlidingCourseAdapter(HomeworkRecordsActivity.this);
        courseRecyclerView.setAdapter(courseAdapter);
        // A span count of 1 lays the courses out as a single column.
        courseRecyclerView.setLayoutManager(new GridLayoutManager(HomeworkRecordsActivity.this, 1));
        // The adapter receives the same list and map objects that loadCourses fills later.
        courseAdapter.setCourses(courses, checkedStates);
        courseAdapter.setOnMenuItemClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int rowPosition, int childPosition) {
                // 响应课程点击事件
                // 防止连续点击
                if (ClickGuard.isFastClick(view)) {
                    return;
                }
                // Resets every row's flags to false before marking the tapped class, so only one
                // class is checked across all courses.
                for (int i = 0; i < courses.size(); i++) {
                    LinkedHashMap<Integer, Boolean> orderClass = new LinkedHashMap<>();
                    for (int j = 0; j < courses.get(i).getOrderclass().size(); j++) {
                        orderClass.put(j, false);
                    }
                    checkedStates.put(i, orderClass);
                }
                // 全部按钮设置
                allCourseText.setBackground(ContextCompat.getDrawable(HomeworkRecordsActivity.this, R.drawable.round_bg_gray));
                allCourseText.setTextColor(ContextCompat.getColor(HomeworkRecordsActivity.this, R.color.text_color_black1));
                // The tapped row's map is replaced by one holding only the tapped child, e.g.
                // rowPosition 1 and childPosition 2 leave checkedStates[1] = {2: true} with no
                // entries for the row's other children.
                LinkedHashMap<Integer, Boolean> linkedHashMap = new LinkedHashMap<>();
                linkedHashMap.put(childPosition, true);
                checkedStates.put(rowPosition, linkedHashMap);

                // 记录当前选择的课程的筛选参数
                int schoolIdPost = courses.get(rowPosition).getSchoolId();
                int courseIdPost = courses.get(rowPosition).getCourseId();
                int orderclassIdPost = courses.get(rowPosition).getOrderclass().get(childPosition).getOrderclassId();

                // A zero id becomes an empty parameter, the same convention as "全部"; an
                // orderclassId of 0 also resets the title to "全部".
                if (schoolIdPost == 0) {
                    schoolIdParam = "";
                } else {
                    schoolIdParam = String.valueOf(schoolIdPost);
                }
                if (courseIdPost == 0) {
                    courseIdParam = "";
                } else {
                    courseIdParam = String.valueOf(courseIdPost);
                }
                if (orderclassIdPost == 0) {
                    orderclassIdParam = "";
                    selectedTitle = "全部";
                } else {
                    orderclassIdParam = String.valueOf(orderclassIdPost);
                    selectedTitle = courses.get(rowPosition).getOrderclass().get(childPosition).getOrderclassName();
                }
                courseAdapter.setCourses(courses, checkedStates);

            }
        });
        homeworkList = findViewById(R.id.homework_records_recycler_view);
        homeworkAdapter = new HomeworkRecordsAdapter(HomeworkRecordsActivity.this);
        // Single-column list of records.
        homeworkList.setGridLayout(1);
        homeworkList.setAdapter(homeworkAdapter);
        homeworkAdapter.setRows(homeworkRecords);
        homeworkAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        // Refresh restarts at page 1 and load more asks for the next page, both with the current
        // school and committed class filter.
        homeworkList.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                homeworkRecords.clear();
                pageNum = 1;
                loadHomeworkRecords(schoolId, orderclassQuery, pageNum);

            }

            @Override
            public void onLoadMore() {
                // If this page fails, loadHomeworkRecords rolls pageNum back so the same page is
                // asked for again.
                pageNum++;
                loadHomeworkRecords(schoolId, orderclassQuery, pageNum);
            }
        });
        // The popup is given the schoolNames list, which stays empty until loadSchools succeeds
        // and fills it.
        schoolPopup = new ListPopupHelper(HomeworkRecordsActivity.this, schoolNames);
        schoolPopup.setOnItemClickListener(new ListPopupHelper.PopupItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectSchool(position);
            }
        });
        // Read once here for loadHomeworkRecords; loadSchools and loadCourses read the same
        // preference again for their own requests.
        teacherId = PrefsUtils.getString(HomeworkRecordsActivity.this, "id", "");
        // Starts the chain: schools, then page 1 of all records, then courses.
        loadSchools();
    }

    /**
     * position indexes both schoolNames and schoolIds. Picking a different school clears the
     * committed and pending class filters, reloads page 1 and sets courseReloadPending, which the
     * success callback of the record request reads. Picking the same school again only updates the
     * title text and clears the flag.
     */
    private void selectSchool(int position) {
        selectedSchoolIndex = position;
        String schoolName = schoolNames.get(position);
        topBar.setRightText(schoolName);
        if (!schoolId.equals(schoolIds.get(position))) {
            schoolId = schoolIds.get(position);
            orderclassQuery = "";
            orderclassIdParam = "";
            selectedTitle = "全部";
            loadHomeworkRecords(schoolId, orderclassQuery, 1);
            courseReloadPending = true;
        } else {
            courseReloadPending = false;
        }
    }

    /**
     * Empties courses and checkedStates at once. On status 0 it refills them, rebuilds every flag
     * as false, and sets searchEnabled and the "全部" styling from whether any course arrived. Any
     * other status shows the server message, and a failure does nothing.
     */
    private void loadCourses(String schoolId) {
        courses.clear();
        checkedStates.clear();
        Map<String, String> params = CommonUtils.newParams();
        params.put("teacherId", PrefsUtils.getString(HomeworkRecordsActivity.this, "id", ""));
        params.put("schoolId", schoolId);
        RequestHelper courses_request = new RequestHelper(HomeworkRecordsActivity.this, ApiUrls.teacherUrl + "teacherOrderClass/getOrderClassList2", params);
        courses_request.send();
        courses_request.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }

            @Override
            public void onSuccess(String data) {
                SlidingCourseBean slidingCourseBean = new Gson().fromJson(data, SlidingCourseBean.class);
                if (slidingCourseBean.getHeader().getStatus() == 0) {
                    courseReloadPending = false;
                    courses.addAll(slidingCourseBean.getData());
                    // For example, two courses with 3 and 1 classes give {0: {0: false, 1: false,
                    // 2: false}, 1: {0: false}}.
                    for (int i = 0; i < courses.size(); i++) {
                        LinkedHashMap<Integer, Boolean> orderClass = new LinkedHashMap<>();
                        for (int j = 0; j < courses.get(i).getOrderclass().size(); j++) {
                            orderClass.put(j, false);
                        }
                        checkedStates.put(i, orderClass);
                    }
                    courseAdapter.setCourses(courses, checkedStates);
                    if (courses.size() > 0) {
                        searchEnabled = true;
                        // "全部" is restyled only while no class filter is committed, so an active
                        // class filter keeps its look.
                        if (CommonUtils.isBlank(orderclassQuery)) {
                            allCourseText.setBackground(ContextCompat.getDrawable(HomeworkRecordsActivity.this, R.drawable.round_blue_bg));
                            allCourseText.setTextColor(ContextCompat.getColor(HomeworkRecordsActivity.this, R.color.text_color_white));
                        }
                    } else {
                        searchEnabled = false;
                        if (CommonUtils.isBlank(orderclassQuery)) {
                            allCourseText.setBackground(ContextCompat.getDrawable(HomeworkRecordsActivity.this, R.drawable.round_bg_gray));
                            allCourseText.setTextColor(ContextCompat.getColor(HomeworkRecordsActivity.this, R.color.text_color_black1));
                        }
                    }
                } else {
                    courses_request.showToast(slidingCourseBean.getHeader().getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    /**
     * Page 1 (any page below 2) empties the list and notifies the adapter before the request, so
     * its response replaces the old rows; higher pages append. For example, if load more moves
     * from page 2 to 3 and page 3 fails, pageNum returns to 2, and the next load more asks for
     * page 3 again.
     */
    private void loadHomeworkRecords(String newSchoolId, String orderclassId, int page) {
        // 记录当前页码，加载更多时从此页继续
        pageNum = page;
        if (page < 2) {
            homeworkRecords.clear();
            homeworkAdapter.notifyDataSetChanged();
        }
        Map<String, String> params = CommonUtils.newParams();
        params.put("teacherId", teacherId);
        params.put("schoolId", newSchoolId);
        params.put("orderclassId", orderclassId);
        params.put("pageNum", String.valueOf(page));
        final RequestHelper request = new RequestHelper(HomeworkRecordsActivity.this, ApiUrls.teacherUrl + "work/getClassWorkList", params);
        request.send();
        request.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }

            @Override
            public void onSuccess(String data) {
                HomeworkRecordsBean bean = new Gson().fromJson(data, HomeworkRecordsBean.class);
                // The pull and load-more indicator is stopped before the status check, so it also
                // stops when the server reports an error.
                homeworkList.setPullLoadMoreCompleted();
                if (bean.getHeader().getStatus() == 0) {
                    homeworkRecords.addAll(bean.getData().getRows());
                    homeworkAdapter.setRows(homeworkRecords);
                    // Courses are loaded for this request's school only on the first load or after
                    // a school change, never on ordinary paging.
                    if (firstLoad || courseReloadPending) {
                        loadCourses(newSchoolId);
                        firstLoad = false;
                    }
                } else {
                    // A later page that did not arrive is asked for again by the next load more.
                    if (page > 1) pageNum = page - 1;
                    request.showToast(bean.getHeader().getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On failure the indicator stops and the list keeps whatever it held; a later page
                // is asked for again by the next load more.
                homeworkList.setPullLoadMoreCompleted();
                if (page > 1) pageNum = page - 1;
            }
        });
    }

    /**
     * Clears both school lists, then on status 0 puts "全部" with id "" first, so popup position 0
     * means all schools. It then loads page 1 with no school or class filter. A failure leaves the
     * lists empty and loads nothing.
     */
    private void loadSchools() {
        schoolIds.clear();
        schoolNames.clear();
        Map<String, String> params = CommonUtils.newParams();
        params.put("teacherId", PrefsUtils.getString(HomeworkRecordsActivity.this, "id", ""));
        RequestHelper request = new RequestHelper(HomeworkRecordsActivity.this, ApiUrls.teacherUrl + "teacherInfo/getTeacherSchoolList", params);
        request.send();
        request.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }

            @Override
            public void onSuccess(String data) {
                SchoolIdListBean slidingSchoolBean = new Gson().fromJson(data, SchoolIdListBean.class);
                if (slidingSchoolBean.getHeader().getStatus() == 0) {
                    schoolNames.add("全部");
                    schoolIds.add("");
                    for (int i = 0; i < slidingSchoolBean.getData().size(); i++) {
                        schoolNames.add(slidingSchoolBean.getData().get(i).getSchoolName());
                        schoolIds.add(String.valueOf(slidingSchoolBean.getData().get(i).getSchoolId()));
                    }
                    loadHomeworkRecords("", "", 1);
                } else {
                    request.showToast(slidingSchoolBean.getHeader().getMsg());

                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: an open drawer is closed first, and otherwise the
        // activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 如果侧拉菜单打开则关闭
            if (drawerOpen) {
                drawerLayout.closeDrawer(drawerContent);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One listener serves every button on the screen; fast repeated clicks are dropped before the
     * switch on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (ClickGuard.isFastClick(v)) {
                return;
            }
            switch (v.getId()) {
                case R.id.drawer_content:
                    drawerLayout.closeDrawer(drawerContent);
                    break;
                case R.id.title_back_btn:
                    finish();
                    break;
                case R.id.title_right_btn:
                    // The popup is anchored to the top bar's right button and is passed the index
                    // of the current school.
                    schoolPopup.show(topBar.getRightBtnView(), selectedSchoolIndex);
                    break;
                case R.id.rl_qie_huan_btn:
                    drawerLayout.openDrawer(drawerContent);
                    break;
                case R.id.btn_cancel:
                    drawerLayout.closeDrawer(drawerContent);
                    break;
                case R.id.btn_search:
                    // Works only when the course list is not empty. It commits the pending class
                    // into orderclassQuery, shows its title and reloads page 1 for the current
                    // school.
                    if (searchEnabled) {
                        drawerLayout.closeDrawer(drawerContent);
                        orderclassQuery = orderclassIdParam;
                        currentClassText.setText(selectedTitle);
                        loadHomeworkRecords(schoolId, orderclassQuery, 1);
                    }
                    break;
                // Clears every class check and the pending class id and takes the title from the
                // button text; records are reloaded only when search is pressed.
                case R.id.tv_kecheng_all:
                    if (searchEnabled) {
                        allCourseText.setBackground(ContextCompat.getDrawable(HomeworkRecordsActivity.this, R.drawable.round_blue_bg));
                        allCourseText.setTextColor(ContextCompat.getColor(HomeworkRecordsActivity.this, R.color.text_color_white));
                        for (int i = 0; i < courses.size(); i++) {
                            LinkedHashMap<Integer, Boolean> orderClass = new LinkedHashMap<>();
                            for (int j = 0; j < courses.get(i).getOrderclass().size(); j++) {
                                orderClass.put(j, false);
                            }
                            checkedStates.put(i, orderClass);
                        }
                        courseAdapter.setCourses(courses, checkedStates);
                        orderclassIdParam = "";
                        selectedTitle = allCourseText.getText().toString();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
