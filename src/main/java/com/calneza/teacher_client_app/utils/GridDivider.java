/*
 * Adds spacing around grid items so the outer margins equal the gaps between items and every item
 * in a row gives up the same width. It needs a GridLayoutManager, since both casts assume one.
 */
package com.calneza.teacher_client_app.utils;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @Describe 以下代码为Recyclerview实现GridLayout布局（grid item的宽为match_parent,各个item等宽、等间隔）
 * 可适用于网格类型的RecyclerView
 *
 */
public class GridDivider extends RecyclerView.ItemDecoration {
    private int columnSpacing;
    private int rowSpacing;

    public GridDivider(int columnSpacing, int rowSpacing) {
        this.columnSpacing = columnSpacing;
        this.rowSpacing = rowSpacing;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {

        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();

        int pos = parent.getChildAdapterPosition(view);
        int spanCount = layoutManager.getSpanCount();

        if (layoutManager.getOrientation() == OrientationHelper.VERTICAL) {

            int groupIndex = layoutManager.getSpanSizeLookup().getSpanGroupIndex(pos, spanCount);

            // Only the first row gets a top gap; each row's bottom gap then serves as the top gap
            // of the next row.
            if (groupIndex == 0) {
                rect.top = rowSpacing;
            }
            rect.bottom = rowSpacing;

            if (lp.getSpanSize() == spanCount) {
                rect.left = columnSpacing;
                rect.right = columnSpacing;
            } else {
                // Splits spanCount+1 gaps across the row: with 3 spans and 30px, indexes 0, 1, 2
                // get left/right of 30/10, 20/20 and 10/30, so every gap sums to 30 and each item
                // gives up 40.
                rect.left = (int) ((spanCount - lp.getSpanIndex()) / (float) spanCount * columnSpacing);
                rect.right = (int) (columnSpacing * (spanCount + 1) / (float) spanCount - rect.left);
            }
        } else {
            // Same scheme with the axes swapped: the first column gets the leading gap, and the
            // row spacing is shared along each column.
            int groupIndex = layoutManager.getSpanSizeLookup().getSpanGroupIndex(pos, spanCount);

            if (groupIndex == 0) {
                rect.left = columnSpacing;
            }
            rect.right = columnSpacing;
            if (lp.getSpanSize() == spanCount) {
                rect.top = rowSpacing;
                rect.bottom = rowSpacing;
            } else {
                rect.top = (int) ((spanCount - lp.getSpanIndex()) / (float) spanCount * rowSpacing);
                rect.bottom = (int) (rowSpacing * (spanCount + 1) / (float) spanCount - rect.top);
            }
        }
    }
}
