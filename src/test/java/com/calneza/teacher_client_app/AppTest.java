/*
 * Shared base for the app's Robolectric tests. Before each test it starts the local server on port
 * 8080, resets its data and empties the app's preferences file. After each test it drains every
 * request the screens sent. Subclasses sign in with signIn, drive screens with tap, pick and the
 * drag helpers, and wait for replies with await, awaitToast and awaitRequest. These waits keep
 * running the main looper, because replies are handled on the HTTP client's threads.
 */
package com.calneza.teacher_client_app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calneza.teacher_client_app.utils.ClickGuard;
import com.calneza.teacher_client_app.utils.PrefsUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kymjs.rxvolley.RxVolley;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import school.server.SchoolServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server stand-in on 127.0.0.1:8080 (reached as api.example through
 * the hosts file) with fresh seed data, empty prefs, and helpers to wait for answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "123456";

    protected Context app;

    @Before
    public void startServer() {
        SchoolServer.start(8080);
        // reset runs on every test, so each test starts from the same server data whatever an
        // earlier test changed.
        SchoolServer.reset();
        app = RuntimeEnvironment.getApplication();
        // commit writes the cleared file at once, before the test's first screen is built.
        app.getSharedPreferences("xkt_teacher_client", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Lets the requests that the test's screens sent finish here, so that no answer comes in the
     * next test: waits until the HTTP client's executor has run all that it was given, runs their
     * callbacks on the main looper, and goes on while these send more.
     */
    @After
    public void finishRequests() throws Exception {
        // Each round first runs the callbacks already queued on the main looper. holdRequests then
        // waits until every request given to the executor so far has finished, and the countDown
        // frees those threads straight away.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // Finished requests post their answers to the main looper, and those callbacks may
            // send more requests. The loop repeats until a round leaves the looper idle, and the
            // final idle runs what the last round posted.
            holdRequests().countDown();
        } while (!shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Occupies every thread of the HTTP client, so that the requests sent from now on wait until the
     * returned latch is counted down. The queue is first in, first out: once every thread holds one of
     * these, all sent before them are done.
     */
    protected static CountDownLatch holdRequests() throws Exception {
        ThreadPoolExecutor executor = requests();
        // One blocker is queued per core thread. With 4 core threads, holding reaches 0 only when
        // all 4 threads are each running a blocker. Because tasks leave the queue in order, a
        // thread picks up a blocker only after finishing everything queued before it.
        int threads = executor.getCorePoolSize();
        CountDownLatch holding = new CountDownLatch(threads), release = new CountDownLatch(1);
        for (int i = 0; i < threads; i++) {
            executor.execute(() -> {
                holding.countDown();
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                    // let the thread go
                }
            });
        }
        // On a timeout the blockers are released before failing, so they do not keep the
        // executor's threads for later tests.
        if (!holding.await(60, TimeUnit.SECONDS)) {
            release.countDown();
            fail("requests still out after 60 s");
        }
        return release;
    }

    private static ThreadPoolExecutor requests() throws Exception {
        // Reads the HTTP client's private static EXECUTOR by reflection. The cast requires a
        // ThreadPoolExecutor; any other type throws ClassCastException.
        Field field = RxVolley.Builder.class.getDeclaredField("EXECUTOR");
        field.setAccessible(true);
        return (ThreadPoolExecutor) field.get(null);
    }

    /** Signs in through the server as LoginActivity does and keeps what it keeps in prefs. */
    protected void signIn() throws Exception {
        // The login goes out without a token. If a field is missing from the reply's data, the
        // reads below throw.
        JsonObject data = JsonParser.parseString(get("teacherLogin/login?phoneNum=" + PHONE + "&password=" + PASSWORD, null))
                .getAsJsonObject().getAsJsonObject("data");
        PrefsUtils.putString(app, "phoneNum", PHONE);
        PrefsUtils.putString(app, "id", data.get("id").getAsString());
        PrefsUtils.putString(app, "tImUsername", data.get("imUsername").getAsString());
        PrefsUtils.putString(app, "headImg", data.get("headImg").getAsString());
        PrefsUtils.putString(app, "teacherName", data.get("teacherName").getAsString());
        PrefsUtils.putString(app, "teacher_token", data.get("token").getAsString());
    }

    /** A GET to the server under app/teacher/, with the stored token unless token is null. */
    protected String get(String path, String token) throws Exception {
        // getInputStream throws an IOException for an error status, so a failed request fails the
        // calling test.
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.example:8080/education-web-app/app/teacher/" + path).openConnection();
        if (token != null) c.setRequestProperty("Authentication", token);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the action with the server down, waits for the failure's toast, then starts the server again and signs in anew. */
    protected void whileServerDown(Runnable action) throws Exception {
        // Cleared so that an earlier toast with the same text cannot satisfy the wait.
        ShadowToast.reset();
        SchoolServer.stop();
        try {
            action.run();
            awaitToast("连接服务器超时");
        } finally {
            // The server comes back even if the action or the wait fails; signIn below runs only
            // when both succeed.
            SchoolServer.start(8080);
        }
        signIn();
    }

    /** Waits for the logged address of a request to the api that holds the parameter, clears the log, and returns the address. */
    protected static String awaitRequest(String api, String parameter) {
        String[] found = new String[1];
        // Appending "&" to the message means "pageNum=2" matches only where the parameter ends, so
        // a logged "pageNum=23" does not count.
        await(() -> ShadowLog.getLogsForTag("HttpClient").stream().filter(l -> l.msg.contains(api + "?") && (l.msg + "&").contains(parameter + "&"))
                .findFirst().map(l -> found[0] = l.msg).isPresent());
        // After the log is cleared, a later wait for the same request needs a new log line, as
        // when one page is asked for twice.
        ShadowLog.clear();
        return found[0];
    }

    protected String token() {
        return PrefsUtils.getString(app, "teacher_token", "");
    }

    protected static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Runs the main looper until the condition holds; answers arrive from other threads. */
    protected static void await(BooleanSupplier condition) {
        // The limit is ten seconds of wall time. The condition is checked after each idle, and
        // between checks the thread sleeps 20 ms so other threads can deliver.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the view; ClickGuard drops a second tap on the same id within a second, so it is moved off first. */
    protected static void tap(View view) {
        ClickGuard.isRapidClick(0, 0);
        view.performClick();
    }

    /** Opens the date field's picker, sets the date and presses OK. */
    protected static void pick(Activity activity, int field, LocalDate date) {
        tap(activity.findViewById(field));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0 and LocalDate months start at 1, so March (3) is passed as
        // 2.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the OK button's listener posted before the caller checks the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    /** The first view of the type in the tree. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T first(View root, Class<T> type) {
        // Searches depth first, the root before its children and the children in index order;
        // returns null when no view has the type.
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = first(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Pulls the list down far enough to refresh it, as a finger does. */
    protected static void pullDown(View list) {
        // Starts 10 px from the top and moves 300 dp down; at density 2 that is from 10 px to 610
        // px.
        drag(list, 10, 10 + 300 * list.getResources().getDisplayMetrics().density);
    }

    /** Drags the list up far past its end and holds still before letting go, so it doesn't fling. */
    protected static void dragToEnd(View list) {
        // Starts 10 px above the bottom and moves 5000 dp up; at density 2 the end lies 10000 px
        // higher, well outside the view.
        drag(list, list.getHeight() - 10, list.getHeight() - 10 - 5000 * list.getResources().getDisplayMetrics().density);
    }

    private static void drag(View v, float from, float to) {
        // The first move is 20 dp in the drag's direction, which comes from the sign of to - from.
        // The finger then jumps to the end, stays there from 20 ms to 500 ms and lifts at 510 ms.
        float x = v.getWidth() / 2f, step = Math.signum(to - from) * 20 * v.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        float[][] moves = {{0, MotionEvent.ACTION_DOWN, from}, {10, MotionEvent.ACTION_MOVE, from + step},
                {20, MotionEvent.ACTION_MOVE, to}, {500, MotionEvent.ACTION_MOVE, to}, {510, MotionEvent.ACTION_UP, to}};
        for (float[] m : moves) {
            // Every event has the down time t and sits at the view's horizontal middle. The action
            // is stored as a float in the table and cast back to int here; recycle returns each
            // event to the pool after dispatch.
            MotionEvent e = MotionEvent.obtain(t, t + (long) m[0], (int) m[1], x, m[2], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
