/*
 * Tests the student details screen. It loads a student by the studentId extra and shows name, sex,
 * birthday, age, band number and school. Its button opens ClassRecordActivity1 with the student's
 * id and the name from the response, plus the class details passed in. An id the server does not
 * know shows the server's message and closes the screen.
 */
package com.calneza.teacher_client_app.activity;

import android.content.Intent;
import android.widget.TextView;

import com.calneza.teacher_client_app.AppTest;
import com.calneza.teacher_client_app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.Period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudentDetailsActivityTest extends AppTest {

    private static String text(StudentDetailsActivity a, int id) {
        return ((TextView) find(a, id)).getText().toString();
    }

    @Test
    public void showsTheStudentAndOpensTheirClassRecords() throws Exception {
        signIn();
        Intent intent = new Intent().putExtra("studentId", 1).putExtra("orderClassId", 101)
                .putExtra("orderClassName", "数学提高班").putExtra("courseName", "数学");
        StudentDetailsActivity a = Robolectric.buildActivity(StudentDetailsActivity.class, intent).setup().get();
        // Waits on the name, since all fields come from the same response.
        await(() -> text(a, R.id.stu_det_name).equals("张小明"));
        assertEquals("男", text(a, R.id.student_sex));
        assertEquals("2013-04-18", text(a, R.id.stu_birthday));
        // The age shown is whole years since the birthday plus one, computed from today so the
        // check does not go stale: the day before the 2025 birthday, Period gives 11 and 12 is
        // expected.
        int age = Period.between(LocalDate.parse("2013-04-18"), LocalDate.now()).getYears() + 1;
        assertEquals(String.valueOf(age), text(a, R.id.stu_age));
        assertEquals("BR100001", text(a, R.id.hand_rings_number));
        assertEquals("实验小学", text(a, R.id.tv_school));

        // The button needs the student already loaded, because the name it forwards comes from the
        // response and not from the intent.
        find(a, R.id.student_details_btn).performClick();
        Intent records = shadowOf(a).getNextStartedActivity();
        assertEquals(ClassRecordActivity1.class.getName(), records.getComponent().getClassName());
        assertEquals(1, records.getIntExtra("studentId", 0));
        assertEquals(101, records.getIntExtra("orderClassId", 0));
        assertEquals("张小明", records.getStringExtra("studentName"));
        assertEquals("数学提高班", records.getStringExtra("orderClassName"));
        assertEquals("数学", records.getStringExtra("courseName"));
    }

    @Test
    public void unknownStudentShowsTheMessageAndCloses() throws Exception {
        signIn();
        // No class extras are needed for an unknown student; the screen closes after the toast.
        StudentDetailsActivity a = Robolectric.buildActivity(StudentDetailsActivity.class,
                new Intent().putExtra("studentId", 99)).setup().get();
        awaitToast("未找到该学员");
        assertTrue(a.isFinishing());
    }
}
