package com.calneza.teacher_client_app.listener;

import android.view.View;

/**
 * 项目名称：teacher_client_app
 * 类描述：item内部子view的点击事件
 */
public interface OnItemChildClickListener {
    /**
     * 当item上的某个子view被点击时
     *
     * @param v             被点击的View
     * @param position      被点击item的位置
     * @param childPosition 子项的位置
     */
    void onItemChildClick(View v, int position, int childPosition);
}
