/*
 * Draws a horizontal progress bar. setProgress stores a percentage and forces a redraw, and onDraw
 * fills the whole view with the background colour before painting the filled part from the left
 * edge.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.hjclass.R;

public class LoadingBar extends View {

    private Paint bgPaint;
    private Paint progressPaint;

    private int progress;

    public LoadingBar(Context context) {
        super(context);
        initPaints();
    }

    public LoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public LoadingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Every constructor ends here, so both paints exist before the first onDraw.
     */
    private void initPaints() {
        bgPaint = new Paint();
        bgPaint.setColor(getResources().getColor(R.color.bbs_loading_bg));

        progressPaint = new Paint();
        progressPaint.setColor(getResources().getColor(R.color.bbs_loading));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h , bgPaint);
        // The width is progress * w / 100 in integer math, so 40 on a 300px view fills 120px.
        // Values are not clamped to 0–100.
        canvas.drawRect(0 , 0 , progress * w / 100, h, progressPaint);

    }
}
