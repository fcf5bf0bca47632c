/*
 * The setters only store a value and invalidate; onDraw works out the geometry from the current
 * size on each draw. All joining lines are drawn in a first pass and the circles in a second, so
 * the circles cover the line ends.
 */
package com.quavivik.hjclass.widgets.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of numbered steps joined by a line: the steps up to the current index (and the line to
 * them) in the finished colour, the rest in the unfinished colour, each step's title inside it.
 */
public class StepsView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int finishedColor = Color.parseColor("#49B849");
    private int unfinishedColor = Color.parseColor("#f0f0f0");
    /**
     * An empty array rather than null lets onDraw read the length without a check.
     */
    private String[] source = new String[0];
    private int currentIndex;

    public StepsView(Context context) {
        super(context);
        init();
    }

    public StepsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setFinishedColor(int color) {
        finishedColor = color;
        invalidate();
    }

    public void setUnfinishedColor(int color) {
        unfinishedColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /** The step titles, first to last. */
    public void setSource(String[] titles) {
        source = titles == null ? new String[0] : titles;
        invalidate();
    }

    /** Steps 0..index count as finished. */
    public void setCurrentIndex(int index) {
        // There is no range check: a negative index leaves every step unfinished, and one at or
        // past the last marks all steps finished.
        currentIndex = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = source.length;
        if (count == 0) {
            return;
        }
        // The radius is limited by half the height and by the width split into count diameters.
        // Example: width 600, height 100 and 3 steps give min(50, 100) = 50, a step of (600 - 100)
        // / 2 = 250, and centres at 50, 300 and 550.
        float radius = Math.min(getHeight() / 2f, getWidth() / (count * 2f));
        float cy = getHeight() / 2f;
        // A single step gets a step of 0 and sits at x = radius.
        float step = count > 1 ? (getWidth() - 2 * radius) / (count - 1) : 0;
        // Circles use the same paint in its default fill style, so the stroke width only thickens
        // the lines.
        linePaint.setStrokeWidth(radius / 3);
        textPaint.setTextSize(radius);
        for (int i = 0; i < count; i++) {
            float cx = radius + i * step;
            if (i > 0) {
                // The segment leading into step i takes step i's state.
                linePaint.setColor(i <= currentIndex ? finishedColor : unfinishedColor);
                canvas.drawLine(cx - step, cy, cx, cy, linePaint);
            }
        }
        for (int i = 0; i < count; i++) {
            float cx = radius + i * step;
            linePaint.setColor(i <= currentIndex ? finishedColor : unfinishedColor);
            canvas.drawCircle(cx, cy, radius, linePaint);
            // Ascent is negative, so subtracting half of descent plus ascent puts the text's
            // vertical middle on cy.
            canvas.drawText(source[i], cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
