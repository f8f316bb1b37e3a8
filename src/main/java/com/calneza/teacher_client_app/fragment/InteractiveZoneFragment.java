/*
 * Shows a teacher's students and their parents as a paged, pull-to-refresh list, filtered by
 * school (a popup on the top bar) and by order class (a course tree in a side drawer), and leads
 * from a tapped row to a chat or a remark edit. onCreateView wires the views and calls
 * loadSchools; its reply starts loadStudents for page 1, and the first successful student load, or
 * the first after a school change, calls loadOrderClasses to refill the drawer. A row tap copies
 * that row into fields and calls checkFriend. checkFriend either takes the existing friend record
 * id or goes through fetchAccessToken and addFriend; then it opens ChatActivity or calls
 * updateParentRemark, depending on openChat. These requests pass nothing to each other but the
 * shared fields, so the fields must be set before each step runs. A host activity that implements
 * ZoneDrawerListener is told when the drawer opens and closes.
 */
package com.calneza.teacher_client_app.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.listener.OnItemChildClickListener;
import com.calneza.teacher_client_app.listener.OnItemClickListener;
import com.calneza.teacher_client_app.listener.OnRequestSuccessListener;
import com.calneza.teacher_client_app.adapter.InteractiveZoneAdapter;
import com.calneza.teacher_client_app.adapter.SlidingCourseAdapter;
import com.calneza.teacher_client_app.net.ApiUrls;
import com.calneza.teacher_client_app.net.RequestHelper;
import com.calneza.teacher_client_app.bean.AddFriendBean;
import com.calneza.teacher_client_app.bean.FriendBean;
import com.calneza.teacher_client_app.bean.InteractiveZoneBean;
import com.calneza.teacher_client_app.bean.RequsetResultBean;
import com.calneza.teacher_client_app.bean.SchoolIdListBean;
import com.calneza.teacher_client_app.bean.SlidingCourseBean;
import com.calneza.teacher_client_app.bean.TokenBean;
import com.calneza.teacher_client_app.chat.ChatActivity;
import com.calneza.teacher_client_app.utils.ClickGuard;
import com.calneza.teacher_client_app.utils.CommonUtils;
import com.calneza.teacher_client_app.utils.GridDivider;
import com.calneza.teacher_client_app.utils.ListPopupHelper;
import com.calneza.teacher_client_app.utils.PrefsUtils;
import com.calneza.teacher_client_app.utils.ToastUtil;
import com.calneza.teacher_client_app.view.UniversalTopBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Arguments must carry "title" and "hasBackBtn", because onCreateView reads them from
 * getArguments() without a null check.
 */
public class InteractiveZoneFragment extends Fragment {
    // 监听接口
    private ZoneDrawerListener drawerListener;

    private String firstParam;
    private String secondParam;
    private UniversalTopBar topBar;
    private TextView classNameText, changeText;
    private TextView allCourseButton, cancelButton, searchButton;
    private PullLoadMoreRecyclerView recyclerView;
    private InteractiveZoneAdapter zoneAdapter;
    /**
     * This is the 1-based page sent as pageNum. It is reset to 1 on refresh, search, school change
     * and after a remark update, and it is stepped back by one when a later page fails.
     */
    private int pageNum = 1;
    /**
     * An empty string means all schools. Otherwise it holds the decimal id from schoolIds at the
     * same index as the chosen name in schoolNames.
     */
    private String selectedSchoolId = "";
    /**
     * This list runs parallel to schoolNames. After a successful school load, index 0 is the "全部"
     * entry with an empty id.
     */
    private List<String> schoolIds = new ArrayList<>();
    /**
     * The popup is built with this same list object, so loadSchools clears and refills it in place
     * rather than replacing it.
     */
    private ArrayList<String> schoolNames = new ArrayList<>();
    /**
     * The adapter holds this same list. Row positions from adapter clicks index straight into it:
     * page 1 replaces its contents and later pages append.
     */
    private List<InteractiveZoneBean.DataBean.RowsBean> studentRows = new ArrayList<>();
    private ListPopupHelper schoolPopup;
    /**
     * This is the popup position last chosen, and it is passed to show() so the popup can mark it.
     * It starts at 0, which is the "全部" entry.
     */
    private int selectedIndex;
    /**
     * This field and the ones below are copied from the tapped row before checkFriend runs and are
     * read by the requests that follow. A second tap before that chain finishes overwrites them.
     */
    private int orderclassId;
    private int parentId;
    private int schoolId;
    /**
     * Holds the id of the teacher–parent friend record, taken from the isFriend or addFriend
     * reply. updateParentRemark sends it as "id".
     */
    private int friendId;
    private String parentName = "";
    private String parentHeadImg = "";
    private String myHeadImg = "";
    private String parentImUsername = "";
    private String myImUsername = "";
    private String parentRemark = "";
    private String teacherId = "";
    private String accessToken = "";
    /**
     * Decides where the friend check leads: true opens the chat screen, false saves parentRemark.
     */
    private boolean openChat;

