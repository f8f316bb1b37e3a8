/*
 * Shows notices with the system-message row layout and binding, adding nothing beyond the
 * inherited constructor.
 */
package com.calneza.teacher_client_app.adapter;

import android.content.Context;

/**
 * One row per notice: title, time and content, shown as a system message's row.
 */
public class SystemNoticeAdapter extends SystemMessageAdapter {

    public SystemNoticeAdapter(Context context) {
        super(context);
    }
}
