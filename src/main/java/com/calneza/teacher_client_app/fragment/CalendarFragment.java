/*
 * Shows a teacher's timetable either as a month calendar with marked class days or as a paged
 * list, and the top bar's right button switches between them. Building the view starts loadScheme,
 * which marks the returned dates on the calendar and only then loads page 1 of the list.
 * Pull-to-refresh and load-more go through loadList, sharing the pageNum counter and the rows list
 * the adapter shows. Tapping a calendar day reuses loadList in its non-adding mode, which shows
 * that day's first entry in a popup and leaves the list alone.
 */
package com.calneza.teacher_client_app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.listener.OnItemClickListener;
import com.calneza.teacher_client_app.listener.OnRequestSuccessListener;
import com.calneza.teacher_client_app.adapter.CalendarListAdapter;
import com.calneza.teacher_client_app.net.ApiUrls;
import com.calneza.teacher_client_app.net.RequestHelper;
import com.calneza.teacher_client_app.bean.CalendarBean;
import com.calneza.teacher_client_app.bean.CalendarListBean;
import com.calneza.teacher_client_app.utils.ClickGuard;
import com.calneza.teacher_client_app.utils.CommonUtils;
import com.calneza.teacher_client_app.utils.DateUtils;
import com.calneza.teacher_client_app.utils.GridDivider;
import com.calneza.teacher_client_app.utils.PopupDialogUtils;
import com.calneza.teacher_client_app.utils.PrefsUtils;
import com.calneza.teacher_client_app.view.UniversalTopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日历界面fragment
 */
