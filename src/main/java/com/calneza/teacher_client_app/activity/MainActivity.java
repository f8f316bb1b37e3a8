/*
 * Hosts the four main tabs in one container, adding each fragment lazily and switching with
 * hide/show so every fragment keeps its views, and asks the server for the latest version at start
 * and on request. showTab is the only path that changes the visible fragment and currentTab, which
 * onKeyDown reads to route Back to the matching fragment's drawer. Results from other screens and
 * permission prompts arrive here and are passed on to the person center or zone fragment, or to
 * the AppUpdater kept from the last version check.
 */
package com.calneza.teacher_client_app.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.walkermanx.photopicker.PhotoPicker;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.fragment.CalendarFragment;
import com.calneza.teacher_client_app.fragment.ClassManageFragment;
import com.calneza.teacher_client_app.fragment.InteractiveZoneFragment;
import com.calneza.teacher_client_app.fragment.PersonCenterFragment;
import com.calneza.teacher_client_app.listener.OnRequestSuccessListener;
import com.calneza.teacher_client_app.net.ApiUrls;
import com.calneza.teacher_client_app.net.RequestHelper;
import com.calneza.teacher_client_app.utils.AppUpdater;
import com.calneza.teacher_client_app.utils.CommonUtils;
import com.calneza.teacher_client_app.utils.PermissionUtils;
import com.calneza.teacher_client_app.utils.PhotoPickerUtils;
import com.calneza.teacher_client_app.utils.PrefsUtils;
import com.calneza.teacher_client_app.utils.StatusBarHelper;
import com.calneza.teacher_client_app.utils.ToastUtil;

import java.util.Map;

