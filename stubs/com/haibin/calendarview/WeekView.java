/*
 * Stand-in for the haibin CalendarView library (com.haibin:calendarview), which no served registry
 * has: one week in a row; each cell is drawn by the subclass's hooks (selected background, marker,
 * text).
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    protected void onDraw(Canvas canvas) {
        measureCells(1);
        for (int i = 0; i < mItems.size() && i < 7; i++) {
            Calendar calendar = mItems.get(i);
            int x = i * mItemWidth;
            boolean hasScheme = calendar.hasScheme();
            boolean selected = isSelected(calendar) && onDrawSelected(canvas, calendar, x, hasScheme);
            if (hasScheme) {
                onDrawScheme(canvas, calendar, x);
            }
            onDrawText(canvas, calendar, x, hasScheme, selected);
        }
    }
}
