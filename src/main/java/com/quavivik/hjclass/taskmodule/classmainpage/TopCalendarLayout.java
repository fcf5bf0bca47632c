/*
 * A horizontal row of seven equal-width text cells. Each cell reports its index 0 to 6 to the
 * click listener. setCalendarWeekData fills the cells in order from the week's weekDaysList and
 * compares each date with CalendarController's todayDate. It then colours each cell by task
 * status. Cells past the end of the list, or with no day, get no day data and are disabled.
 */
package com.quavivik.hjclass.taskmodule.classmainpage;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleCalendarModel;
import com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleWeekCalendarModel;

import java.util.List;

import o.CalendarController;
import o.DateUtils;

/**
 * One week of the task home's calendar strip: seven day cells showing the day's weekday and day of the month.
 * Today is marked, days with tasks are coloured by their task status, a live day gets a dot.
 */
public class TopCalendarLayout extends LinearLayout {

    public interface OnCalendarClickListener {
        void onCalendarClick(int position);
    }

    /**
     * Monday-first labels, indexed by DateUtils.getWeekIndex(...) - 1, so that index must fall in
     * 1..7.
     */
    private static final String[] WEEK = {"一", "二", "三", "四", "五", "六", "日"};

    private final TextView[] cells = new TextView[7];
    private OnCalendarClickListener listener;

    public TopCalendarLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            // A final copy of i, so each cell's listener reports its own position.
            final int position = i;
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCalendarClick(position);
                    }
                }
            });
            // Zero width with weight 1 splits the row evenly among the seven cells.
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            cells[i] = cell;
        }
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        this.listener = listener;
    }

    public void setCalendarWeekData(TaskModuleWeekCalendarModel week) {
        List<TaskModuleCalendarModel.SummaryListBean> days = week == null ? null : week.weekDaysList;
        String today = CalendarController.getInstance().todayDate;
        for (int i = 0; i < 7; i++) {
            // When the list has fewer than seven days, the remaining cells get a null day.
            TaskModuleCalendarModel.SummaryListBean day = days != null && i < days.size() ? days.get(i) : null;
            String date = day == null ? null : day.getDate();
            // The day of month is the last two characters of the date, so a date ending in 07
            // shows 07. Dates shorter than two characters show nothing.
            String dayOfMonth = date == null || date.length() < 2 ? "" : date.substring(date.length() - 2);
            boolean isToday = date != null && date.equals(today);
            // A negative time leaves the weekday line blank.
            long time = DateUtils.parseTime(date);
            // The cell has up to three lines: the weekday, then 今 for today or else the day of
            // month, then a dot when the day has a live.
            String text = (time < 0 ? "" : WEEK[DateUtils.getWeekIndex(DateUtils.getWeekDay(time)) - 1]) + "\n" + (isToday ? "今" : dayOfMonth) + (day != null && day.isHasLive() ? "\n•" : "");
            cells[i].setText(text);
            cells[i].setEnabled(day != null);
            int color;
            // Colours: no day or status -1 is light grey, 2 is green, 1 is orange, and any other
            // status is dark grey.
            if (day == null || day.getTaskStatus() == -1) {
                color = Color.LTGRAY;
            } else if (day.getTaskStatus() == 2) {
                color = Color.rgb(0x2e, 0xb8, 0x6e);
            } else if (day.getTaskStatus() == 1) {
                color = Color.rgb(0xff, 0x8a, 0x00);
            } else {
                color = Color.DKGRAY;
            }
            cells[i].setTextColor(color);
        }
    }
}
