/*
 * Stand-in for the haibin CalendarView library (com.haibin:calendarview), which no served registry
 * has: it keeps the selected day (today at first) and the marked days, moves a month back or forth
 * (selecting the 1st, or today in today's month) or to today, and tells its listeners as the
 * library does: the selection when the select listener is set, on each move and on a tapped day,
 * the month when the month listener is set and on each month move. It draws through the app's
 * renderers named in the layout (app:month_view, app:week_view): the selected day's month, six
 * weeks from the Sunday on or before its 1st, or its week when shrunk; rows 56dp high.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
    private BaseView monthGrid;
    private BaseView weekRow;

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        monthGrid = renderer(attrs, "month_view", 6);
        weekRow = renderer(attrs, "week_view", 1);
        show();
    }

    private BaseView renderer(AttributeSet attrs, String name, int rows) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                try {
                    BaseView view = (BaseView) Class.forName(attrs.getAttributeValue(i)).getConstructor(Context.class).newInstance(getContext());
                    view.setOnTouchListener(this::onTap);
                    addView(view, LayoutParams.MATCH_PARENT, (int) (rows * 56 * getResources().getDisplayMetrics().density));
                    return view;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    /** A tap on a cell selects its day (its month, when it is another month's). */
    private boolean onTap(View v, MotionEvent e) {
        List<Calendar> days = ((BaseView) v).mItems;
        int index = (int) (e.getY() * ((days.size() + 6) / 7) / v.getHeight()) * 7 + (int) (e.getX() * 7 / v.getWidth());
        if (e.getAction() == MotionEvent.ACTION_UP && index >= 0 && index < days.size()) {
            Calendar day = days.get(index);
            select(day, day.getYear() != selected.getYear() || day.getMonth() != selected.getMonth(), true);
        }
        return true;
    }

    private void show() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(selected.getYear(), selected.getMonth() - 1, monthView ? 1 : selected.getDay());
        c.add(java.util.Calendar.DAY_OF_MONTH, 1 - c.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> days = new ArrayList<>();
        for (int i = 0; i < (monthView ? 42 : 7); i++, c.add(java.util.Calendar.DAY_OF_MONTH, 1)) {
            Calendar day = day(c);
            day.setCurrentMonth(day.getMonth() == selected.getMonth());
            day.setScheme(schemes.containsKey(day.toString()) ? schemes.get(day.toString()).getScheme() : null);
            days.add(day);
        }
        for (BaseView view : new BaseView[]{monthGrid, weekRow}) {
            if (view != null) {
                view.setVisibility((view == monthGrid) == monthView ? VISIBLE : GONE);
                view.setup(days, selected);
            }
        }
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
        show();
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
        select(today, monthChanged, false);
    }

    /** Month view (true) or the shrunk week view (false), as the CalendarLayout around it sets it; true when it changed. */
    boolean setMonthView(boolean isMonthView) {
        if (monthView != isMonthView) {
            monthView = isMonthView;
            show();
            if (viewChangeListener != null) {
                viewChangeListener.onViewChange(isMonthView);
            }
            return true;
        }
        return false;
    }

    private void moveMonth(int delta) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        java.util.Calendar now = (java.util.Calendar) c.clone();
        c.clear();
        c.set(selected.getYear(), selected.getMonth() - 1, 1);
        c.add(java.util.Calendar.MONTH, delta);
        boolean thisMonth = c.get(java.util.Calendar.YEAR) == now.get(java.util.Calendar.YEAR)
                && c.get(java.util.Calendar.MONTH) == now.get(java.util.Calendar.MONTH);
        select(day(thisMonth ? now : c), true, false);
    }

    private void select(Calendar day, boolean monthChanged, boolean isClick) {
        selected = day;
        show();
        if (monthChanged && monthChangeListener != null) {
            monthChangeListener.onMonthChange(day.getYear(), day.getMonth());
        }
        if (selectListener != null) {
            selectListener.onCalendarSelect(day, isClick);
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
