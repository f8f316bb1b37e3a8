/*
 * Tests the student list that InteractiveZoneFragment shows, both in StudentListActivity and in
 * MainActivity's "tab2". students() waits for the first page of ten rows, and the tests build on
 * it. They check load more, the school popup and the class drawer's grid, then which way a row tap
 * opens the chat, depending on the server's isFriend status. Finally they check the remark dialog,
 * which refuses empty text and writes a new remark into the row.
 */
package com.calneza.teacher_client_app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calneza.teacher_client_app.AppTest;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.activity.MainActivity;
import com.calneza.teacher_client_app.activity.StudentListActivity;
import com.calneza.teacher_client_app.chat.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InteractiveZoneFragmentTest extends AppTest {


    /**
     * Reads a view from the row at a position, which must currently be laid out; otherwise
     * findViewHolderForAdapterPosition gives null.
     */
    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private RecyclerView students(View root) throws Exception {
        RecyclerView list = first(root.findViewById(R.id.interactive_zone_recycler_view), RecyclerView.class);
        // Ten rows is the first page; callers rely on it before scrolling or tapping.
        await(() -> list.getAdapter().getItemCount() == 10);
        return list;
    }

    @Test
    public void pagingSchoolPopupAndClassDrawer() throws Exception {
        signIn();
        StudentListActivity a = Robolectric.buildActivity(StudentListActivity.class).setup().get();
        assertEquals("学员列表", text(find(a, R.id.title_text)));
        RecyclerView list = students(a.getWindow().getDecorView());
        RecyclerView classes = find(a, R.id.rv_kecheng);
        // The drawer's first class list is let arrive before the school changes.
        await(() -> classes.getAdapter().getItemCount() == 4);
        // Scrolling far past the end asks for more, and a total of 12 means the second page added
        // two rows.
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 12);

        tap(find(a, R.id.title_right_btn));
        ListView schools = first(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        // Unlike a bare position click, this passes the built item view to the click listener.
        schools.performItemClick(schools.getAdapter().getView(2, null, schools), 2, 2);
        assertEquals("启明教育西城校区", text(find(a, R.id.title_right_text)));
        // The school change reloads the list, which then holds five students.
        await(() -> list.getAdapter().getItemCount() == 5);

        tap(find(a, R.id.rl_qie_huan_btn));
        // The drawer reloads for the new school; its second entry holds a GridView of classes, and
        // the first of those is picked.
        await(() -> classes.getAdapter().getItemCount() == 2);
        GridView grid = classes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gv_sliding_classes);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals("数学培优班", text(find(a, R.id.tv_dqbanji)));
        tap(find(a, R.id.btn_search));
        // The search applies the picked class, narrowing the list to two students.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("王浩然", text(row(list, 0, R.id.tv_zone_student_name)));
    }

    /** isFriend status 0 opens the chat at once; 1 gets a token and adds the friend first; others show the message. */
    @Test
    public void friendCheckDecidesHowTheChatOpens() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(find(main, R.id.tab_interactive_zone));
        shadowOf(Looper.getMainLooper()).idle();
        InteractiveZoneFragment zone = (InteractiveZoneFragment) main.getSupportFragmentManager().findFragmentByTag("tab2");
        RecyclerView list = students(zone.getView());
        ShadowActivity shadow = shadowOf(main);

        // Row 1's parent is expected to open the chat at once, started for result with request
        // code 777.
        tap(row(list, 1, R.id.interactive_zone_root_view));
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult chat = shadow.getNextStartedActivityForResult();
        assertEquals(777, chat.requestCode);
        assertEquals(ChatActivity.class.getName(), chat.intent.getComponent().getClassName());
        assertEquals("p13700000002", chat.intent.getStringExtra("userId"));
        assertEquals("小红妈妈", chat.intent.getStringExtra("PrentName"));
        assertTrue(chat.intent.getStringExtra("pChatImageUrl").endsWith("upload/parent2.png"));

        // Parent 1 reports status 1 before row 0 is tapped and status 0 after, which shows the tap
        // added the friend on the server before the chat opened.
        assertTrue(get("teacherStudent/isFriend?teacherId=1&parentId=1", token()).contains("\"status\":1"));
        tap(row(list, 0, R.id.interactive_zone_root_view));
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        chat = shadow.getNextStartedActivityForResult();
        assertEquals(777, chat.requestCode);
        assertEquals("p13700000001", chat.intent.getStringExtra("userId"));
        assertEquals("张伟", chat.intent.getStringExtra("PrentName"));
        assertTrue(chat.intent.getStringExtra("pChatImageUrl").endsWith("upload/parent1.png"));
        assertTrue(chat.intent.getStringExtra("myImageUrl").endsWith("upload/teacher1.png"));
        assertTrue(get("teacherStudent/isFriend?teacherId=1&parentId=1", token()).contains("\"status\":0"));

        // A teacher id the server can't read makes it answer status 3.
        Field teacherId = InteractiveZoneFragment.class.getDeclaredField("teacherId");
        teacherId.setAccessible(true);
        teacherId.set(zone, "x");
        tap(row(list, 3, R.id.interactive_zone_root_view));
        awaitToast("参数格式错误");
        // The error path shows only the message and starts no chat.
        assertNull(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void emptyRemarkIsRefusedAndANewOneShowsInTheList() throws Exception {
        signIn();
        StudentListActivity a = Robolectric.buildActivity(StudentListActivity.class).setup().get();
        RecyclerView list = students(a.getWindow().getDecorView());
        assertEquals("张伟", text(row(list, 0, R.id.tv_parent_name)));
        tap(row(list, 0, R.id.change_parent_name_btn));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog with nothing typed must be refused with a toast.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        awaitToast("内容不能为空！");

        tap(row(list, 0, R.id.change_parent_name_btn));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("明明爸爸");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row changes only after the server has accepted the remark, so the test waits for it.
        await(() -> "明明爸爸".equals(text(row(list, 0, R.id.tv_parent_name))));
    }
}
