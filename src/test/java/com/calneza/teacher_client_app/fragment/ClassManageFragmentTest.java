/*
 * Exercises ClassManageFragment, both inside TeachingCourseActivity and inside a small test host.
 * start() signs in, opens the activity and waits for four class rows. The tests then change school
 * from the title popup, pick a course in the drawer and set start and end dates. They check both
 * the rows shown and the getOrderClassList requests built from these choices. Row buttons must
 * start the student list, homework and record screens with their extras. Two further tests cover a
 * recreate while the first answers are still held, and the DrawerStateListener calls made as the
 * drawer slides.
 */
package com.calneza.teacher_client_app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calneza.teacher_client_app.AppTest;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.activity.ClassRecordActivity2;
import com.calneza.teacher_client_app.activity.SetHomeworkActivity;
import com.calneza.teacher_client_app.activity.StudentListWithoutPreActivity;
import com.calneza.teacher_client_app.activity.TeachingCourseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClassManageFragmentTest extends AppTest {
    /**
     * Set by start() and read by text() and the tests that call start().
     */
    private Activity a;
    private RecyclerView list;


    private String text(int id) {
        return ((TextView) find(a, id)).getText().toString();
    }


    private void start() throws Exception {
        signIn();
        a = Robolectric.buildActivity(TeachingCourseActivity.class).setup().get();
        list = first(find(a, R.id.rv_class_manage), RecyclerView.class);
        // Four rows is the first answer for the default school; the tests below build on that
        // state.
        await(() -> list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void schoolCourseSearchAndRowsOpenTheirScreens() throws Exception {
        start();
        RecyclerView courses = find(a, R.id.rv_kecheng);
        // The drawer's first course list is let arrive before the school changes.
        await(() -> courses.getAdapter().getItemCount() == 3);
        assertEquals("教授课程", text(R.id.title_text));
        assertEquals(View.VISIBLE, find(a, R.id.title_back_btn).getVisibility());

        tap(find(a, R.id.title_right_btn));
        // The school choices live in a ListView inside the newest popup window; there must be
        // three of them.
        ListView schools = first(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        assertEquals(3, schools.getCount());
        // Picks the third school by position 2; no item view is passed.
        schools.performItemClick(null, 2, 2);
        assertEquals("启明教育西城校区", text(R.id.title_right_text));
        // The school change alone reloads the list, which then holds two rows.
        await(() -> list.getAdapter().getItemCount() == 2);

        // Opening the drawer after the school change loads that school's courses, two in all.
        tap(find(a, R.id.btn_img_change));
        await(() -> courses.getAdapter().getItemCount() == 2);
        View coding = courses.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("少儿编程", ((TextView) coding.findViewById(R.id.tv_kecheng_name)).getText().toString());
        tap(coding.findViewById(R.id.tv_kecheng_name));
        // Tapping the course only picks it; the search that follows applies it and writes it into
        // the current-subject label.
        tap(find(a, R.id.btn_search));
        assertEquals("当前科目：少儿编程", text(R.id.tv_dqkecheng));
        await(() -> list.getAdapter().getItemCount() == 1);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("编程入门班", ((TextView) row.findViewById(R.id.tv_banji)).getText().toString());

        tap(row.findViewById(R.id.manage_rl_root));
        Intent students = shadowOf(a).getNextStartedActivity();
        assertEquals(StudentListWithoutPreActivity.class.getName(), students.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing extra fails these checks instead of passing.
        assertEquals(103, students.getIntExtra("orderClassId", 0));
        assertEquals(2, students.getIntExtra("schoolId", 0));
        assertEquals("编程入门班", students.getStringExtra("orderClassName"));
        assertEquals("少儿编程", students.getStringExtra("courseName"));

        tap(row.findViewById(R.id.tv_bzzy));
        Intent homework = shadowOf(a).getNextStartedActivity();
        assertEquals(SetHomeworkActivity.class.getName(), homework.getComponent().getClassName());
        assertEquals(3, homework.getIntExtra("courseId", 0));
        assertEquals(103, homework.getIntExtra("orderClassId", 0));
        assertEquals("编程入门班", homework.getStringExtra("orderclassName"));
        // Without picked dates, the homework screen gets a start date 60 days before today.
        assertEquals(LocalDate.now().minusDays(60).toString(), homework.getStringExtra("startTime"));
        assertTrue(homework.getStringExtra("imgeUrl").endsWith("upload/course3.png"));

        tap(row.findViewById(R.id.tv_skjl));
        Intent records = shadowOf(a).getNextStartedActivity();
        assertEquals(ClassRecordActivity2.class.getName(), records.getComponent().getClassName());
        // The record screen receives the class id as a String, while the other two screens receive
        // it as an int.
        assertEquals("103", records.getStringExtra("orderClassId"));
        assertEquals("编程入门班", records.getStringExtra("orderClassName"));

        tap(find(a, R.id.title_back_btn));
        assertTrue(a.isFinishing());
    }

    /** A school change drops the course picked and the dates searched before, for page 1, load more and the next search alike. */
    @Test
    public void schoolChangeDropsTheCourseAndDates() throws Exception {
        start();
        RecyclerView courses = find(a, R.id.rv_kecheng);
        await(() -> courses.getAdapter().getItemCount() == 3);
        // A search with an end date is made first, so a request carrying that endTime is seen
        // before the school changes.
        pick(a, R.id.rl_end_time, LocalDate.now().plusDays(120));
        tap(find(a, R.id.btn_search));
        awaitRequest("getOrderClassList", "endTime=" + LocalDate.now().plusDays(120));
        // The course is only picked, not searched, before the school changes.
        tap(courses.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_kecheng_name));

        tap(find(a, R.id.title_right_btn));
        first(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class).performItemClick(null, 2, 2);
        // The school change's page-1 request must already carry an empty endTime.
        awaitRequest("getOrderClassList", "endTime=");
        await(() -> courses.getAdapter().getItemCount() == 2);
        dragToEnd(find(a, R.id.rv_class_manage));
        String more = awaitRequest("getOrderClassList", "pageNum=2");
        // Appending "&" lets "endTime=&" also match when endTime is the last parameter.
        assertTrue(more, (more + "&").contains("endTime=&"));
        tap(find(a, R.id.btn_search));
        // After the school change the label shows "综合" rather than the course picked before, and
        // the search sends an empty courseId.
        assertEquals("综合", text(R.id.tv_dqkecheng));
        String search = awaitRequest("getOrderClassList", "pageNum=1");
        assertTrue(search, (search + "&").contains("courseId=&"));
    }

    /** Recreated while its first answers are still out, the screen keeps one fragment, which loads the list again. */
    @Test
    public void recreatedScreenKeepsOneFragment() throws Exception {
        signIn();
        // The returned latch holds the requests, so the recreate happens while the first answers
        // are still pending; counting down releases them.
        CountDownLatch held = holdRequests();
        ActivityController<TeachingCourseActivity> controller = Robolectric.buildActivity(TeachingCourseActivity.class).setup();
        controller.recreate();
        held.countDown();
        RecyclerView rows = first(find(controller.get(), R.id.rv_class_manage), RecyclerView.class);
        await(() -> rows.getAdapter().getItemCount() == 4);
        // Exactly one ClassManageFragment may be attached after the recreate, and it must still
        // load all four rows.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ClassManageFragment).count());
    }

    /** A host that implements DrawerStateListener, as a screen holding the fragment would. */
    public static class DrawerHost extends FragmentActivity implements ClassManageFragment.DrawerStateListener {
        /**
         * Each call is stored as "tag isOpen", for example "manage true".
         */
        final List<String> told = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reuses the course screen's layout for its container fl_teching_course_container.
            setContentView(R.layout.activity_teaching_course2);
            ClassManageFragment fragment = new ClassManageFragment();
            Bundle arguments = new Bundle();
            arguments.putString("title", "班级管理");
            fragment.setArguments(arguments);
            // commitNow attaches the fragment synchronously, so its views exist when setup
            // finishes and the test can tap them.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_teching_course_container, fragment).commitNow();
        }

        @Override
        public void onDrawerToggled(String tag, boolean isOpen) {
            told.add(tag + " " + isOpen);
        }
    }

    @Test
    public void hostIsToldWhenTheDrawerOpensAndCloses() throws Exception {
        signIn();
        DrawerHost host = Robolectric.buildActivity(DrawerHost.class).setup().get();
        tap(find(host, R.id.btn_img_change));
        // Letting the drawer finish opening before cancel is tapped means exactly one open call
        // and one close call are recorded.
        settle(host);
        tap(find(host, R.id.btn_cancel));
        settle(host);
        assertEquals(Arrays.asList("manage true", "manage false"), host.told);
    }

    /** The drawer slides as the screen is drawn, frame by frame. */
    private static void settle(Activity host) {
        // The canvas matches the decor view; 60 frames of 20 ms each give 1.2 s of looper time for
        // the slide.
        Canvas canvas = new Canvas(Bitmap.createBitmap(host.getWindow().getDecorView().getWidth(), host.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            host.getWindow().getDecorView().draw(canvas);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** A start after the end (today while no end is set) or an end before the start is refused. */
    @Test
    public void dateRangeRefusesStartAfterEndAndFiltersTheList() throws Exception {
        start();
        LocalDate today = LocalDate.now();
        // With no end date set, a start of tomorrow is refused because the end counts as today,
        // and the start label stays empty.
        pick(a, R.id.rl_start_time, today.plusDays(1));
        awaitToast("开始时间不能大于结束时间");
        assertEquals("", text(R.id.tv_start_time));
        pick(a, R.id.rl_end_time, today.plusDays(120));
        assertEquals(today.plusDays(120).toString(), text(R.id.tv_end_time));
        // Old toasts are cleared so the next wait can only match a new refusal.
        ShadowToast.reset();
        pick(a, R.id.rl_start_time, today.plusDays(121));
        awaitToast("开始时间不能大于结束时间");
        // A start equal to the end is accepted.
        pick(a, R.id.rl_start_time, today.plusDays(120));
        assertEquals(today.plusDays(120).toString(), text(R.id.tv_start_time));
        // An end one day before the start is refused, and the end label keeps its earlier value.
        pick(a, R.id.rl_end_time, today.plusDays(119));
        awaitToast("结束时间不能小于开始时间");
        assertEquals(today.plusDays(120).toString(), text(R.id.tv_end_time));

        tap(find(a, R.id.btn_search));
        assertEquals("综合", text(R.id.tv_dqkecheng));
        // The search with the range set narrows the list to a single class.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("数学培优班", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_banji)).getText().toString());
    }
}
