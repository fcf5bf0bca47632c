/*
 * Renders each day of a month grid for the haibin `CalendarView`, always showing the day number,
 * including for today. `MonthView` calls `onPreviewHook` first, then per cell `onDrawSelected` for
 * a filled circle, `onDrawScheme` for a small dot near the bottom and `onDrawText` for the label.
 * The radius fixed in the preview hook and the constructor paints are shared by every cell. The
 * dot and text colours are reassigned per cell from that cell's state.
 */
package com.quavivik.hjclass.widgets.classcalendar;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.quavivik.hjclass.R;

public class CustomMonthView extends MonthView {
    private Paint textPaint = new Paint();
    private Paint headerPaint = new Paint();
    private Paint selectedPaint = new Paint();
    private Paint grayFillPaint = new Paint();// 灰色填充区域 画笔
    private Paint titlePaint = new Paint();// 白色标题字体 画笔
    private float baseOffset; // 基础偏移量
    private int rowSpacing;// 行间距
    private float textBaseLine;// 文本基线
    /**
     * Radius of the scheme dot, 2dp in pixels.
     */
    private float tipeRadius;
    /**
     * Filled in by `onPreviewHook`; remains 0 before that hook runs.
     */
    private int circleRadius;

    public CustomMonthView(Context context) {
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
        mCurDayTextPaint.setColor(0xFFFFFFFF);
        grayFillPaint.setAntiAlias(true);
        grayFillPaint.setStyle(Paint.Style.FILL);
        grayFillPaint.setColor(0xFF666666);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(getContext().getResources().getColor(R.color.color_FFAC30));
        baseOffset = dpToPx(getContext(), 7);
        rowSpacing = dpToPx(getContext(), 2);
        tipeRadius = dpToPx(context, 2);
        Paint.FontMetrics fm = titlePaint.getFontMetrics();
        textBaseLine = baseOffset - fm.descent + (fm.bottom - fm.top) / 2 + dpToPx(getContext(), 1);
        // `BlurMaskFilter` has no effect with hardware acceleration, so a software layer is used.
        setLayerType(View.LAYER_TYPE_SOFTWARE, titlePaint);
        titlePaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
    }

    /**
     * Adds 0.5 before truncating to round: 7dp at density 2.5 is 17.5 + 0.5 = 18 px.
     */
    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    protected void onPreviewHook() {
        headerPaint.setTextSize(mCurMonthTextPaint.getTextSize());
        // 18dp, for example 63 px at density 3.5, used as the selected-day circle radius.
        circleRadius = dpToPx(getContext(), 18);
    }

    /**
     * The circle is centred on the cell and raised 2dp. `color_FFAC30` marks today and
     * `color_666666` marks any other selected day. Returning true makes `MonthView` draw the
     * scheme dot over the circle as well.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2 + y - dpToPx(getContext(), 2);
        if (calendar.isCurrentDay()) {
            mSelectedPaint.setColor(getContext().getResources().getColor(R.color.color_FFAC30));
        } else {
            mSelectedPaint.setColor(getContext().getResources().getColor(R.color.color_666666));
        }

        canvas.drawCircle(cx, cy, circleRadius, mSelectedPaint);

        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // A white dot when the cell is selected, so it stands out on the circle; otherwise
        // `color_FFAC30`.
        if (isSelected(calendar)) {
            selectedPaint.setColor(0xFFFFFFFF);
        } else {
            selectedPaint.setColor(getContext().getResources().getColor(R.color.color_FFAC30));
        }

        // The vertical position is y + `mItemHeight` − (rowSpacing*7 + 2dp): at density 2 that is
        // 4*7 + 4 = 32 px above the cell bottom.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - rowSpacing * 7 - dpToPx(getContext(), 2), tipeRadius, selectedPaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelectedx) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        float top = y + mTextBaseLine - dpToPx(getContext(), 2);

        // Colours are set on each draw, replacing the ones the base class configured.
        mCurMonthTextPaint.setColor(0xFF666666);
        mOtherMonthTextPaint.setColor(0xFFCCCCCC);
        mCurDayTextPaint.setColor(getContext().getResources().getColor(R.color.color_FFAC30));

        // Selected uses `mSelectTextPaint`; otherwise today beats current month, which beats other
        // month.
        if (isSelectedx) {
            // The label baseline is y + `mTextBaseLine` − 2dp − 2 px, lifting the digits in line
            // with the circle.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top - 2, mSelectTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top - 2,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }

    }

}
