/*
 * Stand-in for the haibin CalendarView library (com.haibin:calendarview), which no served registry
 * has: the common part of the month and week renderers (paints, cell size, the days shown and the
 * selected day). A subclass draws each cell in its hooks.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {
    protected Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mOtherMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mCurDayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    protected List<Calendar> mItems = new ArrayList<>();
    protected Calendar mSelectedCalendar;

    public BaseView(Context context) {
        super(context);
        float size = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint, mSelectTextPaint}) {
            p.setTextSize(size);
            p.setTextAlign(Paint.Align.CENTER);
        }
    }

    /** The days to show (a month's grid or a week) and the selected one. */
    public void setup(List<Calendar> items, Calendar selected) {
        mItems = items == null ? new ArrayList<Calendar>() : items;
        mSelectedCalendar = selected;
        onPreviewHook();
        invalidate();
    }

    protected boolean isSelected(Calendar calendar) {
        return calendar != null && calendar.equals(mSelectedCalendar);
    }

    protected void onPreviewHook() {
    }

    /** Cell size from the view size, and the text base line in the middle of a cell. */
    protected void measureCells(int rows) {
        mItemWidth = getWidth() / 7;
        mItemHeight = rows == 0 ? 0 : getHeight() / rows;
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - fm.descent + (fm.bottom - fm.top) / 2;
    }
}
