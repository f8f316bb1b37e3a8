package com.calneza.teacher_client_app.listener;

import android.view.View;

/**
 * 项目名称：teacher_client_app
 * 类描述：item的点击事件
 */
public interface OnItemClickListener {
    /**
     * 某个item被点击时
     *
     * @param v        被点击的View
     * @param position 被点击item的位置
     */
    void onItemClick(View v, int position);
}
