/*
 * A horizontal progress bar view. setProgress stores a percentage and requests a redraw, and each
 * onDraw paints the full background and then covers a left-hand share of it in the progress color.
 */
package com.quavivik.bulbs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.bulbs.R;

public class LoadingBar extends View {
    private Paint backgroundPaint;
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
     * All three constructors call this, so both paints exist before the first onDraw; their colors
     * come from the app's color resources.
     */
    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(getResources().getColor(R.color.bbs_loading_bg));

        progressPaint = new Paint();
        progressPaint.setColor(getResources().getColor(R.color.bbs_loading));
    }

    /**
     * invalidate schedules onDraw, so the new value shows on the next frame.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        // The fill width is progress percent of the view width, using integer division; e.g.
        // progress 37 on a 250px bar gives 37*250/100 = 92px.
        canvas.drawRect(0, 0, progress * width / 100, height, progressPaint);
    }
}
