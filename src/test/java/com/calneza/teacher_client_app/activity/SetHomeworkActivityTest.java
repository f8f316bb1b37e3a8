/*
 * Tests the form for releasing homework to one class. The intent extras fill the header and give
 * the class the homework goes to. Character counters follow the title and content fields. The
 * content counter turns red at its limit of 1000 and back to grey below it. A release with both
 * fields filled shows a toast, finishes the activity and appears in the server's work list for
 * class 102. A blank title or blank content is refused with a toast and nothing is sent.
 */
package com.calneza.teacher_client_app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calneza.teacher_client_app.AppTest;
import com.calneza.teacher_client_app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SetHomeworkActivityTest extends AppTest {


    /**
     * Extras provide the header text and the ids used in the release, with class 102 in school 1.
     */
    private SetHomeworkActivity start() throws Exception {
        signIn();
        Intent intent = new Intent().putExtra("courseName", "英语").putExtra("orderclassName", "英语启蒙班")
                .putExtra("startTime", "2026-01-01").putExtra("endTime", "2026-06-30")
                .putExtra("courseId", 2).putExtra("orderClassId", 102).putExtra("schoolId", 1);
        return Robolectric.buildActivity(SetHomeworkActivity.class, intent).setup().get();
    }

    private static TextView view(SetHomeworkActivity a, int id) {
        return find(a, id);
    }

    @Test
    public void countersAndReleaseListedByTheServer() throws Exception {
        SetHomeworkActivity a = start();
        assertEquals("英语", view(a, R.id.tv_category).getText().toString());
        assertEquals("英语启蒙班", view(a, R.id.tv_class).getText().toString());
        assertEquals("2026-01-01~2026-06-30", view(a, R.id.tv_date).getText().toString());
        view(a, R.id.et_homework_title).setText("朗读课文");
        // The counter reads length/limit: four characters of a limit of 100.
        assertEquals("4/100", view(a, R.id.title_tv_length).getText().toString());
        view(a, R.id.et_homework_content).setText("x".repeat(1000));
        assertEquals("1000/1000", view(a, R.id.inform_tv_length).getText().toString());
        // At exactly 1000 of 1000 the counter turns red; shorter content below sets it back to
        // grey.
        assertEquals(0xffff0000, view(a, R.id.inform_tv_length).getCurrentTextColor());
        view(a, R.id.et_homework_content).setText("朗读第三课三遍");
        assertEquals(0xffb2b2b2, view(a, R.id.inform_tv_length).getCurrentTextColor());

        tap(find(a, R.id.tv_homework_btn));
        awaitToast("发布成功！");
        assertTrue(a.isFinishing());
        String works = get("work/getClassWorkList?teacherId=1&orderclassId=102", token());
        // The server's list holds the released topic and content together.
        assertTrue(works.contains("\"topic\":\"朗读课文\",\"content\":\"朗读第三课三遍\""));
    }

    @Test
    public void emptyTitleOrContentIsRefused() throws Exception {
        SetHomeworkActivity a = start();
        EditText title = find(a, R.id.et_homework_title);
        View send = find(a, R.id.tv_homework_btn);
        ((EditText) find(a, R.id.et_homework_content)).setText("内容");
        // A title of spaces counts as empty.
        title.setText("  ");
        tap(send);
        assertEquals("请填写作业标题", ShadowToast.getTextOfLatestToast());
        title.setText("标题");
        ((EditText) find(a, R.id.et_homework_content)).setText("");
        tap(send);
        assertEquals("请填写作业内容", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Neither refused attempt reached the server.
        assertFalse(get("work/getClassWorkList?teacherId=1&orderclassId=102", token()).contains("标题"));
    }
}
