// Stand-in for the push SDK, written from this app's calls (PersonCenterFragment): there is no push
// service here, so deleteAlias and stopPush are plain no-ops.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void deleteAlias(Context context, int sequence) {
    }

    public static void stopPush(Context context) {
    }
}
