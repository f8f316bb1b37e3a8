/*
 * Shows short or long toasts from any thread by posting the Toast creation through
 * ThreadUtils.runOnUiThread. The context and message are captured by the posted Runnable.
 */
package com.calneza.teacher_client_app.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(final Context context,final String message) {
        ThreadUtils.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(final Context context, final String message, final int duration) {
        ThreadUtils.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // Any duration other than LENGTH_SHORT, including a millisecond count, is shown as
                // LENGTH_LONG.
                if(duration==Toast.LENGTH_SHORT){
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
