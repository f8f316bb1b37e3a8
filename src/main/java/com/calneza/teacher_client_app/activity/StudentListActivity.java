/*
 * Hosts a single InteractiveZoneFragment in one container, titled 学员列表 through its arguments.
 * onCreate first looks up any fragment the system restored after recreation, then calls
 * showTab(0). showTab adds a new fragment only when none was found and otherwise shows the
 * existing one.
 */
package com.calneza.teacher_client_app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.fragment.InteractiveZoneFragment;
import com.calneza.teacher_client_app.utils.StatusBarHelper;

public class StudentListActivity extends FragmentActivity {

    private InteractiveZoneFragment zoneFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarHelper(this);
        setContentView(R.layout.activity_student_list);

        fragmentManager = getSupportFragmentManager();
        // 界面重建时取回系统恢复的Fragment，不再重复添加
        zoneFragment = (InteractiveZoneFragment) fragmentManager.findFragmentById(R.id.fl_student_list_container);
        //初始化都不显示，或者显示第一个Fragment
        showTab(0);
    }

    /**
     * Hides the fragment and, for flag 0, shows or adds it within the same transaction, so it ends
     * up visible. Any other flag leaves it hidden.
     */
    private void showTab(int flag) {
        transaction = fragmentManager.beginTransaction();
        hideFragment(transaction);
        if (flag == 0) {
            if (zoneFragment == null) {
                zoneFragment = new InteractiveZoneFragment ();
                Bundle bundle = new Bundle();
                bundle.putString("title", "学员列表");
                zoneFragment.setArguments(bundle);
                transaction.add(R.id.fl_student_list_container, zoneFragment);
            } else {
                transaction.show(zoneFragment);
            }


        }
        transaction.commit();
    }

    private void hideFragment(FragmentTransaction transaction) {
        if (zoneFragment != null) {
            transaction.hide(zoneFragment);
        }
    }
}
