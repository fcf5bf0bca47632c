/*
 * Draws each day cell of a single-week row for the haibin `CalendarView`. `WeekView` runs
 * `onPreviewHook`, then per cell calls `onDrawSelected` (filled circle), `onDrawScheme` (small
 * dot) and `onDrawText` (day number, or 今 for today). There is no y parameter, so vertical
 * positions are measured from the top of the view. Constructor paints and the radius set in the
 * preview hook are shared by every cell. Colours are reassigned per cell.
 */
package com.quavivik.hjclass.widgets.classcalendar;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.quavivik.hjclass.R;

public class CalendarWeekView extends WeekView {
    private Paint textPaint = new Paint();
    private Paint headerPaint = new Paint();
    /**
     * Paints the scheme dot. It starts as `Color.RED`, but `onDrawScheme` recolours it before
     * every draw.
     */
    private Paint todayPaint = new Paint();
    private Paint grayFillPaint = new Paint();// 灰色填充区域 画笔
    private Paint titlePaint = new Paint();// 白色标题字体 画笔
    private float baseOffset; // 基础偏移量
    private int rowSpacing;// 行间距
    private float textBaseLine;// 文本基线
    /**
     * The scheme dot radius: 2dp in pixels.
     */
    private float tipeRadius;
    /**
     * Zero until `onPreviewHook` assigns the 18dp radius.
     */
    private int circleRadius;

    public CalendarWeekView(Context context) {
        super(context);

        textPaint.setTextSize(dpToPx(context, 8));
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);

        headerPaint.setColor(0xFF489DFF);
        headerPaint.setAntiAlias(true);
        headerPaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setAntiAlias(true);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setFakeBoldText(true);
        titlePaint.setColor(0xFFFFFFFF);
        todayPaint.setAntiAlias(true);
        todayPaint.setStyle(Paint.Style.FILL);
        todayPaint.setTextAlign(Paint.Align.CENTER);
        todayPaint.setColor(Color.RED);
        mCurDayTextPaint.setColor(0xFFFFFFFF);
        grayFillPaint.setAntiAlias(true);
        grayFillPaint.setStyle(Paint.Style.FILL);
        grayFillPaint.setColor(0xFF666666);
        baseOffset = dpToPx(getContext(), 7);
        rowSpacing = dpToPx(getContext(), 2);
        tipeRadius = dpToPx(context, 2);
        Paint.FontMetrics fm = titlePaint.getFontMetrics();
        textBaseLine = baseOffset - fm.descent + (fm.bottom - fm.top) / 2 + dpToPx(getContext(), 1);
        // Needed because `BlurMaskFilter` only takes effect on a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, titlePaint);
        titlePaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
    }

    /**
     * Rounds half up: 2dp at density 1.5 is 3.0 + 0.5 = 3 px.
     */
    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    protected void onPreviewHook() {
        headerPaint.setTextSize(mCurMonthTextPaint.getTextSize());
        // 18dp, for example 36 px at density 2, used as the selection circle radius.
        circleRadius = dpToPx(getContext(), 18);
    }

    /**
     * Centre y is half the cell height minus 2dp, since the week row starts at 0. Today gets
     * `color_FFAC30`, other selected days get `color_666666`. Returning true lets `WeekView` also
     * draw the scheme dot on this cell.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2 - dpToPx(getContext(), 2);
        if (calendar.isCurrentDay()) {
            mSelectedPaint.setColor(getContext().getResources().getColor(R.color.color_FFAC30));
        } else {
            mSelectedPaint.setColor(getContext().getResources().getColor(R.color.color_666666));
        }

        canvas.drawCircle(cx, cy, circleRadius, mSelectedPaint);

        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // White on a selected cell keeps the dot visible on top of the circle; otherwise it uses
        // `color_FFAC30`.
        if (isSelected(calendar)) {
            todayPaint.setColor(0xFFFFFFFF);
        } else {
            todayPaint.setColor(getContext().getResources().getColor(R.color.color_FFAC30));
        }

        // At density 3 the dot centre is `mItemHeight` − (6*7 + 6) = `mItemHeight` − 48 px, with
        // radius 6 px.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight - rowSpacing * 7 - dpToPx(getContext(), 2), tipeRadius, todayPaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelectedx) {
        int cx = x + mItemWidth / 2;
        // A fixed extra 2 px lift applied to the text baseline together with the 2dp shift.
        int top = -2;

        // Recoloured on each cell so these colours win over the library defaults.
        mCurMonthTextPaint.setColor(0xFF666666);
        mOtherMonthTextPaint.setColor(0xFFCCCCCC);
        mCurDayTextPaint.setColor(getContext().getResources().getColor(R.color.color_FFAC30));

        // Selected days use `mSelectTextPaint`; the others choose today, then current month, then
        // other month, in that order.
        if (isSelectedx) {
            // The baseline is `mTextBaseLine` − 2 px − 2dp, aligned with the circle raised by 2dp.
            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, mTextBaseLine + top - dpToPx(getContext(), 2), mSelectTextPaint);
        } else {
            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, mTextBaseLine + top - dpToPx(getContext(), 2),
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }

    }
}
