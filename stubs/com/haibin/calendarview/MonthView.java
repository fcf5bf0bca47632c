/*
 * Stand-in for the haibin CalendarView library (com.haibin:calendarview), which no served registry
 * has: a month grid, 7 days a row; each cell is drawn by the subclass's hooks (selected
 * background, marker, text).
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onDraw(Canvas canvas) {
        measureCells((mItems.size() + 6) / 7);
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean hasScheme = calendar.hasScheme();
            boolean selected = isSelected(calendar) && onDrawSelected(canvas, calendar, x, y, hasScheme);
            if (hasScheme) {
                onDrawScheme(canvas, calendar, x, y);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, selected);
        }
    }
}
