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
        setLayerType(View.LAYER_TYPE_SOFTWARE, o);
        o.setMaskFilter(new BlurMaskFilter(30f, BlurMaskFilter.Blur.SOLID));
        setLayerType(View.LAYER_TYPE_SOFTWARE, n);
        n.setMaskFilter(new BlurMaskFilter(30f, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected void d() {
        radius = Math.min(w, v) / 5 * 2;
    }

    @Override
    protected boolean a( Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + w / 2, v / 2, radius, o);
        return true;
    }

    @Override
    protected void a( Canvas canvas, Calendar calendar, int x) {
        canvas.drawCircle(x + w / 2, v / 2, radius, n);
    }

    @Override
    protected void a( Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + w / 2;
        int top = -v / 8;

        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.x + top, q);
            canvas.drawText(calendar.getLunar(), cx, this.x + v / 10, k);
        } else if (hasScheme) {
            // 非当天的日期一律使用同一画笔，不区分月份
            Paint dayPaint;
            if (calendar.isCurrentDay()) {
                dayPaint = r;
            } else {
                calendar.isCurrentMonth();
                dayPaint = p;
            }
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.x + top, dayPaint);
            canvas.drawText(calendar.getLunar(), cx, this.x + v / 10, m);
        } else {
            Paint dayPaint;
            if (calendar.isCurrentDay()) {
                dayPaint = r;
            } else {
                calendar.isCurrentMonth();
                dayPaint = h;
            }
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.x + top, dayPaint);
            canvas.drawText(calendar.getLunar(), cx, this.x + v / 10, j);
        }

    }
}
