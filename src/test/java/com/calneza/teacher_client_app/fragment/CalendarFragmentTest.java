/*
 * Drives the timetable tab of MainActivity against the test server. open() loads getCalendar's day
 * list into lessonDays and waits until the list's first page holds one row per day; both tests
 * depend on it, since it fills root, list and lessonDays. The month test draws the calendar into a
 * bitmap and reads one pixel per cell to check the lesson marks. It then taps the first marked day
 * and checks the popup against getCalendarList, and flings up to check the single-week view. The
 * list test switches to list mode and checks refresh, load more and what happens to a page that
 * fails.
 */
package com.calneza.teacher_client_app.fragment;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calneza.teacher_client_app.AppTest;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.activity.MainActivity;
import com.calneza.teacher_client_app.view.ColorfulMonthView;
import com.calneza.teacher_client_app.view.ColorfulWeekView;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * marks() reads real pixels from a view drawn into a bitmap, so the views must be rendered in the
 * native graphics mode.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarFragmentTest extends AppTest {

    private View root;
    private RecyclerView list;
    /**
     * Holds the day strings exactly as getCalendar lists them; they are matched against date()
     * output, so both must use the same zero-padded year-month-day form.
     */
    private Set<String> lessonDays = new HashSet<>();

    /** The timetable tab once getCalendar has answered and the list's first page is in. */
    private void open() throws Exception {
        signIn();
        JsonArray days = JsonParser.parseString(get("teacherOrderClass/getCalendar?teacherId=1", token()))
                .getAsJsonObject().getAsJsonArray("data");
        days.forEach(d -> lessonDays.add(d.getAsString()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        root = main.getSupportFragmentManager().findFragmentByTag("tab0").getView();
        list = first(root.findViewById(R.id.pullLoadMoreRecyclerView), RecyclerView.class);
        // The wait ends only when the adapter shows as many rows as getCalendar listed days.
        await(() -> list.getAdapter().getItemCount() == lessonDays.size());
    }

    /**
     * Locale.US keeps the digits ASCII, and %02d pads month and day to two places; MONTH is
     * zero-based, hence the +1. The year and month are read from c on every call, so a calendar
     * moved into another month formats correctly.
     */
    private static String date(Calendar c, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, day);
    }

    /** For each cell of the view's grid (seven a row): whether the lesson mark's colour shows beside the day's text. */
    private static boolean[] marks(View view, int cells) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // Cell size and probe radius use integer division: a 700 by 600 view with 42 cells gives w
        // 100 and h 100, and r = 100 / 5 * 2 = 40.
        int w = view.getWidth() / 7, h = view.getHeight() / (cells / 7), r = Math.min(w, h) / 5 * 2;
        boolean[] marks = new boolean[cells];
        for (int cell = 0; cell < cells; cell++) {
            // Probes a point three quarters of r left of each cell's centre on its middle row.
            // With w = h = 100 and r = 40 that is x 20 and y 50 inside the cell, beside the day's
            // text rather than on it.
            int pixel = shot.getPixel(cell % 7 * w + w / 2 - r * 3 / 4, cell / 7 * h + h / 2);
            // A cell counts as marked only when the pixel is fully opaque and its summed channel
            // distance from 0x56, 0xC0, 0xFE is under 12, which allows for slight antialiasing.
            marks[cell] = Color.alpha(pixel) == 255 && Math.abs(Color.red(pixel) - 0x56)
                    + Math.abs(Color.green(pixel) - 0xC0) + Math.abs(Color.blue(pixel) - 0xFE) < 12;
        }
        return marks;
    }

    private static void touch(View v, long down, int[][] moves) {
        for (int[] m : moves) {
            // Each row of moves is {offset ms, action, x, y}; every event shares one down time, so
            // the view sees a single gesture. Recycling returns the event to the pool once it has
            // been dispatched.
            MotionEvent e = MotionEvent.obtain(down, down + m[0], m[1], m[2], m[3], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void lessonDaysAreMarkedAndATapShowsThatDaysLessons() throws Exception {
        open();
        // The month grid starts on the Sunday before the 1st; every cell of the month is marked
        // exactly when getCalendar lists that day.
        ColorfulMonthView month = first(root, ColorfulMonthView.class);
        Calendar day = Calendar.getInstance();
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.set(Calendar.DAY_OF_MONTH, 1);
        // Counts the leading cells taken by the previous month: SUNDAY is 1, so a month that
        // starts on a Wednesday (4) gives 3.
        int before = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Rounds the cells up to whole weeks: with 3 leading cells and 31 days, (3 + 31 + 6) / 7 *
        // 7 = 35, which is five rows.
        boolean[] marks = marks(month, (before + days + 6) / 7 * 7);
        int tapDay = 0;
        for (int d = 1; d <= days; d++) {
            boolean lesson = lessonDays.contains(date(day, d));
            // Day d sits in cell before + d - 1, so day 1 of the example above is cell 3.
            assertEquals("day " + d, lesson, marks[before + d - 1]);
            // The first lesson day becomes the tap target; if the month has no lesson day, tapDay
            // stays 0.
            if (lesson && tapDay == 0) tapDay = d;
        }

        int cell = before + tapDay - 1, w = month.getWidth() / 7, h = month.getHeight() / (marks.length / 7);
        // A down and an up 50 ms apart at the same cell centre make a tap, not a drag.
        touch(month, SystemClock.uptimeMillis(), new int[][]{{0, MotionEvent.ACTION_DOWN, cell % 7 * w + w / 2, cell / 7 * h + h / 2},
                {50, MotionEvent.ACTION_UP, cell % 7 * w + w / 2, cell / 7 * h + h / 2}});
        // The popup opens only after the day's lessons are answered, so the test waits for it
        // instead of reading it at once.
        await(() -> shadowOf((Application) app).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf((Application) app).getLatestPopupWindow();
        assertEquals(date(day, tapDay), ((TextView) popup.getContentView().findViewById(R.id.tv_dialog_date)).getText().toString());
        // The expected lessons are the server's own answer for that day, taken from
        // data.rows[0].date, so the popup's count and first course name are compared with real
        // data.
        JsonArray lessons = JsonParser.parseString(get("teacherOrderClass/getCalendarList?teacherId=1&day=" + date(day, tapDay), token()))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("rows").get(0).getAsJsonObject().getAsJsonArray("date");
        ListView lessonList = popup.getContentView().findViewById(R.id.dialog_list_view);
        assertEquals(lessons.size(), lessonList.getAdapter().getCount());
        View item = lessonList.getAdapter().getView(0, null, lessonList);
        assertEquals(lessons.get(0).getAsJsonObject().get("course_name").getAsString(),
                ((TextView) item.findViewById(R.id.item_tv_kecheng)).getText().toString());
        // The tap also rewrites the header as the month number, "月", the day and "日".
        assertEquals((day.get(Calendar.MONTH) + 1) + "月" + tapDay + "日", ((TextView) root.findViewById(R.id.tv_month_day)).getText().toString());
        popup.getContentView().findViewById(R.id.dialog_close).performClick();
        assertFalse(popup.isShowing());

        // Flung up, the calendar shows the tapped day's week alone, with the same marks.
        touch(month, SystemClock.uptimeMillis(), new int[][]{{0, MotionEvent.ACTION_DOWN, w * 3, h * 3}, {10, MotionEvent.ACTION_MOVE, w * 3, h * 2},
                {20, MotionEvent.ACTION_MOVE, w * 3, h}, {30, MotionEvent.ACTION_UP, w * 3, h}});
        // Runs the pending main-looper work so the switch from month to week view completes before
        // the visibility checks.
        shadowOf(getMainLooper()).idle();
        ColorfulWeekView week = first(root, ColorfulWeekView.class);
        assertEquals(View.VISIBLE, week.getVisibility());
        assertEquals(View.GONE, month.getVisibility());
        marks = marks(week, 7);
        day.set(Calendar.DAY_OF_MONTH, tapDay);
        // Moves back to the Sunday of the tapped day's week: SUNDAY - DAY_OF_WEEK is 0 on a Sunday
        // and -6 on a Saturday. The week may begin in the previous month, which date() handles.
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        for (int i = 0; i < 7; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            // Each assertion is labelled with its date, so a failure names the day whose mark is
            // wrong.
            assertEquals(date(day, day.get(Calendar.DAY_OF_MONTH)), lessonDays.contains(date(day, day.get(Calendar.DAY_OF_MONTH))), marks[i]);
        }
    }

    @Test
    public void listModePagesRefreshReplacesAndMoreAppends() throws Exception {
        open();
        // The title's right button switches to list mode; the idle lets the change of views take
        // effect before the checks.
        root.findViewById(R.id.title_right_btn).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("列表", ((TextView) root.findViewById(R.id.title_text)).getText().toString());
        PullLoadMoreRecyclerView pull = root.findViewById(R.id.pullLoadMoreRecyclerView);
        assertEquals(View.VISIBLE, pull.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_rl).getVisibility());
        int n = lessonDays.size();
        assertTrue(n > 0);

        // Pulling reloads page 1: it replaces the rows.
        pullDown(pull);
        // Refreshing is true straight after the pull, before the answer arrives.
        assertTrue(pull.isRefreshing());
        await(() -> !pull.isRefreshing());
        assertEquals(n, list.getAdapter().getItemCount());
        // A TreeSet sorts these zero-padded strings in date order, so first() is the earliest
        // lesson day, expected in row 0; substring(5) drops the year and its dash.
        String firstDay = new TreeSet<>(lessonDays).first();
        TextView firstRow = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_date);
        assertEquals(firstDay.substring(5), firstRow.getText().toString());

        // Scrolling to the end asks for page 2, which adds its (no) rows to page 1's.
        ShadowLog.clear();
        dragToEnd(pull);
        // Load more is seen through the "HttpClient" log asking getCalendarList for pageNum=2; the
        // unchanged count shows that page 2 added no rows.
        await(() -> ShadowLog.getLogsForTag("HttpClient").stream().anyMatch(l -> l.msg.contains("getCalendarList") && l.msg.contains("pageNum=2")));
        assertEquals(n, list.getAdapter().getItemCount());

        // A page that did not arrive is asked for again by the next load more.
        whileServerDown(() -> dragToEnd(pull));
        // The log is cleared after the failed attempt, so the match below comes from the next load
        // more. Expecting pageNum=3 again shows that the failed load did not move the page number
        // on.
        ShadowLog.clear();
        dragToEnd(pull);
        awaitRequest("getCalendarList", "pageNum=3");

        // A pull clears the rows at once: once it has failed, no old row is left to tap.
        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        whileServerDown(() -> pullDown(pull));
        // No row views are left after the failed refresh, so nothing stale can be tapped.
        assertEquals(0, list.getChildCount());
    }
}