    // 侧拉菜单容器
    private RelativeLayout drawerContent, switchBtnLayout;
    private DrawerLayout drawerLayout;
    /**
     * Only the fully-opened and fully-closed callbacks set this flag, so while the drawer is
     * sliding it still holds the previous state.
     */
    private boolean drawerOpen = false;
    // recyclerview
    private SlidingCourseAdapter courseAdapter;
    private RecyclerView courseRecyclerView;
    /**
     * Maps a course index in courseList to a map from order class index within that course to its
     * selected flag. It is rebuilt all-false when courses load or "all" is tapped. For example,
     * two courses with 3 and 1 classes give {0:{0:false,1:false,2:false},1:{0:false}}.
     */
    private LinkedHashMap<Integer, LinkedHashMap<Integer, Boolean>> selectionMap = new LinkedHashMap<>();
    /**
     * isFirstLoad and needsReload both gate loadOrderClasses after a successful student load. Only
     * a successful class load clears them, so a failed class load is retried on the next student
     * load.
     */
    private boolean isFirstLoad = true;
    private boolean needsReload = true;  // 标记是否需要重新加载数据

    /**
     * courseAdapter holds this same list through setCourses. loadOrderClasses clears it and
     * refills it in place.
     */
    List<SlidingCourseBean.DataBean> courseList = new ArrayList<>();

    private String schoolIdFilter = "";
    private String courseIdFilter = "";
    /**
     * An empty string means no class filter. This is the value loadStudents sends as orderclassId.
     */
    private String orderclassIdFilter = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This guard lets the fragment be created without arguments at this point.
        if (getArguments() != null) {
            firstParam = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View zoneView = inflater.inflate(R.layout.fragment_interactive_zone_fragement, container, false);
        // The teacher id, IM username and avatar come from saved preferences, with an empty string
        // when absent.
        teacherId = PrefsUtils.getString(getActivity(), "id", "");
        myImUsername = PrefsUtils.getString(getActivity(), "tImUsername", "");
        myHeadImg = PrefsUtils.getString(getActivity(), "headImg", "");
        Bundle arguments = getArguments();
        String title = arguments.getString("title");
        boolean hasBackBtn = arguments.getBoolean("hasBackBtn");

        topBar = zoneView.findViewById(R.id.class_manage_top_bar);
        topBar.setTitleText(title);
        // The right text starts as "全部" and becomes the chosen school's name in selectSchool.
        topBar.setRightText("全部");

        // The back listener is attached only when hasBackBtn is set, so the title_back_btn case in
        // clickListener can fire only then.
        if (hasBackBtn) {
            topBar.setBackBtnVisibility(true);
            topBar.setOnBackBtnListener(clickListener);
        } else {
            topBar.setBackBtnVisibility(false);
        }
        topBar.setRightTextVisibility(true);
        topBar.setOnRightBtnListener(clickListener);

        classNameText = zoneView.findViewById(R.id.tv_dqbanji);
        classNameText.setText("全部");

        allCourseButton = zoneView.findViewById(R.id.tv_kecheng_all);
        cancelButton = zoneView.findViewById(R.id.btn_cancel);
        searchButton = zoneView.findViewById(R.id.btn_search);
        // 添加点击事件监听器
        allCourseButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);

