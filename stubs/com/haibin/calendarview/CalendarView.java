/*
 * Stand-in for the haibin CalendarView library (com.haibin:calendarview), which no served registry
 * has: the calendar's state without drawing it. It keeps the selected day (today at first) and the
 * marked days, moves a month back or forth (selecting the 1st, or today in today's month) or to
 * today, and tells its listeners as the library does: the selection when the select listener is
 * set and on each move, the month when the month listener is set and on each month move.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends FrameLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private Calendar selected = day(java.util.Calendar.getInstance());
    private final Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnViewChangeListener viewChangeListener;
    private OnMonthChangeListener monthChangeListener;
    private boolean monthView = true;

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
        if (listener != null) {
            listener.onCalendarSelect(selected, false);
        }
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        viewChangeListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
        if (listener != null) {
            listener.onMonthChange(selected.getYear(), selected.getMonth());
        }
    }

    /** The marked days, keyed by Calendar.toString(). */
    public void setSchemeDate(Map<String, Calendar> marks) {
        schemes.clear();
        schemes.putAll(marks);
    }

    public Map<String, Calendar> getSchemeDate() {
        return schemes;
    }

    public void scrollToPre(boolean smooth) {
        moveMonth(-1);
    }

    public void scrollToNext(boolean smooth) {
        moveMonth(1);
    }

    public void scrollToCurrent(boolean smooth) {
        Calendar today = day(java.util.Calendar.getInstance());
        boolean monthChanged = today.getYear() != selected.getYear() || today.getMonth() != selected.getMonth();
        select(today, monthChanged);
    }

    /** Month view (true) or the shrunk week view (false), as the CalendarLayout around it sets it. */
    void setMonthView(boolean isMonthView) {
        if (monthView != isMonthView) {
            monthView = isMonthView;
            if (viewChangeListener != null) {
                viewChangeListener.onViewChange(isMonthView);
            }
        }
    }

    private void moveMonth(int delta) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        java.util.Calendar now = (java.util.Calendar) c.clone();
        c.clear();
        c.set(selected.getYear(), selected.getMonth() - 1, 1);
        c.add(java.util.Calendar.MONTH, delta);
        boolean thisMonth = c.get(java.util.Calendar.YEAR) == now.get(java.util.Calendar.YEAR)
                && c.get(java.util.Calendar.MONTH) == now.get(java.util.Calendar.MONTH);
        select(day(thisMonth ? now : c), true);
    }

    private void select(Calendar day, boolean monthChanged) {
        selected = day;
        if (monthChanged && monthChangeListener != null) {
            monthChangeListener.onMonthChange(day.getYear(), day.getMonth());
        }
        if (selectListener != null) {
            selectListener.onCalendarSelect(day, false);
        }
    }

    private static Calendar day(java.util.Calendar c) {
        Calendar day = new Calendar();
        day.setYear(c.get(java.util.Calendar.YEAR));
        day.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        day.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        java.util.Calendar now = java.util.Calendar.getInstance();
        day.setCurrentDay(now.get(java.util.Calendar.YEAR) == day.getYear()
                && now.get(java.util.Calendar.MONTH) + 1 == day.getMonth()
                && now.get(java.util.Calendar.DAY_OF_MONTH) == day.getDay());
        day.setCurrentMonth(true);
        return day;
    }
}
