package com.quavivik.hjclass.widgets.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring of short radial lines; the share given by setProgress (0-1), clockwise from the top, is
 * drawn in the colour. Two of them stacked make a dim full ring with the progress over it.
 */
public class RoundLineProgress extends View {

    private static final int LINE_COUNT = 60;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lineLength = 20;
    private int color = Color.WHITE;
    private float progress;

    public RoundLineProgress(Context context) {
        super(context);
        paint.setStrokeWidth(2);
    }

    public RoundLineProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2);
    }

    public void setLineLength(float lineLength) {
        this.lineLength = lineLength;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        paint.setStrokeWidth(lineWidth);
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /** The drawn share, 0 to 1; values outside are clamped. */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = Math.min(cx, cy);
        float inner = Math.max(0, outer - lineLength);
        paint.setColor(color);
        int lines = Math.round(LINE_COUNT * progress);
        for (int i = 0; i < lines; i++) {
            double angle = Math.toRadians(i * 360.0 / LINE_COUNT - 90);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            canvas.drawLine(cx + inner * cos, cy + inner * sin, cx + outer * cos, cy + outer * sin, paint);
        }
    }
}
