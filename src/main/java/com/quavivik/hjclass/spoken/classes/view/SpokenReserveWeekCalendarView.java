/*
 * A set of seven equally weighted day cells for picking a reservation date. setDates binds a list
 * of exactly seven CalendarDay entries to the cells. applyStatuses copies canReserve flags from a
 * map keyed by each day's key and settles the selection. A tap on a reservable, unselected cell
 * marks it selected, redraws all cells and reports its date through CalendarCallback. Selection
 * state lives both in selectedDate and in the CalendarDay objects, and applyStatuses does nothing
 * until setDates has accepted a list.
 */
package com.quavivik.hjclass.spoken.classes.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import o.CalendarDay;
import o.ColorUtils;

public class SpokenReserveWeekCalendarView extends LinearLayout {

    /**
     * Text colour for days that cannot be reserved; highlightColor marks days that can be reserved
     * but are not selected.
     */
    private static int normalColor = ColorUtils.parseColor("#cccccc");
    private static int highlightColor = ColorUtils.parseColor("#09c077");

    private List<DayViewHolder> dayViews;
    /**
     * The list last accepted by setDates, held by reference, so applyStatuses and selectDay change
     * the caller's CalendarDay objects in place.
     */
    private List<CalendarDay> dates;

    private CalendarCallback calendarCallBack;

    /**
     * Date string of the chosen day; while it is null or empty, applyStatuses may pick today as
     * the first selection.
     */
    private String selectedDate;

    public interface CalendarCallback {
        void onDateSelected(String date);
    }

    public SpokenReserveWeekCalendarView(Context context) {
        super(context);
        initDayViews();
    }

    public SpokenReserveWeekCalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDayViews();
    }

    public SpokenReserveWeekCalendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDayViews();
    }

    private void initDayViews() {
        dayViews = new ArrayList<>();
        // Builds the seven cells once; this matches the size setDates requires, so index i of
        // dayViews always pairs with index i of dates.
        for(int i=0;i<7;i++) {
            View dayView = createDayView();
            addDayView(dayView);

            DayViewHolder holder = (DayViewHolder) dayView.getTag();
            dayViews.add(holder);
        }
    }

    public void setCalendarCallBack(CalendarCallback callBack) {
        this.calendarCallBack = callBack;
    }

    public void setDates(List<CalendarDay> list) {
        if(list == null || list.size() == 0) {
            return;
        }

        // A list of any other length is ignored and earlier dates and cells stay as they were;
        // e.g. a six-day list does nothing.
        if(list.size() != 7) {
            return;
        }

        dates = list;

        for(int i=0;i<list.size();i++) {
            DayViewHolder holder = dayViews.get(i);
            holder.dayInfo = list.get(i);

            bindDay(holder);
        }
    }

    public void applyStatuses(HashMap<String, CalendarDay> dayStatuses) {
        if(dayStatuses == null || dayStatuses.size() == 0) {
            return;
        }
        if(dates == null || dates.size() == 0) {
            return;
        }

        // Days missing from the map keep their current canReserve value; only canReserve is copied
        // from a status entry.
        for(CalendarDay date : dates) {
            CalendarDay status = dayStatuses.get(date.key);
            if(status == null) {
                continue;
            }

            date.canReserve = status.canReserve;
        }

        // Marks the day whose date equals selectedDate; other days' selected flags are left as
        // they are, and no callback fires on this path.
        if(!TextUtils.isEmpty(selectedDate)) {
            for(CalendarDay info : dates) {
                if(selectedDate.equals(info.date)) {
                    info.selected = true;
                    break;
                }
            }
        } else {
            // Nothing selected yet: select the first day if it is today
            CalendarDay first = dates.get(0);
            // If the first day is not today, nothing is selected and the callback is not called.
            if(first.today) {
                first.selected = true;
                selectedDate = first.date;

                if(calendarCallBack != null) {
                    calendarCallBack.onDateSelected(selectedDate);
                }
            }
        }

        // Redraws every cell so the new canReserve and selected flags appear.
        for(int i=0;i<dates.size();i++) {
            DayViewHolder holder = dayViews.get(i);
            holder.dayInfo = dates.get(i);

            bindDay(holder);
        }

    }

    private void addDayView(View view) {
        // Weight 1 on each of the seven cells splits the free space equally among them.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;

        addView(view, lp);
    }

    private View createDayView() {
        // Inflated without a parent; addDayView supplies the layout params when the cell is added.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_spoken_reserve_week_calendar_item, null);
        view.setOnClickListener(dayClickListener);

        DayViewHolder holder = new DayViewHolder();
        holder.weekView = (TextView) view.findViewById(R.id.calendar_week);
        holder.dayView = (TextView) view.findViewById(R.id.calendar_day);
        view.setTag(holder);

        return view;
    }

    /**
     * Ignores taps on unbound cells, on days that cannot be reserved and on the day already
     * selected; the analytics event is sent only when a callback is set.
     */
    private OnClickListener dayClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            DayViewHolder holder = (DayViewHolder) v.getTag();
            if(holder == null || holder.dayInfo == null) {
                return;
            }

            if(!holder.dayInfo.canReserve) {
                return;
            }

            if(!selectDay(holder)) {
                return;
            }

            // selectedDate is updated even when no callback is registered.
            selectedDate = holder.dayInfo.date;
            if(calendarCallBack == null) {
                return;
            }

            calendarCallBack.onDateSelected(holder.dayInfo.date);

            BIUtils.onEvent(getContext(), "class_myClass_reserve_dateClick");
        }
    };

    private void bindDay(DayViewHolder holder) {

        CalendarDay b = holder.dayInfo;

        holder.weekView.setText(b.week);
        // Today's cell shows a fixed marker string in place of its day number.
        holder.dayView.setText(b.today ? "今" : "" + b.day);

        // Selection takes precedence: a selected day gets white text on the bg_spoken_calendar_day
        // drawable whatever its canReserve value.
        if(b.selected) {
            holder.dayView.setTextColor(Color.WHITE);
            holder.dayView.setBackgroundResource(R.drawable.bg_spoken_calendar_day);
        } else if(b.canReserve) {
            holder.dayView.setTextColor(highlightColor);
            holder.dayView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holder.dayView.setTextColor(normalColor);
            holder.dayView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Returns false without redrawing when the day is already selected; otherwise it clears the
     * selected flag of every other cell and redraws all seven.
     */
    private boolean selectDay(DayViewHolder selected) {
        if(selected.dayInfo.selected) {
            return false;
        }

        selected.dayInfo.selected = true;

        for(int i=0;i<dayViews.size();i++) {
            DayViewHolder holder = dayViews.get(i);
            if(selected != holder) {
                holder.dayInfo.selected = false;
            }

            bindDay(holder);
        }

        return true;
    }

    /**
     * Holds a cell's two text views plus the CalendarDay bound to it, and is stored as the cell
     * view's tag so the click listener can find the day.
     */
    class DayViewHolder {
        public TextView weekView;
        public TextView dayView;

        public CalendarDay dayInfo;
    }

}
