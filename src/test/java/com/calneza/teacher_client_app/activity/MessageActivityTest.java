/*
 * Tests the message screen's two paged lists, messages and notices, each a
 * PullLoadMoreRecyclerView. The notice page loads only when its tab is shown. Opening the screen
 * clears the new-message flag, which hides the red dot on the personal center tab that is already
 * on screen. For each page, a pull-down replaces the rows with page 1 and reaching the end asks
 * for the next page. Requests are checked through the HttpClient log tag, and after a failed
 * request the same page number is asked for again.
 */
package com.calneza.teacher_client_app.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calneza.teacher_client_app.AppTest;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.utils.PrefsUtils;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageActivityTest extends AppTest {

    /**
     * Returns the RecyclerView held inside the PullLoadMoreRecyclerView with that id.
     */
    private static RecyclerView list(MessageActivity a, int id) {
        return first(find(a, id), RecyclerView.class);
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesLoadWhenShownAndTheMessageDotHides() throws Exception {
        signIn();
        // Setting the flag before MainActivity starts makes the dot show, and the same dot view is
        // then watched while MessageActivity runs.
        PrefsUtils.putBoolean(app, "isHaveNewMessage", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        find(main, R.id.tab_person_center).performClick();
        shadowOf(getMainLooper()).idle();
        View dot = main.getSupportFragmentManager().findFragmentByTag("tab3").getView().findViewById(R.id.message_red_point);
        assertEquals(View.VISIBLE, dot.getVisibility());

        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView messages = list(a, R.id.message_recycler_view);
        RecyclerView notices = list(a, R.id.notice_recycler_view);
        await(() -> messages.getAdapter().getItemCount() == 3);
        await(() -> dot.getVisibility() == View.GONE);
        assertEquals("新学员加入", text(messages, 0, R.id.tv_message_title));
        // The notice page stays empty until its tab is tapped.
        assertEquals(0, notices.getAdapter().getItemCount());

        find(a, R.id.tv_tab_notice).performClick();
        await(() -> notices.getAdapter().getItemCount() == 2);
        assertEquals("教研活动通知", text(notices, 0, R.id.tv_message_title));
    }

    /** On each page: pulling reloads page 1 in place of the rows; the end asks for page 2, which appends. */
    @Test
    public void messagesAndNoticesPage() throws Exception {
        signIn();
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // Shows the notice tab first, so both pages have loaded before the loop begins.
        find(a, R.id.tv_tab_notice).performClick();
        int[] ids = {R.id.message_recycler_view, R.id.notice_recycler_view};
        String[] types = {"type=1", "type=2"};
        int[] counts = {3, 2};
        for (int i = 0; i < 2; i++) {
            PullLoadMoreRecyclerView pull = find(a, ids[i]);
            RecyclerView list = list(a, ids[i]);
            int n = counts[i];
            await(() -> list.getAdapter().getItemCount() == n);
            pullDown(pull);
            assertTrue(pull.isRefreshing());
            await(() -> !pull.isRefreshing());
            // A refresh replaces the rows, so the count stays n instead of doubling.
            assertEquals(n, list.getAdapter().getItemCount());
            // Clears the log so that only requests after the drag are matched.
            ShadowLog.clear();
            dragToEnd(pull);
            String type = types[i];
            await(() -> ShadowLog.getLogsForTag("HttpClient").stream().anyMatch(l -> l.msg.contains(type) && l.msg.contains("pageNum=2")));
            // Page 2 adds no rows on either page.
            assertEquals(n, list.getAdapter().getItemCount());

            // A page that did not arrive is asked for again by the next load more.
            whileServerDown(() -> dragToEnd(pull));
            // The failed request was for page 3; the next load more asks for page 3 again rather
            // than moving on to 4.
            ShadowLog.clear();
            dragToEnd(pull);
            await(() -> ShadowLog.getLogsForTag("HttpClient").stream().anyMatch(l -> l.msg.contains(type) && l.msg.contains("pageNum=3")));
        }
    }
}
