/*
 * Checks, with Robolectric against the local SchoolServer, how RequestHelper turns bad answers
 * into things the user sees. The first test opens PersonalDataActivity with a stored phone number
 * and an unusable token. It expects the app to empty the token, finish the activity, start
 * LoginActivity as a new task with isReset set, and show the expired-login toast. The second test
 * sends one request while the server is stopped and one to an unknown path with no active network,
 * and expects each to reach onFailure and show its own toast. The server must be running again
 * before the test ends, because other tests share it.
 */
package com.calneza.teacher_client_app.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.calneza.teacher_client_app.AppTest;
import com.calneza.teacher_client_app.activity.LoginActivity;
import com.calneza.teacher_client_app.activity.PersonalDataActivity;
import com.calneza.teacher_client_app.listener.OnRequestSuccessListener;
import com.calneza.teacher_client_app.utils.CommonUtils;
import com.calneza.teacher_client_app.utils.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import school.server.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RequestHelperTest extends AppTest {

    @Test
    public void status2SendsUserToLoginWithIsReset() {
        PrefsUtils.putString(app, "phoneNum", PHONE);
        // The token "unknown" makes the request that PersonalDataActivity sends on setup come back
        // with the expired-login answer this test checks.
        PrefsUtils.putString(app, "teacher_token", "unknown");
        PersonalDataActivity a = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        // Peeking leaves the intent queued, so the next line can still take it once await sees it.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isReset", false));
        // This is exact equality: no flag other than new task and clear task may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertEquals("", token());
        assertTrue(a.isFinishing());
        awaitToast("登录过期，请重新登录！");
    }

    @Test
    public void failedRequestShowsToastAndCallsOnFailure() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Collects each failure's status code in call order; its size tells the awaits how many
        // failures have arrived, and index 1 belongs to the second request.
        final List<Integer> failures = new ArrayList<>();
        OnRequestSuccessListener listener = new OnRequestSuccessListener() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                failures.add(statusCode);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }
        };
        // With the server stopped the connection is refused; the finally block restarts it on 8080
        // even if an assertion fails, so later tests still find it.
        SchoolServer.stop();
        try {
            RequestHelper refused = new RequestHelper(a, ApiUrls.teacherUrl + "teacherLogin/login", CommonUtils.newParams(), false, true);
            refused.setOnRequestSuccessListener(listener);
            refused.send();
            await(() -> failures.size() == 1);
            awaitToast("连接服务器超时");
        } finally {
            SchoolServer.start(8080);
        }

        // Only the reported network state changes: the request below still reaches the server and
        // comes back 404, yet the toast asks the user to check the network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RequestHelper notFound = new RequestHelper(a, ApiUrls.teacherUrl + "noSuchApi", CommonUtils.newParams());
        notFound.setOnRequestSuccessListener(listener);
        notFound.send();
        await(() -> failures.size() == 2);
        assertEquals(404, (int) failures.get(1));
        awaitToast("请检查您的网络");
    }
}