public class CalendarFragment extends Fragment implements CalendarView.OnCalendarSelectListener,
        CalendarView.OnYearChangeListener, View.OnClickListener {

    TextView monthDayText;
    TextView yearText;
    TextView lunarText;
    TextView currentDayText;
    RelativeLayout toolLayout;
    CalendarView calendarView;
    CalendarLayout calendarLayout;
    private CalendarListener listener;
    private UniversalTopBar topBar;
    private LinearLayout calendarContainer;
    private LinearLayout listTopLayout;
    private PullLoadMoreRecyclerView recyclerView;
    private CalendarListAdapter listAdapter;
    /**
     * Holds every list entry loaded so far, in page order. Item clicks index into it by adapter
     * position, so it must match what the adapter shows.
     */
    private List<CalendarListBean.DataBean.RowsBean> rows = new ArrayList<>();
    /**
     * Last page requested. It is set to 1 by refresh and loadScheme, raised by load-more, and
     * stepped back when a later page fails.
     */
    private int pageNum;
    private PopupDialogUtils popupDialog;
    /**
     * Day filter that loadScheme passes on. When it is empty, loadList sends no "day" parameter.
     */
    private String selectedDay = "";

    public CalendarFragment() {
    }

    /**
     * Reads the system property "ro.miui.ui.version.name" by reflection through the hidden
     * SystemProperties.get. If any reflective step throws, the exception is printed and the flag
     * stays false.
     */
    private static boolean isMiuiV6OrLater = false;
    static {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            String ver = (String) cls.getDeclaredMethod("get", String.class).invoke(
                    cls, "ro.miui.ui.version.name");

            // True only when the version name sorts at or after "V6" by string comparison and the
            // SDK level is below N.
            isMiuiV6OrLater = ver.compareTo("V6") >= 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);

        topBar = view.findViewById(R.id.calendar_top_bar);
        listTopLayout = view.findViewById(R.id.ll_list_top);
        topBar.setTitleText("课程表");
        topBar.setBackBtnVisibility(false);
        topBar.setRightImgVisibility(true);
        topBar.setRightTextVisibility(true);
        topBar.setRightText("列表");
        topBar.setOnRightBtnListener(rightBtnListener);

        calendarContainer = view.findViewById(R.id.ll_rl);
        monthDayText = view.findViewById(R.id.tv_month_day);
        yearText = view.findViewById(R.id.tv_year);
        lunarText = view.findViewById(R.id.tv_lunar);
        toolLayout = view.findViewById(R.id.rl_tool);
        calendarView = view.findViewById(R.id.calendarView);
        currentDayText = view.findViewById(R.id.tv_current_day);

        monthDayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        view.findViewById(R.id.fl_current).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToCurrent();
            }
        });
        calendarLayout = view.findViewById(R.id.calendarLayout);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnYearChangeListener(this);
        // The header starts on today: year, month and day from the calendar, with "今日" in the
        // lunar slot.
        yearText.setText(String.valueOf(calendarView.getCurYear()));
        monthDayText.setText(calendarView.getCurMonth() + "月" + calendarView.getCurDay() + "日");
        lunarText.setText("今日");
        currentDayText.setText(String.valueOf(calendarView.getCurDay()));

        listAdapter = new CalendarListAdapter(getContext());
        recyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.pullLoadMoreRecyclerView);
        // One column, so the grid shows as a plain vertical list.
        recyclerView.setGridLayout(1);
        recyclerView.setAdapter(listAdapter);
        recyclerView.addItemDecoration(new GridDivider(15, 15));
        listAdapter.setRows(rows);

        popupDialog = new PopupDialogUtils(getContext());
        listAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Shows the tapped row's day and date, looked up in rows by the same position the
                // adapter reports.
                popupDialog.show(topBar, rows.get(position).getDay(), rows.get(position).getDate());
                popupDialog.setOnItemClickListener(new PopupDialogUtils.DialogItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    }
                });
            }
        });
        //加载更多
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                //刷新
                pageNum = 1;
                // Passing page 1 with isAdd true makes loadList clear rows before the request, so
                // the refreshed list replaces the old one.
                loadList(pageNum,"", true);
            }

            @Override
            public void onLoadMore() {
                //加载
                if (recyclerView.isHasMore()) {
                    recyclerView.setIsLoadMore(true);
                    pageNum++;
                    loadList(pageNum,"", true);
                }
            }
        });
        loadScheme();
        return view;
    }

    public void onClick(View v) {

    }

    //订单列表
    private void loadList(int page, String date, boolean isAdd) {
        // Only a first-page load in adding mode empties the list. The adapter is notified at once,
        // so the list stays empty until the reply comes. Day lookups (isAdd false) never touch
        // rows.
        if (page == 1 && isAdd) {
            rows.clear();
            listAdapter.notifyDataSetChanged();
        }
        Map<String, String> map = CommonUtils.newParams();

        // Teacher id from preferences under "id", sent as an empty string when absent.
        map.put("teacherId", PrefsUtils.getString(getActivity(), "id", ""));
        if (!date.isEmpty()){
            map.put("day", date);
        }
        map.put("pageNum", String.valueOf(page));

        final RequestHelper requestHelper = new RequestHelper(getActivity(), ApiUrls
                .teacherUrl + "teacherOrderClass/getCalendarList", map);

        requestHelper.send();
        requestHelper.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onSuccess(String success) {
                // Called first on every reply, whatever its status, so the refresh or load-more
                // indicator always stops.
                recyclerView.setPullLoadMoreCompleted();
                CalendarListBean bean = new Gson().fromJson(success, CalendarListBean.class);
                if (bean.getHeader().getStatus() == 0) {
                    // In adding mode the page is appended to rows and handed to the adapter.
                    // Otherwise only the reply's first row is shown in the popup, and an empty
                    // reply shows nothing.
                    if(isAdd){
                        rows.addAll(bean.getData().getRows());
                        listAdapter.setRows(rows);
                    }else{
                        if(bean.getData().getRows().size() > 0) {
                            popupDialog.show(topBar, bean.getData().getRows().get(0).getDay(), bean.getData().getRows().get(0).getDate());
                            popupDialog.setOnItemClickListener(new PopupDialogUtils.DialogItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                }
                            });
                        }
                    }

                } else {
                    // A later page that did not arrive is asked for again by the next load more.
                    if (page > 1) pageNum = page - 1;
                    requestHelper.showToast(bean.getHeader().getMsg());
                }
            }

            @Override
            public void onFailure(int error, String msg) {
                recyclerView.setPullLoadMoreCompleted();
                // Same rollback as a non-zero status. For example, if page 3 fails, pageNum goes
                // back to 2, so the next load-more asks for page 3 again.
                if (page > 1) pageNum = page - 1;
            }

            @Override
            public void onProgress(long progress, long max) {
            }
        });

    }

    protected void loadScheme() {
        Map<String, String> map = CommonUtils.newParams();

        map.put("teacherId", PrefsUtils.getString(getActivity(), "id", ""));

        final RequestHelper requestHelper = new RequestHelper(getActivity(), ApiUrls
                .teacherUrl + "teacherOrderClass/getCalendar", map);

        requestHelper.send();
        requestHelper.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onSuccess(String success) {
                // A reply that comes after the fragment left its activity (the screen was recreated) is dropped.
                if (getActivity() == null) return;
                // A status of 0 means success. Any other status only shows the header message as a
                // toast, and the list is then not loaded.
                CalendarBean bean = new Gson().fromJson(success, CalendarBean.class);
                if (bean.getHeader().getStatus() == 0) {
                    int year = calendarView.getCurYear();
                    int month = calendarView.getCurMonth();

                    Map<String, Calendar> schemeMap = new HashMap<>();
                    Map<String, Calendar> scheme2 = new HashMap<>();
                    // Each returned date string is split into "y", "m" and "d". The map key is the
                    // text form of a Calendar built from them, and the value is an equal Calendar
                    // with the same color and empty scheme text, so repeated dates fall into one
                    // entry.
                    for (int i = 0; i < bean.getData().size(); i++) {
                        HashMap<String, Integer> yearMonthDay = DateUtils.parseYearMonthDay(bean.getData().get(i));
                        schemeMap.put(createScheme(yearMonthDay.get("y"), yearMonthDay.get("m"), yearMonthDay.get("d"), 0xFF56C0FE,"").toString(),
                                createScheme(yearMonthDay.get("y"), yearMonthDay.get("m"), yearMonthDay.get("d"), 0xFF56C0FE,""));
                    }
                    calendarView.setSchemeDate(schemeMap);

                    // The list is reloaded from page 1 only after the marks are set. A failed
                    // scheme request (empty onFailure) leaves the list unloaded.
                    pageNum = 1;
                    loadList(pageNum, selectedDay, true);

                } else {
                    requestHelper.showToast(bean.getHeader().getMsg());
                }
            }

            @Override
            public void onFailure(int error, String msg) {
            }

            @Override
            public void onProgress(long progress, long max) {
            }
        });
    }

    /**
     * Builds one marked day for setSchemeDate. Year, month and day identify the cell, and color
     * and scheme text set how the mark looks.
     */
    private Calendar createScheme(int year, int month, int day, int color, String scheme) {
        Calendar calendarDay = new Calendar();
        calendarDay.setYear(year);
        calendarDay.setMonth(month);
        calendarDay.setDay(day);
        calendarDay.setSchemeColor(color);
        calendarDay.setScheme(scheme);

        return calendarDay;
    }

    View.OnClickListener rightBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Taps that come too quickly after the previous one are ignored.
            if (ClickGuard.isFastClick(v)) { //btn防抖动
                return;
            }

            switch (v.getId()) {
                case R.id.title_right_btn:
                    // The current mode is read back from the title text: "课程表" means calendar
                    // mode. The title and right-button text are swapped on each switch, so the
                    // next tap takes the other branch and undoes this one.
                    if(topBar.getTitleView().getText().toString().equals("课程表")){
                        topBar.setTitleText("列表");
                        topBar.setRightText("单日课程");
                        topBar.setRightImgVisibility(false);
                        calendarContainer.setVisibility(View.GONE);
                        listTopLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }else{
                        topBar.setTitleText("课程表");
                        topBar.setRightText("列表");
                        topBar.setRightImgVisibility(true);
                        calendarContainer.setVisibility(View.VISIBLE);
                        listTopLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    public interface CalendarListener {

    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Year and lunar text are shown again whenever a day is selected.
        lunarText.setVisibility(View.VISIBLE);
        yearText.setVisibility(View.VISIBLE);
        monthDayText.setText(calendar.getMonth() + "月" + calendar.getDay() + "日");
        yearText.setText(String.valueOf(calendar.getYear()));
        lunarText.setText(calendar.getLunar());

        // Only a user tap starts a lookup; other selections just update the header. Month and day
        // are zero-padded, so month 3 and day 5 give the suffix "-03-05" after the year.
        if (isClick){
            loadList(1, calendar.getYear()+"-"+String.format("%02d", calendar.getMonth()) + "-"+String.format("%02d", calendar.getDay()), false);
        }

    }

    @Override
    public void onYearChange(int year) {
        // On a year change, the month-day text shows just the year number.
        monthDayText.setText(String.valueOf(year));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference when the fragment leaves its activity.
        listener = null;
    }

}
