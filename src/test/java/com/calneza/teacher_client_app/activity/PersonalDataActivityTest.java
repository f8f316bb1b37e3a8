/*
 * Checks that the personal data screen loads the teacher profile into read-only fields and opens
 * the teacher's web page. The load also writes the name and head image into preferences. The
 * profile is looked up through the stored phone number: a number the server does not know shows
 * the server's message and leaves the fields empty.
 */
package com.calneza.teacher_client_app.activity;

import android.webkit.WebView;
import android.widget.EditText;

import com.calneza.teacher_client_app.AppTest;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.utils.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PersonalDataActivityTest extends AppTest {

    @Test
    public void profileLoadsIntoFieldsAndTeacherPageOpens() throws Exception {
        signIn();
        // Blanks the stored name so the later check proves the load wrote it.
        PrefsUtils.putString(app, "teacherName", "");
        PersonalDataActivity a = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        assertEquals("https://api.example:8080/education-web-app/views/teacherContent.jsp?teacher_id=1",
                shadowOf((WebView) find(a, R.id.web_view)).getLastLoadedUrl());
        EditText name = find(a, R.id.tv_per_name);
        // Waits for the name only, then reads every field, since all of them are filled by the
        // same response.
        await(() -> name.getText().length() > 0);
        int[] ids = {R.id.tv_per_name, R.id.tv_per_birthday, R.id.tv_per_university, R.id.tv_per_specialty,
                R.id.tv_per_work_time, R.id.tv_per_specialized_courses};
        String[] values = {"王丽", "1988-05-12", "华东师范大学", "数学与应用数学", "2012-09-01", "数学、英语"};
        for (int i = 0; i < ids.length; i++) {
            EditText field = find(a, ids[i]);
            assertEquals(values[i], field.getText().toString());
            // Each field is shown but disabled for editing.
            assertFalse(field.isEnabled());
        }
        assertEquals("王丽", PrefsUtils.getString(app, "teacherName", ""));
        assertEquals("https://api.example:8080/education-web-app/upload/teacher1.png", PrefsUtils.getString(app, "headImg", ""));
    }

    @Test
    public void unknownPhoneShowsServerMessage() throws Exception {
        signIn();
        // Replaces the phone number stored by signIn with one the server has no teacher for.
        PrefsUtils.putString(app, "phoneNum", "13000000000");
        PersonalDataActivity a = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        awaitToast("未找到该教师");
        assertEquals("", ((EditText) find(a, R.id.tv_per_name)).getText().toString());
    }
}
