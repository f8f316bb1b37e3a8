/*
 * Tests the per-student class record screen. Extras name the student and class, the first page of
 * records loads on start, drags to the end load further pages, and the start and end date fields
 * filter a search. Dates are taken relative to today, as the expected rows are.
 */
package com.calneza.teacher_client_app.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calneza.teacher_client_app.AppTest;
import com.calneza.teacher_client_app.R;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ClassRecordActivity1Test extends AppTest {
    /**
     * Set when the test instance is built; every date in a test is an offset from it.
     */
    private final LocalDate today = LocalDate.now();
    private ClassRecordActivity1 a;
    private RecyclerView list;


    private String text(int id) {
        return ((TextView) find(a, id)).getText().toString();
    }


    private void start() throws Exception {
        signIn();
        Intent intent = new Intent().putExtra("studentId", 1).putExtra("orderClassId", 101).putExtra("studentName", "张小明")
                .putExtra("orderClassName", "数学提高班").putExtra("courseName", "数学");
        a = Robolectric.buildActivity(ClassRecordActivity1.class, intent).setup().get();
        // The PullLoadMoreRecyclerView wraps a RecyclerView, and first finds that inner list so
        // the test can read its adapter and rows.
        list = first(find(a, R.id.rv_class_record), RecyclerView.class);
        // Two rows on the first page show that the start has finished.
        await(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void recordsOfTheStudentFilteredByDates() throws Exception {
        start();
        assertEquals("张小明", text(R.id.tv_student_name));
        assertEquals("数学提高班", text(R.id.tv_banji_name));
        assertEquals("数学", text(R.id.tv_kecheng_name));
        // With the end field empty, a start date five days back is accepted and narrows the result
        // to the one record since then.
        pick(a, R.id.ll_start_time, today.minusDays(5));
        tap(find(a, R.id.search_btn));
        await(() -> list.getAdapter().getItemCount() == 1);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(today.minusDays(1).toString(), ((TextView) row.findViewById(R.id.tv_class_date)).getText().toString());
        assertEquals("上课卡：08:25:10", ((TextView) row.findViewById(R.id.tv_class_begins)).getText().toString());
    }

    /** Load more goes on from page 1 after a search, and asks again for a page that did not arrive. */
    @Test
    public void loadMoreFollowsSearchAndRetriesAFailedPage() throws Exception {
        start();
        PullLoadMoreRecyclerView pull = find(a, R.id.rv_class_record);
        // Each drag to the end asks for the next page: 2, then 3.
        dragToEnd(pull);
        awaitRequest("getClassRecordByStudentId", "pageNum=2");
        dragToEnd(pull);
        awaitRequest("getClassRecordByStudentId", "pageNum=3");
        // A search starts again at page 1, so the next drag asks for page 2, not 4.
        tap(find(a, R.id.search_btn));
        awaitRequest("getClassRecordByStudentId", "pageNum=1");
        dragToEnd(pull);
        awaitRequest("getClassRecordByStudentId", "pageNum=2");
        // The request for page 3 fails while the server is down. Once the server is back, the next
        // drag asks for page 3 again instead of moving on to 4.
        whileServerDown(() -> dragToEnd(pull));
        dragToEnd(pull);
        awaitRequest("getClassRecordByStudentId", "pageNum=3");
    }

    /** Against the other field, or today while it is empty: a later start or an earlier end is refused. */
    @Test
    public void dateChecksRefuseStartAfterEndAndEndBeforeStart() throws Exception {
        start();
        // With the end field empty, tomorrow is compared with today and refused; yesterday as an
        // end date is refused in the same way.
        pick(a, R.id.ll_start_time, today.plusDays(1));
        awaitToast("开始时间不能大于结束时间");
        pick(a, R.id.ll_end_time, today.minusDays(1));
        awaitToast("结束时间不能小于开始时间");
        assertEquals("", text(R.id.tv_start_time) + text(R.id.tv_end_time));
        pick(a, R.id.ll_start_time, today.minusDays(8));
        // The reset makes the wait below need a toast from this pick, because the previous toast
        // had the same text.
        ShadowToast.reset();
        pick(a, R.id.ll_end_time, today.minusDays(9));
        awaitToast("结束时间不能小于开始时间");
        // An end date equal to the start date is accepted.
        pick(a, R.id.ll_end_time, today.minusDays(8));
        ShadowToast.reset();
        pick(a, R.id.ll_start_time, today.minusDays(7));
        awaitToast("开始时间不能大于结束时间");
        // The refused start leaves the earlier value in the field.
        assertEquals(today.minusDays(8).toString(), text(R.id.tv_start_time));
        assertEquals(today.minusDays(8).toString(), text(R.id.tv_end_time));
        tap(find(a, R.id.search_btn));
        // Start and end on the same day still find that day's record, so the range includes both
        // ends.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(today.minusDays(8).toString(), ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_class_date)).getText().toString());
    }
}
