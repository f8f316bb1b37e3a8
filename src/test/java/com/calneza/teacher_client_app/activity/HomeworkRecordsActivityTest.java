/*
 * Runs the homework records screen against the test server, from sign-in through paging, school
 * switching and class filtering. Eight homework items are released first so that the default
 * school's list is longer than one page. A school chosen from the title popup reloads both the
 * records list and the class drawer, and a class picked in the drawer only takes effect once
 * search is tapped. Every check waits on adapter counts with await, because the rows arrive
 * asynchronously after each tap.
 */
package com.calneza.teacher_client_app.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calneza.teacher_client_app.AppTest;
import com.calneza.teacher_client_app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeworkRecordsActivityTest extends AppTest {


    /**
     * Reads the title of the row bound at position; findViewHolderForAdapterPosition is null for
     * rows not laid out, so it is only called for position 0 after a load.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_homework_title)).getText().toString();
    }

    @Test
    public void pagingSchoolPopupAndClassDrawer() throws Exception {
        signIn();
        // With what the server already holds, these releases make the first school's list 11 rows
        // long: a first page of 10 and one more on page 2.
        for (int i = 1; i <= 8; i++) {
            get("work/releaseWork?teacherId=1&orderclassId=102&topic=" + enc("练习" + i) + "&content=" + enc("内容"), token());
        }
        HomeworkRecordsActivity a = Robolectric.buildActivity(HomeworkRecordsActivity.class).setup().get();
        RecyclerView list = first(find(a, R.id.homework_records_recycler_view), RecyclerView.class);
        RecyclerView courses = find(a, R.id.rv_kecheng);
        // Each school's drawer list is let arrive before the next school is chosen.
        await(() -> list.getAdapter().getItemCount() == 10 && courses.getAdapter().getItemCount() == 4);
        // Scrolling far past the end triggers load more, and page 2 appends the single remaining
        // row, making 11.
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 11);

        tap(find(a, R.id.title_right_btn));
        ListView schools = first(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        // Position and id are both 2, which picks the third school in the popup; its list has a
        // single homework.
        schools.performItemClick(null, 2, 2);
        assertEquals("启明教育西城校区", ((TextView) find(a, R.id.title_right_text)).getText().toString());
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("画一个正方形", title(list, 0));
        await(() -> courses.getAdapter().getItemCount() == 2);

        tap(find(a, R.id.title_right_btn));
        schools = first(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        // Back to the second entry, the first school, whose list returns to a first page of 10.
        schools.performItemClick(null, 1, 1);
        await(() -> list.getAdapter().getItemCount() == 10);
        // Opens the class drawer; each course row holds a GridView of that course's classes.
        tap(find(a, R.id.rl_qie_huan_btn));
        await(() -> courses.getAdapter().getItemCount() == 2);
        GridView maths = courses.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gv_sliding_classes);
        assertEquals("数学提高班", ((TextView) maths.getAdapter().getView(0, null, maths)).getText().toString());
        // Picking a class alone filters nothing; the list changes only after btn_search, which
        // also updates tv_current_class.
        maths.performItemClick(maths.getAdapter().getView(0, null, maths), 0, 0);
        tap(find(a, R.id.btn_search));
        assertEquals("数学提高班", ((TextView) find(a, R.id.tv_current_class)).getText().toString());
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("分数的加减法练习", title(list, 0));

        // 全部 drops the class searched before; a school change drops a class picked but not searched.
        tap(find(a, R.id.rl_qie_huan_btn));
        tap(find(a, R.id.tv_kecheng_all));
        tap(find(a, R.id.btn_search));
        assertEquals("全部", ((TextView) find(a, R.id.tv_current_class)).getText().toString());
        await(() -> list.getAdapter().getItemCount() == 10);
        // The first course row's grid is looked up afresh before picking the class again.
        maths = courses.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gv_sliding_classes);
        maths.performItemClick(maths.getAdapter().getView(0, null, maths), 0, 0);
        tap(find(a, R.id.title_right_btn));
        schools = first(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        schools.performItemClick(null, 2, 2);
        // The school change reloads both lists. The search after it still shows 全部, so the class
        // picked before the change was dropped.
        await(() -> list.getAdapter().getItemCount() == 1 && courses.getAdapter().getItemCount() == 2);
        tap(find(a, R.id.btn_search));
        assertEquals("全部", ((TextView) find(a, R.id.tv_current_class)).getText().toString());
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("画一个正方形", title(list, 0));
    }
}
