/*
 * Hosts an EaseChatFragment in the layout_chat container and gives it the launching Intent's
 * extras as its arguments, then asks for the required permissions under request code 501. If the
 * first result for that request is missing or denied, a permission dialog is shown. A static field
 * points at the live screen from onCreate until onDestroy.
 */
package com.calneza.teacher_client_app.chat;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.hyphenate.easeui.ui.EaseChatFragment;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.utils.PermissionUtils;

public class ChatActivity extends FragmentActivity{
	
	/**
	 * Points at the running screen between onCreate and onDestroy, and is null outside that span.
	 */
	public static ChatActivity instance = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        instance = this;
        // Result code 777 comes with an empty Intent on every way out, whatever happened in the
        // chat: set here, it is in force when the screen finishes.
        setResult(777,new Intent());
        EaseChatFragment easeChatFragment = new EaseChatFragment();
        //传入参数
        easeChatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.layout_chat, easeChatFragment).commit();

        PermissionUtils.requestIfNeeded(this, PermissionUtils.REQUIRED_PERMISSIONS, 501);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 501) {
            // Only the first permission's result is checked. An empty result array, as after a
            // cancelled request, counts as denied.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.showPermissionDialog(this);
            }
        }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	instance = null;
    }

}
