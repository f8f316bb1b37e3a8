/*
 * Week row for the calendar library's WeekView, drawing the same glowing circles and
 * day-plus-lunar text as ColorfulMonthView. The callbacks receive only x, so every vertical
 * position comes from the cell height alone, measured from the top of the single row.
 * onPreviewHook sets the radius that the circle callbacks read. Unlike the month view, no
 * other-month paint is used: non-today days take the scheme or current-month paint.
 */
package com.calneza.teacher_client_app.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.WeekView;
import com.haibin.calendarview.Calendar;

public class ColorfulWeekView extends WeekView {
    private int radius;

    public ColorfulWeekView(Context context) {
        super(context);
        // The software layer lets the blur mask filters below render, since BlurMaskFilter is
        // ignored under hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(30f, BlurMaskFilter.Blur.SOLID));
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemePaint);
        mSchemePaint.setMaskFilter(new BlurMaskFilter(30f, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected void onPreviewHook() {
        // E.g. a 90x70 cell gives 70/5 = 14, then 14*2 = 28, so the circle is 56 pixels across.
        radius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // With no y argument, the circle's centre is simply half the cell height down from the
        // row's top.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, radius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, radius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // Java truncates toward zero, so a height of 70 gives -70/8 = -8 (not -9), raising the day
        // number 8 pixels.
        int top = -mItemHeight / 8;

        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, mSelectTextPaint);
            // The lunar text sits a tenth of the cell height below the baseline; e.g. 7 pixels for
            // a height of 70.
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            // 非当天的日期一律使用同一画笔，不区分月份
            Paint dayPaint;
            if (calendar.isCurrentDay()) {
                dayPaint = mCurDayTextPaint;
            } else {
                dayPaint = mSchemeTextPaint;
            }
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, dayPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mSchemeLunarTextPaint);
        } else {
            Paint dayPaint;
            // Plain days use the current-month paint whatever month they belong to; only today
            // differs.
            if (calendar.isCurrentDay()) {
                dayPaint = mCurDayTextPaint;
            } else {
                dayPaint = mCurMonthTextPaint;
            }
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, dayPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mCurMonthLunarTextPaint);
        }

    }
}
