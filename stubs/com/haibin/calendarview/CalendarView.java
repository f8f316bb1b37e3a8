// Stand-in for the calendar widget library's calendar view, written from this app's calls:
// a week bar over a month grid (Sunday first), drawn by the month view class the layout names
// (attribute month_view) and, after an upward fling, one week drawn by the week view class
// (week_view). Scheme days are marked, a tapped day is selected and reported, a sideways fling
// moves a month (or a week).
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {

    private final MonthView monthView;
    private final WeekView weekView;
    private Map<String, Calendar> schemes = new HashMap<>();
    private Calendar selected;
    /** The month shown. */
    private int year;
    private int month;
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout weekBar = new LinearLayout(context);
        // The week always starts on Sunday here; the library's week_start_with attribute, which
        // can start it on Monday or Saturday, is ignored.
        for (char name : "日一二三四五六".toCharArray()) {
            TextView label = new TextView(context);
            label.setText(String.valueOf(name));
            label.setTextColor(Color.GRAY);
            label.setGravity(Gravity.CENTER);
            weekBar.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekBar);
        monthView = (MonthView) create(context, attrs, "month_view");
        weekView = (WeekView) create(context, attrs, "week_view");
        addView(monthView);
        addView(weekView);
        weekView.setVisibility(GONE);
        selected = day(java.util.Calendar.getInstance());
        show(selected.getYear(), selected.getMonth());
    }

    /** Makes the view whose class name the layout gives in the attribute. */
    private BaseView create(Context context, AttributeSet attrs, String attr) {
        String className = null;
        for (int index = 0; index < attrs.getAttributeCount(); index++) {
            if (attr.equals(attrs.getAttributeName(index))) {
                className = attrs.getAttributeValue(index);
            }
        }
        // If the month_view or week_view attribute is missing, className stays null, Class.forName
        // fails and an IllegalStateException is thrown; the library falls back to its default
        // month and week views instead.
        try {
            BaseView view = (BaseView) Class.forName(className).getConstructor(Context.class).newInstance(context);
            view.owner = this;
            return view;
        } catch (Exception e) {
            throw new IllegalStateException("Can't make the " + attr + " " + className, e);
        }
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Shows and selects today. */
    public void scrollToCurrent() {
        select(day(java.util.Calendar.getInstance()), false);
    }

    /** Marks the days of the map, keyed by their toString; replaces the earlier marks. */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        this.schemes = schemes;
        monthView.invalidate();
        weekView.invalidate();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }

    Calendar scheme(Calendar day) {
        return schemes.get(day.toString());
    }

    boolean isSelected(Calendar day) {
        return selected.toString().equals(day.toString());
    }

    void select(Calendar day, boolean isClick) {
        selected = day;
        if (day.getYear() != year || day.getMonth() != month) {
            show(day.getYear(), day.getMonth());
        } else {
            fillWeek();
            monthView.invalidate();
        }
        if (selectListener != null) {
            selectListener.onCalendarSelect(day, isClick);
        }
    }

    /** Up shows the selected week alone, down the month; sideways moves a month or a week. */
    void fling(float velocityX, float velocityY) {
        boolean weekShown = weekView.getVisibility() == VISIBLE;
        // A vertical fling switches between month and week here, and a sideways fling moves the
        // date; in the library, CalendarLayout folds the views by dragging and months change by
        // paging.
        if (Math.abs(velocityY) > Math.abs(velocityX)) {
            monthView.setVisibility(velocityY < 0 ? GONE : VISIBLE);
            weekView.setVisibility(velocityY < 0 ? VISIBLE : GONE);
            return;
        }
        int step = velocityX < 0 ? 1 : -1;
        java.util.Calendar date = java.util.Calendar.getInstance();
        if (weekShown) {
            date.clear();
            date.set(selected.getYear(), selected.getMonth() - 1, selected.getDay() + 7 * step);
        } else if (date.get(java.util.Calendar.YEAR) * 12 + date.get(java.util.Calendar.MONTH)
                != year * 12 + month - 1 + step) {
            date.clear();
            date.set(year, month - 1 + step, 1);
        }
        select(day(date), false);
    }

    /** Fills the month grid with whole weeks around the month. */
    private void show(int year, int month) {
        boolean yearChanged = this.year != 0 && this.year != year;
        this.year = year;
        this.month = month;
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, 1);
        int before = date.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int cells = (before + date.getActualMaximum(java.util.Calendar.DAY_OF_MONTH) + 6) / 7 * 7;
        date.add(java.util.Calendar.DAY_OF_MONTH, -before);
        monthView.items.clear();
        for (int index = 0; index < cells; index++) {
            monthView.items.add(day(date));
            date.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        fillWeek();
        monthView.requestLayout();
        monthView.invalidate();
        if (yearChanged && yearListener != null) {
            yearListener.onYearChange(year);
        }
    }

    /** Fills the week row with the selected day's week. */
    private void fillWeek() {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(selected.getYear(), selected.getMonth() - 1, selected.getDay());
        date.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - date.get(java.util.Calendar.DAY_OF_WEEK));
        weekView.items.clear();
        for (int index = 0; index < 7; index++) {
            weekView.items.add(day(date));
            date.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        weekView.invalidate();
    }

    private Calendar day(java.util.Calendar date) {
        Calendar day = new Calendar();
        day.setYear(date.get(java.util.Calendar.YEAR));
        day.setMonth(date.get(java.util.Calendar.MONTH) + 1);
        day.setDay(date.get(java.util.Calendar.DAY_OF_MONTH));
        day.currentMonth = day.getYear() == year && day.getMonth() == month;
        java.util.Calendar now = java.util.Calendar.getInstance();
        day.currentDay = day.getYear() == now.get(java.util.Calendar.YEAR)
                && day.getMonth() == now.get(java.util.Calendar.MONTH) + 1
                && day.getDay() == now.get(java.util.Calendar.DAY_OF_MONTH);
        return day;
    }

    public interface OnCalendarSelectListener {
        /** Part of the listener; this stand-in has no date range, so it never reports this. */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }
}
