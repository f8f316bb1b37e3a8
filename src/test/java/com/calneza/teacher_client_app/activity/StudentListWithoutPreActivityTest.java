/*
 * Tests the student list for a class or for all students. It searches by name, opens a student's
 * details and pages with load more. Each search reloads page 1 and replaces the rows, and the
 * paging after it starts again from page 2. Tapping a row starts StudentDetailsActivity with that
 * row's student id and the class extras the list itself was given.
 */
package com.calneza.teacher_client_app.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calneza.teacher_client_app.AppTest;
import com.calneza.teacher_client_app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StudentListWithoutPreActivityTest extends AppTest {


    /**
     * Reads the name of the row bound at position; the row must be laid out, or the view holder is
     * null.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_student_name)).getText().toString();
    }

    @Test
    public void classStudentsSearchByNameAndOpenDetails() throws Exception {
        signIn();
        Intent intent = new Intent().putExtra("orderClassId", 101).putExtra("schoolId", 1)
                .putExtra("orderClassName", "数学提高班").putExtra("courseName", "数学");
        StudentListWithoutPreActivity a = Robolectric.buildActivity(StudentListWithoutPreActivity.class, intent).setup().get();
        RecyclerView list = first(find(a, R.id.student_list_recycler_view), RecyclerView.class);
        // Class 101 has four students, all on the first page.
        await(() -> list.getAdapter().getItemCount() == 4);
        ((EditText) find(a, R.id.et_student_name)).setText("陈");
        tap(find(a, R.id.search_btn));
        // Searching by part of a name leaves the one matching student.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("陈思远", name(list, 0));

        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.student_item_root));
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(StudentDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Id 5 comes from the tapped row, while the class fields are passed on from the list's own
        // intent.
        assertEquals(5, details.getIntExtra("studentId", 0));
        assertEquals(101, details.getIntExtra("orderClassId", 0));
        assertEquals("数学提高班", details.getStringExtra("orderClassName"));
        assertEquals("数学", details.getStringExtra("courseName"));

        // A search clears the rows at once: once it has failed, no old row is left to tap.
        whileServerDown(() -> tap(find(a, R.id.search_btn)));
        // No row views are left after the failed search.
        assertEquals(0, list.getChildCount());
    }

    /** Later pages are appended to the list; a search loads page 1 again, which replaces it, and paging goes on from there. */
    @Test
    public void laterPagesAppendAndPageOneReplaces() throws Exception {
        signIn();
        // Without extras the list covers all students: a first page of 10, and page 2 adds 2 more.
        StudentListWithoutPreActivity a = Robolectric.buildActivity(StudentListWithoutPreActivity.class).setup().get();
        RecyclerView list = first(find(a, R.id.student_list_recycler_view), RecyclerView.class);
        await(() -> list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 10000);
        await(() -> list.getAdapter().getItemCount() == 12);
        ((EditText) find(a, R.id.et_student_name)).setText("赵");
        tap(find(a, R.id.search_btn));
        // The search replaces all 12 rows with the 3 matches instead of appending them.
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("赵雨桐", name(list, 0));

        // After a search the end of the list asks for page 2 again.
        ((EditText) find(a, R.id.et_student_name)).setText("");
        tap(find(a, R.id.search_btn));
        await(() -> list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 10000);
        await(() -> list.getAdapter().getItemCount() == 12);
    }
}
