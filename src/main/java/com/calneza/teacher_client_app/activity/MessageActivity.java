/*
 * Shows system messages and notices on two pages, with the two title labels both driving and
 * following the pager: a tap calls setCurrentItem, and every page change, from a swipe or a tap,
 * reaches selectTab through onPageSelected to recolour the labels. The top bar's back button uses
 * the same click listener and finishes the screen.
 */
package com.calneza.teacher_client_app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.fragment.MessageFragment;
import com.calneza.teacher_client_app.fragment.NoticeFragment;
import com.calneza.teacher_client_app.utils.StatusBarHelper;
import com.calneza.teacher_client_app.view.UniversalTopBar;

/**
 * Message centre: system messages and notices as two pages of a ViewPager, chosen by swiping or
 * by the two titles above it. The pager's adapter tells each page when it becomes visible, which
 * is when the page loads.
 */
public class MessageActivity extends FragmentActivity {

    private UniversalTopBar topBar;
    private TextView messageTab;
    private TextView noticeTab;
    private ViewPager viewPager;
    private Fragment[] pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarHelper(this);
        setContentView(R.layout.activity_message);
        topBar = findViewById(R.id.message_top_bar);
        topBar.setTitleText("消息中心");
        topBar.setRightTextVisibility(false);
        topBar.setOnBackBtnListener(clickListener);
        messageTab = findViewById(R.id.tv_tab_message);
        noticeTab = findViewById(R.id.tv_tab_notice);
        messageTab.setOnClickListener(clickListener);
        noticeTab.setOnClickListener(clickListener);

        // FragmentPagerAdapter calls getItem only for a position whose fragment its manager does
        // not already hold, so after recreation the restored pages are used and these new
        // instances may stay unused.
        pages = new Fragment[]{new MessageFragment(), new NoticeFragment()};
        viewPager = findViewById(R.id.message_view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // onPageSelected is not called for the page shown at start, so the labels are coloured for
        // page 0 here.
        selectTab(0);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Back finishes only when the clicked view's id is title_back_btn; the top bar's
                // back listener is this same object.
                case R.id.title_back_btn:
                    finish();
                    break;
                case R.id.tv_tab_message:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.tv_tab_notice:
                    viewPager.setCurrentItem(1);
                    break;
                default:
                    break;
            }
        }
    };

    private void selectTab(int position) {
        // Exactly one label gets colorPrimary for position 0 or 1; any other position would leave
        // both black.
        messageTab.setTextColor(ContextCompat.getColor(this, position == 0 ? R.color.colorPrimary : R.color.text_color_black1));
        noticeTab.setTextColor(ContextCompat.getColor(this, position == 1 ? R.color.colorPrimary : R.color.text_color_black1));
    }
}