        // 获取侧拉容器
        drawerLayout = zoneView.findViewById(R.id.drawer_layout);

        drawerContent = zoneView.findViewById(R.id.drawer_content);
        // A tap on the drawer panel's own area closes the drawer through the drawer_content case.
        drawerContent.setOnClickListener(clickListener);
        // 监听状态
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // 当DrawerLayout滑动的时候调用此方法，slideOffset表示偏移量，范围在0-1之间
                // 0表示完全关闭，1表示完全打开
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // 当DrawerLayout完全打开的时候调用此方法
                Log.d("teacher", "侧拉菜单打开了");
                // The host is notified before drawerOpen changes, so a host that calls
                // isDrawerOpen inside onZoneDrawerState still sees the old value.
                notifyZoneDrawerState("zone", true);
                drawerOpen = true;
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // 当DrawerLayout完全关闭的时候调用此方法
                Log.d("teacher", "侧拉菜单关闭了");
                notifyZoneDrawerState("zone", false);
                drawerOpen = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // 当DrawerLayout的状态改变时调用此方法，
                // DrawerLayout.STATE_IDLE（0）：DrawerLayout处于静止状态
                // DrawerLayout.STATE_DRAGGING（1）：用户正在拖动DrawerLayout
                // DrawerLayout.STATE_SETTLING（2）：DrawerLayout正在自动滚动到某个状态
            }
        });
        changeText = zoneView.findViewById(R.id.tv_change);
        switchBtnLayout = zoneView.findViewById(R.id.rl_qie_huan_btn);
        switchBtnLayout.setOnClickListener(clickListener);

        courseRecyclerView = zoneView.findViewById(R.id.rv_kecheng);
        courseAdapter = new SlidingCourseAdapter(getContext());

        courseRecyclerView.setAdapter(courseAdapter);
        // A span count of 1 lays the course tree out as a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        courseRecyclerView.setLayoutManager(layoutManager);

        // The shared list and map are bound once here. Later refills change them in place and call
        // setCourses again to redraw.
        courseAdapter.setCourses(courseList, selectionMap);

        courseAdapter.setOnMenuItemClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int groupPosition, int childPosition) {
                // Rapid repeat taps are dropped, as in every click handler in this fragment.
                if (!ClickGuard.isFastClick(view)){
                    //根据点击的位置处理点击事件
                    for (int i = 0; i < courseList.size(); i++) {
                        LinkedHashMap<Integer, Boolean> map = new LinkedHashMap<>();
                        for (int j = 0; j < courseList.get(i).getOrderclass().size(); j++) {
                            map.put(j, false);
                        }
                        selectionMap.put(i, map);
                    }
                    // The "all" button is shown gray once a single class is picked. The
                    // tv_kecheng_all case turns it back to blue.
                    allCourseButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_bg_gray));
                    allCourseButton.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_black1));
                    LinkedHashMap<Integer, Boolean> map = new LinkedHashMap<>();
                    //将父item和子item添加到map中保持全局统一
                    map.put(childPosition, true);
                    // The tapped group gets a fresh map holding only childPosition→true, so its
                    // other children have no entry rather than false.
                    selectionMap.put(groupPosition, map);
                    // groupPosition 是父节点的位置，childPosition 是子项的位置
                    int courseSchoolId = courseList.get(groupPosition).getSchoolId();
                    int courseId = courseList.get(groupPosition).getCourseId();
                    int orderclassId = courseList.get(groupPosition).getOrderclass().get(childPosition).getOrderclassId();
                    // A zero id becomes an empty filter. For example, orderclassId 0 gives "" and
                    // the label "全部", the same as the all button; orderclassId 57 gives "57" and
                    // shows that class's name.
                    if (courseSchoolId == 0) {
                        schoolIdFilter = "";
                    } else {
                        schoolIdFilter = String.valueOf(courseSchoolId);
                    }
                    if (courseId == 0) {
                        courseIdFilter = "";
                    } else {
                        courseIdFilter = String.valueOf(courseId);
                    }
                    if (orderclassId == 0) {
                        orderclassIdFilter = "";
                        classNameText.setText("全部");
                    } else {
                        orderclassIdFilter = String.valueOf(orderclassId);
                        classNameText.setText(courseList.get(groupPosition).getOrderclass().get(childPosition).getOrderclassName());
                    }
                    // Picking a class only sets the filter. Students are reloaded when the search
                    // button is pressed.
                    courseAdapter.setCourses(courseList, selectionMap);

                }

            }

        });

        zoneAdapter = new InteractiveZoneAdapter(getContext());
        recyclerView = zoneView.findViewById(R.id.interactive_zone_recycler_view);
        // This gives a single-column list with a 15,15 divider between items.
        recyclerView.setGridLayout(1);
        recyclerView.setAdapter(zoneAdapter);
        recyclerView.addItemDecoration(new GridDivider(15, 15));
        zoneAdapter.setStudents(studentRows);
        zoneAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!ClickGuard.isFastClick(view)){
                    // These ids are cleared before the row is read. friendId stays 0 until a
                    // friend check reply sets it.
                    parentId = 0;
                    friendId = 0;
                    // The shown name prefers the teacher's remark (par_rename) over the parent's
                    // own name.
                    if (CommonUtils.isNotEmpty(studentRows.get(position).getPar_rename())) {
                        parentName = studentRows.get(position).getPar_rename();
                    } else {
                        parentName = studentRows.get(position).getParentName();
                    }
                    if (CommonUtils.isNotEmpty(studentRows.get(position).getHeadImg())) {
                        parentHeadImg = studentRows.get(position).getHeadImg();
                    } else {
                        parentHeadImg = "";
                    }
                    parentId = studentRows.get(position).getParentId();
                    schoolId = studentRows.get(position).getSchoolId();
                    parentImUsername = studentRows.get(position).getImUsername();
                    orderclassId = studentRows.get(position).getOrderclassId();

                    // One listener serves two child views, and the view id picks the action: the
                    // rename button asks for a remark, and the row root opens a chat. For any
                    // other id, the fields are updated but no request is sent.
                    int id = view.getId();
                    if (id == R.id.change_parent_name_btn) {
                        openChat = false;
                        EditText et = new EditText(getContext());
                        et.setMaxLines(1);
                        // The remark is capped at 20 characters. The hint shows the current
                        // remark, else the parent name, else the student name.
                        et.setFilters(new InputFilter[]{
                                new InputFilter.LengthFilter(20)
                        });
                        if (CommonUtils.isNotEmpty(studentRows.get(position).getPar_rename())) {
                            et.setHint(studentRows.get(position).getPar_rename());
                        } else {
                            if (CommonUtils.isNotEmpty(studentRows.get(position).getParentName())) {
                                et.setHint(studentRows.get(position).getParentName());
                            } else {
                                et.setHint(studentRows.get(position).getStudentName());
                            }
                        }
                        new AlertDialog.Builder(getContext()).setTitle("修改家长备注").setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Empty input only shows a toast. Input with only spaces passes
                                // this check.
                                if (et.getText().toString().equals("")) {
                                    ToastUtil.showToast(getContext(), "内容不能为空！");
                                } else {
                                    parentRemark = et.getText().toString();
                                    // The friend check runs first because updateParentRemark sends
                                    // friendId, which only the isFriend or addFriend reply
                                    // supplies.
                                    checkFriend(position);
                                }
                            }
                        }).setNegativeButton("取消", null).show();
                    } else if (id ==R.id.interactive_zone_root_view) {
                        openChat = true;
                        checkFriend(position);
                    }

                }

            }
        });
        // Refresh empties the list at once and asks for page 1 with the current filters. Load more
        // advances pageNum before the request, and loadStudents steps it back if that page fails.
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                studentRows.clear();
                zoneAdapter.notifyDataSetChanged();
                pageNum = 1;
                loadStudents(orderclassIdFilter, selectedSchoolId, pageNum);
            }

            @Override
            public void onLoadMore() {
                ++pageNum;
                loadStudents(orderclassIdFilter, selectedSchoolId, pageNum);
            }
        });
        // popup window
        schoolPopup = new ListPopupHelper(getActivity(), schoolNames);
        schoolPopup.setOnItemClickListener(new ListPopupHelper.PopupItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ClickGuard.isFastClick(view)){
                    // 处理item点击事件
                    selectSchool(position);

                }
            }
        });
        // Nothing calls loadStudents directly at startup. The first student load starts from this
        // request's reply.
        loadSchools();

        return zoneView;
    }

    /**
     * This fragment always passes the tag "zone".
     */
    public interface ZoneDrawerListener {
        void onZoneDrawerState(String tag, boolean isOpen);
    }

    /**
     * Picking the current school again sends no request and only clears needsReload. A different
     * school clears the class filter, resets the page and reloads with needsReload set, which
     * refetches the course tree. For example, going from "" to id "12" calls loadStudents("",
     * "12", 1) and then loadOrderClasses("12").
     */
    private void selectSchool(int position) {
        selectedIndex = position;
        String name = schoolNames.get(position);
        topBar.setRightText(name);
        if (!selectedSchoolId.equals(schoolIds.get(position))) {
            selectedSchoolId = schoolIds.get(position);
            needsReload = true;
            pageNum = 1;
            orderclassIdFilter = "";
            loadStudents(orderclassIdFilter, selectedSchoolId, pageNum);
        } else {
            needsReload = false;
        }
    }


    /**
     * Both lists are cleared before the request, so the popup is empty until a reply. On status 0,
     * "全部" with id "" goes first, then each school in reply order, and page 1 is loaded for all
     * schools. On failure the lists stay empty.
     */
    private void loadSchools() {
        schoolIds.clear();
        schoolNames.clear();
        Map<String, String> params = CommonUtils.newParams();
        params.put("teacherId", teacherId);
        RequestHelper helper = new RequestHelper(getActivity(), ApiUrls.teacherUrl + "teacherInfo/getTeacherSchoolList", params);
        helper.send();
        helper.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onProgress(long current, long total) {

            }

            @Override
            public void onSuccess(String result) {
                // A reply that comes after the fragment left its activity (the screen was recreated) is dropped.
                if (getActivity() == null) return;
                SchoolIdListBean schoolIdListBean = new Gson().fromJson(result, SchoolIdListBean.class);
                if (schoolIdListBean.getHeader().getStatus() == 0) {
                    schoolNames.add("全部");
                    schoolIds.add("");
                    for(int i = 0; i<schoolIdListBean.getData().size(); i++){
                        schoolNames.add(schoolIdListBean.getData().get(i).getSchoolName());
                        schoolIds.add(String.valueOf(schoolIdListBean.getData().get(i).getSchoolId()));
                    }
                    orderclassIdFilter = "";
                    selectedSchoolId = "";
                    loadStudents(orderclassIdFilter, selectedSchoolId, 1);
                } else {
                    helper.showToast(schoolIdListBean.getHeader().getMsg());
                }
            }

            @Override
            public void onFailure(int code, String error) {

            }
        });
    }


    /**
     * The parameters shadow the fields orderclassId and selectedSchoolId, so this method and its
     * callbacks use the values passed in, not the fields.
     */
    private void loadStudents(String orderclassId, String selectedSchoolId, int page) {
        Map<String, String> params = CommonUtils.newParams();
        params.put("orderclassId", orderclassId);
        params.put("schoolId", selectedSchoolId);
        params.put("pageNum", String.valueOf(page));
        RequestHelper helper = new RequestHelper(getActivity(), ApiUrls.teacherUrl + "teacherStudent/getStudentList", params);
        helper.send();
        helper.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onSuccess(String result) {
                if (getActivity() == null) return;
                InteractiveZoneBean interactiveZoneBean = new Gson().fromJson(result, InteractiveZoneBean.class);
                // The pull or load-more indicator is stopped on any reply, before the status is
                // checked.
                recyclerView.setPullLoadMoreCompleted();
                if (interactiveZoneBean.getHeader().getStatus() == 0) {
                    // Page 1 replaces the list and later pages append to it. For example, page 3
                    // adds its rows after the 40 or so already shown.
                    if (page < 2) {
                        studentRows.clear();
                    }
                    studentRows.addAll(interactiveZoneBean.getData().getRows());
                    zoneAdapter.setStudents(studentRows);
                    // The course tree is refetched for the passed school only on the first success
                    // or after a school change. Search and refresh leave it as it is.
                    if (isFirstLoad || needsReload) {
                        loadOrderClasses(selectedSchoolId);
                    }
                } else {
                    // A later page that did not arrive is asked for again by the next load more.
                    if (page > 1) pageNum = page - 1;
                    helper.showToast(interactiveZoneBean.getHeader().getMsg());
                }
            }

            @Override
            public void onFailure(int code, String error) {
                recyclerView.setPullLoadMoreCompleted();
                // For example, a load more that asks for page 3 and fails sets pageNum back to 2,
                // so the next load more asks for page 3 again. Page 1 is left as it is.
                if (page > 1) pageNum = page - 1;
            }

            @Override
            public void onProgress(long current, long total) {
            }
        });
    }

    // 监听
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ClickGuard.isFastClick(v)){
                switch (v.getId()) {
                    case R.id.tv_kecheng_all:
                        // "All" marks the button blue, resets every class flag to false, and
                        // clears the class filter and label. It does not reload; the search button
                        // does.
                        allCourseButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_blue_bg));
                        allCourseButton.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_white));
                        for (int i = 0; i < courseList.size(); i++) {
                            LinkedHashMap<Integer, Boolean> map = new LinkedHashMap<>();
                            for (int j = 0; j < courseList.get(i).getOrderclass().size(); j++) {
                                map.put(j, false);
                            }
                            selectionMap.put(i, map);
                        }
                        courseAdapter.setCourses(courseList, selectionMap);
                        orderclassIdFilter = "";
                        classNameText.setText("全部");
                        break;
                    case R.id.title_back_btn:
                        getActivity().finish();
                        break;
                    case R.id.title_right_btn:
                        // The popup is anchored to the top bar's right view, with the last chosen
                        // school marked.
                        schoolPopup.show(topBar.getRightBtnView(), selectedIndex);
                        break;
                    case R.id.rl_qie_huan_btn:
                        drawerLayout.openDrawer(drawerContent);
                        break;
                    case R.id.btn_cancel:
                        drawerLayout.closeDrawer(drawerContent);
                        break;
                    // Search closes the drawer if it is open, then loads page 1 with the current
                    // class filter and school.
                    case R.id.btn_search:
                        if (drawerLayout.isDrawerOpen(drawerContent)) {
                            drawerLayout.closeDrawer(drawerContent);
                        }
                        pageNum = 1;
                        loadStudents(orderclassIdFilter, selectedSchoolId, pageNum);
                        break;
                    case R.id.drawer_content:
                        drawerLayout.closeDrawer(drawerContent);
                        break;
                }

            }
        }
    };



    /**
     * This sends friendId and parentRemark, both set earlier in the chain. A success reloads page
     * 1 so the new remark shows; on failure nothing changes.
     */
    private void updateParentRemark(int position) {
        Map<String, String> params = CommonUtils.newParams();
        params.put("id", String.valueOf(friendId));
        params.put("parRename", parentRemark);
        RequestHelper helper = new RequestHelper(getActivity(), ApiUrls.teacherUrl + "teacherStudent/updatePerRename", params);
        helper.send();
        helper.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onProgress(long current, long total) {

            }

            @Override
            public void onSuccess(String result) {
                if (getActivity() == null) return;
                RequsetResultBean requsetResultBean = new Gson().fromJson(result, RequsetResultBean.class);
                if (requsetResultBean.getHeader().getStatus() == 0) {
                    // The list is cleared before the reload, so it shows empty until the page 1
                    // reply arrives.
                    studentRows.clear();
                    pageNum = 1;
                    loadStudents(orderclassIdFilter, selectedSchoolId, pageNum);
                } else {
                    helper.showToast(requsetResultBean.getHeader().getMsg());
                }
            }

            @Override
            public void onFailure(int code, String error) {

            }
        });
    }

    /**
     * courseList and selectionMap are cleared before the request. The adapter is not redrawn until
     * setCourses runs on success.
     */
    private void loadOrderClasses(String schoolId) {
        courseList.clear();
        selectionMap.clear();
        Map<String, String> params = CommonUtils.newParams();
        params.put("teacherId", teacherId);
        params.put("schoolId", schoolId);
        RequestHelper helper = new RequestHelper(getActivity(), ApiUrls.teacherUrl + "teacherOrderClass/getOrderClassList2", params);
        helper.send();
        helper.setOnRequestSuccessListener(new OnRequestSuccessListener() {

            @Override
            public void onSuccess(String result) {
                SlidingCourseBean classResultBean = new Gson().fromJson(result, SlidingCourseBean.class);
                if (classResultBean.getHeader().getStatus() == 0) {
                    // These flags are cleared only here, so any other reply leaves a retry pending
                    // for the next successful student load.
                    isFirstLoad = false;
                    needsReload = false;
                    courseList.addAll(classResultBean.getData());
                    for (int i = 0; i < courseList.size(); i++) {
                        LinkedHashMap<Integer, Boolean> map = new LinkedHashMap<>();
                        for (int j = 0; j < courseList.get(i).getOrderclass().size(); j++) {
                            map.put(j, false);
                        }
                        selectionMap.put(i, map);
                    }
                    courseAdapter.setCourses(courseList, selectionMap);
                } else {
                    helper.showToast(classResultBean.getHeader().getMsg());
                }
            }

            @Override
            public void onFailure(int code, String error) {

            }

            @Override
            public void onProgress(long current, long total) {

            }
        });
    }

    /**
     * A reply with status 0 gives the existing friend record id, and the chain goes straight on to
     * chat or remark. Status 1 goes through fetchAccessToken and then addFriend. Any other status
     * shows the server message. A network failure does nothing.
     */
    private void checkFriend(int position) {
        Map<String, String> params = CommonUtils.newParams();
        params.put("parentId", String.valueOf(parentId));
        params.put("teacherId", teacherId);
        RequestHelper helper = new RequestHelper(getActivity(), ApiUrls.teacherUrl + "teacherStudent/isFriend", params);
        helper.send();
        helper.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onSuccess(String result) {
                if (getActivity() == null) return;
                FriendBean friendBean = new Gson().fromJson(result, FriendBean.class);
                if (friendBean.getHeader().getStatus() == 0) {
                    friendId = friendBean.getData().getId();
                    if (openChat) {
                        // A chat needs a non-empty parent IM username that differs from the user
                        // signed in to EMClient. The result comes back to the host activity,
                        // because startActivityForResult is called on it rather than on this
                        // fragment.
                        if (!TextUtils.isEmpty(parentImUsername)) {
                            String imSelf = EMClient.getInstance().getCurrentUser();
                            if (parentImUsername.equals(imSelf)) {
                                ToastUtil.showToast(getContext(), "不能和自己聊天");
                            } else {
                                Intent intent = new Intent(getActivity(), ChatActivity.class);
                                intent.putExtra("userId", parentImUsername);
                                intent.putExtra("chatType", EMMessage.ChatType.Chat);
                                intent.putExtra("PrentName", parentName);
                                intent.putExtra("pChatImageUrl", parentHeadImg);
                                intent.putExtra("myImageUrl", myHeadImg);
                                getActivity().startActivityForResult(intent, 777);
                            }
                        } else {
                            ToastUtil.showToast(getContext(), "Username 不能为空");
                        }
                    } else {
                        updateParentRemark(position);
                    }
                } else if (friendBean.getHeader().getStatus() == 1) {
                    fetchAccessToken(position);
                } else {
                    helper.showToast(friendBean.getHeader().getMsg());
                }
            }

            @Override
            public void onFailure(int code, String error) {

            }

            @Override
            public void onProgress(long current, long total) {

            }
        });
    }

    /**
     * The token is kept in accessToken, and addFriend reads it from that field. This request sends
     * only the common parameters.
     */
    private void fetchAccessToken(int position) {
        Map<String, String> params = CommonUtils.newParams();
        RequestHelper helper = new RequestHelper(getActivity(), ApiUrls.appUrl + "app/huanxin/getAccessToken", params);
        helper.send();
        helper.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onSuccess(String result) {
                if (getActivity() == null) return;
                TokenBean tokenBean = new Gson().fromJson(result, TokenBean.class);
                if (tokenBean.getHeader().getStatus() == 0) {
                    accessToken = tokenBean.getData().getAccess_token();
                    addFriend(position);
                } else {
                    helper.showToast(tokenBean.getHeader().getMsg());
                }
            }

            @Override
            public void onFailure(int code, String error) {

            }

            @Override
            public void onProgress(long current, long total) {

            }
        });
    }

    /**
     * This sends the tapped row's school, class and parent ids along with the token and both IM
     * usernames. On success the returned id becomes friendId, and the chain goes on to chat or
     * remark exactly as after checkFriend.
     */
    private void addFriend(int position) {
        Map<String, String> params = CommonUtils.newParams();
        params.put("teacherId", teacherId);
        params.put("schoolId", String.valueOf(schoolId));
        params.put("orderclassId", String.valueOf(orderclassId));
        params.put("parentId", String.valueOf(parentId));
        params.put("accessToken", accessToken);
        params.put("pHxUsername", parentImUsername);
        params.put("tHxUsername", myImUsername);

        RequestHelper helper = new RequestHelper(getActivity(), ApiUrls.teacherUrl + "teacherStudent/addFriend", params);
        helper.send();
        helper.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onSuccess(String result) {
                if (getActivity() == null) return;
                AddFriendBean addFriendBean = new Gson().fromJson(result, AddFriendBean.class);
                if (addFriendBean.getHeader().getStatus() == 0) {
                    friendId = addFriendBean.getData();
                    if (openChat) {
                        if (!TextUtils.isEmpty(parentImUsername)) {
                            String imSelf = EMClient.getInstance().getCurrentUser();
                            if (parentImUsername.equals(imSelf)) {
                                ToastUtil.showToast(getContext(), "不能和自己聊天");
                            } else {
                                Intent intent = new Intent(getActivity(), ChatActivity.class);
                                intent.putExtra("userId", parentImUsername);
                                intent.putExtra("PrentName", parentName);
                                intent.putExtra("chatType", EMMessage.ChatType.Chat);
                                intent.putExtra("pChatImageUrl", parentHeadImg);
                                intent.putExtra("myImageUrl", myHeadImg);
                                getActivity().startActivityForResult(intent, 777);
                            }
                        } else {
                            ToastUtil.showToast(getContext(), "Username 不能为空");
                        }
                    } else {
                        updateParentRemark(position);
                    }
                } else {
                    helper.showToast("聊天系统故障" + addFriendBean.getHeader().getMsg());
                }
            }

            @Override
            public void onFailure(int code, String error) {

            }

            @Override
            public void onProgress(long current, long total) {

            }
        });
    }

    //向上传递监听事件
    public void notifyZoneDrawerState(String tag, boolean isOpen) {
        // The listener is null when the host does not implement ZoneDrawerListener, or after
        // onDetach.
        if (drawerListener != null) {
            drawerListener.onZoneDrawerState(tag, isOpen);
        }
    }

    // A host that implements ZoneDrawerListener is told when the drawer opens and closes.
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface is simply not notified.
        if (context instanceof ZoneDrawerListener) {
            drawerListener = (ZoneDrawerListener) context;
        }
    }

    //移除监听事件
    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener stops drawer events from reaching an activity this fragment has
        // left.
        drawerListener = null;
    }
    /**
     * Redraws the list from studentRows without a new request. It needs onCreateView to have run,
     * because zoneAdapter is created there.
     */
    public void notifyDataChanged() {
        zoneAdapter.notifyDataSetChanged();
    }

    /**
     * This reflects the last fully-opened or fully-closed callback, not a drawer still sliding.
     */
    public boolean isDrawerOpen() {
        return  drawerOpen;
    }

    /**
     * This needs the view to exist. When the drawer finishes closing, onDrawerClosed updates
     * drawerOpen and notifies the host.
     */
    public void closeDrawer() {
        drawerLayout.closeDrawer(drawerContent);
    }
}
