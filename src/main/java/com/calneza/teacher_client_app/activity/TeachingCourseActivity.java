/*
 * Hosts a ClassManageFragment titled 教授课程, with a back button enabled through its arguments, and
 * reuses a fragment the system restored after recreation. The back key first closes the fragment's
 * drawer if it is open and otherwise finishes the activity.
 */
package com.calneza.teacher_client_app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.fragment.ClassManageFragment;
import com.calneza.teacher_client_app.utils.StatusBarHelper;

public class TeachingCourseActivity extends FragmentActivity {

    private ClassManageFragment classFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarHelper(this);
        setContentView(R.layout.activity_teaching_course2);

        fragmentManager = getSupportFragmentManager();
        // 界面重建时取回系统恢复的Fragment，不再重复添加
        classFragment = (ClassManageFragment) fragmentManager.findFragmentById(R.id.fl_teching_course_container);
        //初始化都不显示，或者显示第一个Fragment
        showTab(0);
    }

    /**
     * Same add-or-show logic as a hide followed by a show in one transaction, which leaves the
     * fragment visible for flag 0.
     */
    private void showTab(int flag) {
        transaction = fragmentManager.beginTransaction();
        hideFragment(transaction);
        if (flag == 0) {
            if (classFragment == null) {
                classFragment = new ClassManageFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("hasBackBtn", true);
                bundle.putString("title", "教授课程");
                classFragment.setArguments(bundle);
                transaction.add(R.id.fl_teching_course_container, classFragment);
            } else {
                transaction.show(classFragment);
            }


        }
        transaction.commit();
    }

    private void hideFragment(FragmentTransaction transaction) {
        if (classFragment != null) {
            transaction.hide(classFragment);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // classFragment is set by showTab in onCreate, so it is non-null by the time a key
            // event arrives.
            if (classFragment.isDrawerOpen()) {
                classFragment.closeDrawer();
            } else {
                finish();
            }

            // Returning true consumes the back key in both branches, so the default back handling
            // never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
