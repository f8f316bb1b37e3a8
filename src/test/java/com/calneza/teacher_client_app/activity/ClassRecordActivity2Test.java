/*
 * Tests the class-wide record screen and the two record adapters. One test filters by start date
 * and student name and checks the rows. The other binds the adapters directly, with no list, to
 * check that a reused row shows all its punches again.
 */
package com.calneza.teacher_client_app.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calneza.teacher_client_app.AppTest;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.adapter.ClassRecord1Adapter;
import com.calneza.teacher_client_app.adapter.ClassRecord2Adapter;
import com.calneza.teacher_client_app.bean.ClassRecordBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ClassRecordActivity2Test extends AppTest {


    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A search loads page 1 with the date and name filters, replacing the rows shown. */
    @Test
    public void classRecordsFilteredByDateAndName() throws Exception {
        signIn();
        // orderClassId is passed as a string here, while the per-student screen is given an int.
        Intent intent = new Intent().putExtra("orderClassId", "101").putExtra("orderClassName", "数学提高班").putExtra("courseName", "数学");
        ClassRecordActivity2 a = Robolectric.buildActivity(ClassRecordActivity2.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        assertEquals("数学", text(root, R.id.tv_kecheng_name));
        // Before any search the date label shows the class name; after a search it shows the
        // chosen start date.
        assertEquals("数学提高班", text(root, R.id.tv_date_name));
        RecyclerView list = first(find(a, R.id.rv_class_record), RecyclerView.class);
        // Six rows on the first page show that loading has finished before the filters change.
        await(() -> list.getAdapter().getItemCount() == 6);

        LocalDate d = LocalDate.now().minusDays(8);
        String day = d.toString();
        pick(a, R.id.ll_start_time, d);
        assertEquals(day, text(root, R.id.tv_start_time));
        tap(find(a, R.id.search_btn));
        assertEquals(day, text(root, R.id.tv_date_name));
        // A start date eight days back leaves two records.
        await(() -> list.getAdapter().getItemCount() == 2);

        ((EditText) find(a, R.id.et_student_name)).setText("李");
        tap(find(a, R.id.search_btn));
        await(() -> list.getAdapter().getItemCount() == 1);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("李小红", text(row, R.id.student_name));
        // The punch text carries the record's date in front of the time.
        assertEquals("上课卡：" + day + " 08:29:14", text(row, R.id.tv_class_begins));
    }

    /** A row bound to a record that lacks a punch shows every punch again when it is reused for a full record. */
    @Test
    public void reusedRowsShowThePunchesOfTheirRecord() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<ClassRecordBean.DataBean.RowsBean> rows = new Gson().fromJson("{\"data\":{\"rows\":["
                + "{\"student_name\":\"甲\",\"start_time\":\"2026-12-01 08:00:00\",\"end_time\":\"2026-12-01 10:00:00\"},"
                + "{\"student_name\":\"乙\",\"start_time\":\"\",\"end_time\":\"\"}]}}", ClassRecordBean.class).getData().getRows();
        ClassRecord1Adapter studentRecords = new ClassRecord1Adapter(a);
        studentRecords.setRows(rows);
        ClassRecord2Adapter classRecords = new ClassRecord2Adapter(a);
        classRecords.setRows(rows);
        assertShownAfterReuse(studentRecords, new FrameLayout(a), R.id.tv_class_date, R.id.tv_class_begins, R.id.tv_class_end);
        assertShownAfterReuse(classRecords, new FrameLayout(a), R.id.tv_class_begins, R.id.tv_class_end);
    }

    private static void assertShownAfterReuse(RecyclerView.Adapter adapter, FrameLayout parent, int... ids) {
        // Uses view type 0 and a throwaway parent. The holder is bound to row 1 first and then
        // reused for row 0, as a RecyclerView does while scrolling.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 1);
        adapter.onBindViewHolder(holder, 0);
        // Every listed view must be VISIBLE after the second bind; for ClassRecord1Adapter this
        // includes the date view.
        for (int id : ids) {
            assertEquals(View.VISIBLE, holder.itemView.findViewById(id).getVisibility());
        }
    }
}
