/*
 * Shows a paged, searchable list of the students in a class and school passed in the intent, and
 * opens StudentDetailsActivity for a tapped row. Every load goes through loadStudents. A page-1
 * load clears the shared students list and records the name filter; each successful reply then
 * appends its rows and hands the list to the adapter again. The pageNum field is raised by load
 * more, reset to 1 by refresh and search, and stepped back when a later page fails.
 */
package com.calneza.teacher_client_app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.listener.OnItemClickListener;
import com.calneza.teacher_client_app.listener.OnRequestSuccessListener;
import com.calneza.teacher_client_app.adapter.StudentListAdapter;
import com.calneza.teacher_client_app.bean.StuListBean;
import com.calneza.teacher_client_app.utils.GridDivider;
import com.calneza.teacher_client_app.utils.ClickGuard;
import com.calneza.teacher_client_app.utils.StatusBarHelper;
import com.calneza.teacher_client_app.utils.CommonUtils;
import com.calneza.teacher_client_app.net.ApiUrls;
import com.calneza.teacher_client_app.net.RequestHelper;
import com.calneza.teacher_client_app.view.UniversalTopBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StudentListWithoutPreActivity extends Activity {

    private UniversalTopBar topBar;
    private EditText searchEdit;
    private ImageView searchButton;
    private PullLoadMoreRecyclerView recyclerView;
    private StudentListAdapter adapter;
    private int orderClassId, schoolId;
    private String orderClassName = "", courseName = "";
    /**
     * Rows of all pages loaded so far, in order; the item-click position indexes into this list.
     */
    private List<StuListBean.DataBean.RowsBean> students = new ArrayList<StuListBean.DataBean.RowsBean>();
    /**
     * Next page number to request, counting from 1.
     */
    private int pageNum = 1;
    /**
     * Name filter of the latest page-1 load, reused by every load more.
     */
    private String searchName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarHelper(this);
        setContentView(R.layout.activity_student_list_without_pre);

        topBar = (UniversalTopBar) findViewById(R.id.student_list_top_bar);
        searchEdit = (EditText) findViewById(R.id.et_student_name);
        // Taking focus onto the top bar keeps the search box from holding focus when the screen
        // opens.
        topBar.setFocusable(true);
        topBar.requestFocus();
        topBar.setFocusableInTouchMode(true);
        topBar.requestFocusFromTouch();

        searchButton = (ImageView) findViewById(R.id.search_btn);
        topBar.setTitleText("学员列表");
        topBar.setOnBackBtnListener(clickListener);
        searchButton.setOnClickListener(clickListener);

        orderClassId = getIntent().getIntExtra("orderClassId", 0);
        schoolId = getIntent().getIntExtra("schoolId", 0);
        orderClassName = getIntent().getStringExtra("orderClassName");
        courseName = getIntent().getStringExtra("courseName");

        adapter = new StudentListAdapter(this);

        recyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.student_list_recycler_view);
        // A single column, so the grid behaves as a plain vertical list.
        recyclerView.setGridLayout(1);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridDivider(15, 15));
        adapter.setStudents(students);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!ClickGuard.isFastClick(view)) {
                    Intent intent = new Intent(StudentListWithoutPreActivity.this, StudentDetailsActivity.class);
                    intent.putExtra("studentId", students.get(position).getStudentId());
                    intent.putExtra("orderClassId", orderClassId);
                    intent.putExtra("orderClassName", orderClassName);
                    intent.putExtra("courseName", courseName);
                    startActivity(intent);
            }
            }
        });

        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {

			@Override
			public void onRefresh() {
				// 一般用于刷新。
				pageNum = 1;
				// Refresh starts over from page 1 with whatever is in the search box now, and that
				// text becomes the remembered filter.
				loadStudents(orderClassId, schoolId, pageNum, searchEdit.getText().toString());
			}

			@Override
			public void onLoadMore() {
				// 用于加载更多
				pageNum += 1;
				// Each further page uses the name filter that page 1 was loaded with.
				loadStudents(orderClassId, schoolId, pageNum, searchName);

			}
		});

        // The first load has no name filter and ignores the search box.
        loadStudents(orderClassId, schoolId, 1, "");
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!ClickGuard.isFastClick(v)) {
                int id = v.getId();
                switch (id) {
                    case R.id.title_back_btn:
                        goBack();
                        break;
                    case R.id.search_btn:
                        // Search restarts at page 1, so the earlier rows are cleared before the
                        // filtered rows arrive.
                        pageNum = 1;

                        //搜索，按学员名重新请求数据
                        loadStudents(orderClassId, schoolId, pageNum, searchEdit.getText().toString());
                        break;
                    default:
                        break;
                }
                }
        }
    };

    /**
     * 获取学员列表
     * @param classId
     * @param schoolId
     */
    private void loadStudents(int classId, int schoolId, int pageNum, String studentName) {
        // The list is cleared and the adapter notified before the request goes out. A failing
        // page-1 request therefore leaves the list empty rather than showing the old rows.
        if (pageNum == 1) {
            students.clear();
            adapter.notifyDataSetChanged();
            // Later pages keep the name filter of page 1, whatever the search box holds by then.
            searchName = studentName;
        }

        Map<String, String> params = CommonUtils.newParams();
        // A 0 id, the default for a missing extra, is sent as an empty value rather than "0";
        // schoolId below follows the same rule.
        if (classId == 0) {
            params.put("orderclassId", "");
        } else {
            params.put("orderclassId", String.valueOf(classId));
        }

        if (schoolId == 0) {
            params.put("schoolId", "");
        } else {
            params.put("schoolId", String.valueOf(schoolId));
        }

        params.put("pageNum", String.valueOf(pageNum));
        // The name parameter is left out entirely when empty, so the server receives no name
        // filter.
        if (CommonUtils.isNotEmpty(studentName)) {
            params.put("studentName", studentName);
        }

        final RequestHelper requestHelper = new RequestHelper(this, ApiUrls.teacherUrl + "teacherStudent/getStudentList", params);
        requestHelper.send();
        requestHelper.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onProgress(long current, long total) {
                // 不需要进度条

            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                StuListBean bean = gson.fromJson(result, StuListBean.class);
                // Stops the refresh or load-more indicator whatever the status turns out to be.
                recyclerView.setPullLoadMoreCompleted();
                if (bean.getHeader().getStatus() == 0) {
                    // Appends rather than replaces: page 3 adds its rows after those of pages 1
                    // and 2.
                    students.addAll(bean.getData().getRows());
                    adapter.setStudents(students);
                } else {
                    // A later page that did not arrive is asked for again by the next load more.
                    if (pageNum > 1) StudentListWithoutPreActivity.this.pageNum = pageNum - 1;
                    requestHelper.showToast(bean.getHeader().getMsg());
                }
            }

            @Override
            public void onFailure(int code, String error) {
                recyclerView.setPullLoadMoreCompleted();
                // Example: load more raises the field from 2 to 3. If page 3 fails, the field goes
                // back to 2, and the next load more asks for page 3 again. The pageNum read here
                // is the method parameter, not the field, and page 1 is never stepped back.
                if (pageNum > 1) StudentListWithoutPreActivity.this.pageNum = pageNum - 1;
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
