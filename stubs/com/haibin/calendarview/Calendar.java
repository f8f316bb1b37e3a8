// Stand-in for the calendar widget library's day class, written from this app's calls: one day
// with its scheme (mark) and lunar day text; toString is the date, so equal dates give equal keys.
package com.haibin.calendarview;

import com.nlf.calendar.Solar;

import java.util.Locale;

public class Calendar {

    private int year;
    private int month;
    private int day;
    private String scheme;
    private int schemeColor;
    private String lunar;
    boolean currentDay;
    boolean currentMonth;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
        lunar = null;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
        lunar = null;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
        lunar = null;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    /** The lunar day of this date, e.g. 初一. */
    public String getLunar() {
        if (lunar == null) {
            // Computed lazily from the date here and reset by the date setters; the library stores
            // lunar text that is set when the month is built.
            lunar = Solar.fromYmd(year, month, day).getLunar().getDayInChinese();
        }
        return lunar;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    /** The date as yyyyMMdd. */
    @Override
    public String toString() {
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }
}
