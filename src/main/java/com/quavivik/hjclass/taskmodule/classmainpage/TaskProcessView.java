/*
 * Draws a horizontal bar: a light grey track over the full size, then a green fill from the left
 * whose width is the stored share of the width. setTaskProcess clamps the share and invalidates so
 * the bar redraws.
 */
package com.quavivik.hjclass.taskmodule.classmainpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The class progress bar of the task home's top card: a track filled to the given share (0..1). */
public class TaskProcessView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float process;

    public TaskProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTaskProcess(float process) {
        // Clamped to 0..1, so 1.4 becomes 1 and -0.2 becomes 0, and the fill never passes the
        // track.
        this.process = Math.max(0f, Math.min(1f, process));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.rgb(0x2e, 0xb8, 0x6e));
        // With a width of 300px and a share of 0.25, the fill covers 75px.
        canvas.drawRect(0, 0, getWidth() * process, getHeight(), paint);
    }
}
