package com.calneza.teacher_client_app.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.view.View;

import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.Calendar;

public class ColorfulMonthView extends MonthView {

    private int circleRadius;


    public ColorfulMonthView(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, o);
        o.setMaskFilter(new BlurMaskFilter(30f, BlurMaskFilter.Blur.SOLID));
        setLayerType(View.LAYER_TYPE_SOFTWARE, n);
        n.setMaskFilter(new BlurMaskFilter(30f, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected void d() {
        circleRadius = Math.min(w, v) / 5 * 2;
    }

    @Override
    protected boolean a( Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + w / 2, y + v / 2, circleRadius, o);
        return true;
    }

    @Override
    protected void a( Canvas canvas, Calendar calendar, int x, int y) {
        canvas.drawCircle(x + w / 2, y + v / 2, circleRadius, n);
    }

    @Override
    protected void a( Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + w / 2;
        int top = y - v / 8;

        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.x + top, q);
            canvas.drawText(calendar.getLunar(), cx, this.x + y + v / 10, k);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.x + top, calendar.isCurrentDay() ? r :
                    calendar.isCurrentMonth() ? p : this.i);
            canvas.drawText(calendar.getLunar(), cx, this.x + y + v / 10, m);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.x + top, calendar.isCurrentDay() ? r :
                    calendar.isCurrentMonth() ? h : this.i);
            canvas.drawText(calendar.getLunar(), cx, this.x + y + v / 10, j);
        }

    }
}