/**
 * Home screen after login: four bottom tabs (timetable, class management, interactive zone,
 * person center) switching fragments with show/hide, and the version check.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Each fragment field stays null until its tab is first shown or onCreate finds it by tag
     * after recreation; a non-null field means the fragment is already in the manager, so showTab
     * shows it instead of adding it again.
     */
    private CalendarFragment calendarFragment;
    private ClassManageFragment classFragment;
    private InteractiveZoneFragment zoneFragment;
    private PersonCenterFragment personFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private TextView[] tabViews;
    /**
     * Starts at -1 so the first showTab(0) is not skipped by the same-tab check; it holds 0 to 3
     * afterwards.
     */
    private int currentTab = -1;
    /**
     * Kept from the last version check that found an update, so the storage permission result
     * (request 999) can resume its download.
     */
    private AppUpdater appUpdater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarHelper(this);
        setContentView(R.layout.activity_main);

        // The index in this array equals the flag showTab takes, which it uses to colour the
        // chosen tab.
        tabViews = new TextView[]{findViewById(R.id.tab_calendar), findViewById(R.id.tab_class_manage),
                findViewById(R.id.tab_interactive_zone), findViewById(R.id.tab_person_center)};
        for (TextView tab : tabViews) {
            tab.setOnClickListener(clickListener);
        }
        fragmentManager = getSupportFragmentManager();
        // The tags read here must match the ones showTab gives when adding, tab0 to tab3, or a
        // restored fragment would be added a second time.
        if (savedInstanceState != null) {
            // 界面重建时取回系统恢复的Fragment，不再重复添加
            calendarFragment = (CalendarFragment) fragmentManager.findFragmentByTag("tab0");
            classFragment = (ClassManageFragment) fragmentManager.findFragmentByTag("tab1");
            zoneFragment = (InteractiveZoneFragment) fragmentManager.findFragmentByTag("tab2");
            personFragment = (PersonCenterFragment) fragmentManager.findFragmentByTag("tab3");
        }
        // currentTab is -1 again after recreation, so the first tab is always shown here, whatever
        // tab was on show before.
        showTab(0);
        // 启动时检查版本，个人中心的版本红点依此显示
        requestLatestVersion(true);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tab_calendar:
                    showTab(0);
                    break;
                case R.id.tab_class_manage:
                    showTab(1);
                    break;
                case R.id.tab_interactive_zone:
                    showTab(2);
                    break;
                case R.id.tab_person_center:
                    showTab(3);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each fragment is added the first time its tab is chosen and only shown again later, so it
     * keeps its state.
     */
    private void showTab(int flag) {
        // Tapping the tab already on show commits no transaction.
        if (flag == currentTab) {
            return;
        }
        currentTab = flag;
        transaction = fragmentManager.beginTransaction();
        // Every existing fragment is hidden first, so after the commit only the chosen one is
        // visible; it is then shown or added in the same transaction.
        hideFragments(transaction);
        if (flag == 0) {
            if (calendarFragment == null) {
                calendarFragment = new CalendarFragment();
                transaction.add(R.id.fl_main_container, calendarFragment, "tab0");
            } else {
                transaction.show(calendarFragment);
            }
        } else if (flag == 1) {
            if (classFragment == null) {
                classFragment = new ClassManageFragment();
                // Arguments are set only on creation, before the add; a fragment restored by tag
                // keeps the arguments it was saved with.
                Bundle bundle = new Bundle();
                bundle.putBoolean("hasBackBtn", false);
                bundle.putString("title", "班级管理");
                classFragment.setArguments(bundle);
                transaction.add(R.id.fl_main_container, classFragment, "tab1");
            } else {
                transaction.show(classFragment);
            }
        } else if (flag == 2) {
            if (zoneFragment == null) {
                zoneFragment = new InteractiveZoneFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("hasBackBtn", false);
                bundle.putString("title", "互动专区");
                zoneFragment.setArguments(bundle);
                transaction.add(R.id.fl_main_container, zoneFragment, "tab2");
            } else {
                transaction.show(zoneFragment);
            }
        } else {
            // Any flag other than 0, 1 or 2 lands here and shows the person center.
            if (personFragment == null) {
                personFragment = new PersonCenterFragment();
                transaction.add(R.id.fl_main_container, personFragment, "tab3");
            } else {
                transaction.show(personFragment);
            }
        }
        // commit() schedules the transaction on the main thread; it is not applied before this
        // method returns.
        transaction.commit();
        // All four labels are recoloured on each switch: the chosen index gets colorPrimary, the
        // others the black text colour.
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setTextColor(ContextCompat.getColor(this, i == flag ? R.color.colorPrimary : R.color.text_color_black1));
        }
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (calendarFragment != null) {
            transaction.hide(calendarFragment);
        }
        if (classFragment != null) {
            transaction.hide(classFragment);
        }
        if (zoneFragment != null) {
            transaction.hide(zoneFragment);
        }
        if (personFragment != null) {
            transaction.hide(personFragment);
        }
    }

    /**
     * The person center's version entry: asks the server for the latest version.
     */
    public void checkVersion() {
        // With quiet false, a server error message and being up to date are both told with a
        // toast.
        requestLatestVersion(false);
    }

    /**
     * A newer version shows AppUpdater's dialog. isNewVersion is stored true when this app is
     * already the latest, which hides the person center's version red dot. When quiet is false
     * (the user asked), being up to date is also told with a toast.
     */
    private void requestLatestVersion(final boolean quiet) {
        Map<String, String> params = CommonUtils.newParams();
        final RequestHelper helper = new RequestHelper(this, ApiUrls.teacherUrl + "version/getLatest", params);
        helper.send();
        helper.setOnRequestSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onSuccess(String result) {
                // The reply is read as {header:{status,msg}, data:{version, downloadUrl,
                // message}}; status 0 means success, any other ends here, with msg shown only when
                // the user asked.
                JsonObject json = JsonParser.parseString(result).getAsJsonObject();
                JsonObject header = json.getAsJsonObject("header");
                if (header.get("status").getAsInt() != 0) {
                    if (!quiet) {
                        helper.showToast(header.get("msg").getAsString());
                    }
                    return;
                }
                JsonObject data = json.getAsJsonObject("data");
                String latest = data.get("version").getAsString();
                // Example: server 1.2 and installed 1.1.5 give compareVersion 1 (2 > 1 in the
                // second part), so hasUpdate is true and isNewVersion is stored false.
                boolean hasUpdate = compareVersion(latest, CommonUtils.getAppVersion(MainActivity.this)) > 0;
                PrefsUtils.putBoolean(MainActivity.this, "isNewVersion", !hasUpdate);
                // The red dot is redrawn only when the person center's view exists; otherwise only
                // the stored flag changes.
                if (personFragment != null && personFragment.getView() != null) {
                    personFragment.updateVersionRedPoint();
                }
                if (hasUpdate) {
                    String downloadUrl = data.get("downloadUrl").getAsString();
                    // The file name is the part after the last '/': a/b/teacher.apk gives
                    // teacher.apk; with no '/', lastIndexOf gives -1 and the whole string is kept.
                    String fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
                    // A missing or JSON-null message becomes an empty string for the dialog.
                    String message = data.has("message") && !data.get("message").isJsonNull() ? data.get("message").getAsString() : "";
                    appUpdater = new AppUpdater(MainActivity.this, downloadUrl, fileName, message);
                    appUpdater.showUpdateDialog();
                } else if (!quiet) {
                    ToastUtil.showToast(MainActivity.this, "当前已是最新版本");
                }
            }

            // A failed request is ignored whether quiet or not: nothing is stored and no dialog or
            // toast appears.
            @Override
            public void onFailure(int errorNo, String msg) {

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }

    /**
     * Compares dotted versions part by part as numbers: 1.0.10 is newer than 1.0.9. A missing
     * part counts as 0.
     */
    private static int compareVersion(String a, String b) {
        // split takes a regex, hence the escaped dot. Example: 1.0.10 against 1.0.9 stops at the
        // third part, 10 > 9, returning 1; 1.0 against 1.0.0 treats the missing third part as 0
        // and returns 0.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int na = i < pa.length ? parsePart(pa[i]) : 0;
            int nb = i < pb.length ? parsePart(pb[i]) : 0;
            if (na != nb) {
                return na > nb ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * A part that is not a whole number, such as beta, counts as 0, so 2.beta compares equal to
     * 2.0.
     */
    private static int parsePart(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择头像返回
        if (requestCode == PhotoPicker.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra(PhotoPicker.EXTRA_PATH);
            if (personFragment != null && CommonUtils.isNotEmpty(path)) {
                personFragment.uploadHeadImage(path);
            }
        }
        // 个人资料修改后返回
        if (resultCode == 666 && personFragment != null) {
            personFragment.refreshProfile();
        }
        // 聊天界面返回
        if (resultCode == 777 && zoneFragment != null) {
            zoneFragment.notifyDataChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read; an empty array, as when the prompt is interrupted, counts
        // as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // 501: the person center's head image; 999: AppUpdater's storage for the download.
        if (requestCode == 501) {
            if (granted) {
                PhotoPickerUtils.openPhotoPicker(MainActivity.this);
            } else {
                PermissionUtils.showPermissionDialog(MainActivity.this);
            }
        } else if (requestCode == 999 && appUpdater != null) {
            if (granted) {
                appUpdater.downloadApk();
            } else {
                PermissionUtils.showPermissionDialog(MainActivity.this);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the drawer of the tab on show; with no drawer open it finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the tab on show is checked, so a drawer left open on a hidden tab does not hold
            // Back.
            if (currentTab == 1 && classFragment != null && classFragment.isDrawerOpen()) {
                classFragment.closeDrawer();
            } else if (currentTab == 2 && zoneFragment != null && zoneFragment.isDrawerOpen()) {
                zoneFragment.closeDrawer();
            } else {
                finish();
            }
            // Back is always consumed here, so the default handling never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
