/*
 * Draws a head image with a circular level ring over it. setProgress clamps the level and asks for
 * a redraw, and onDraw sweeps the ring in proportion to that level.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A mic member's head in the live room, with a ring that shows how loud they speak (0-100). */
public class MicVoiceProgressView extends ImageView {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int userId;
    private int progress;

    public MicVoiceProgressView(Context context) {
        this(context, null);
    }

    public MicVoiceProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.rgb(0x3d, 0xc1, 0x6d));
        ringPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Example: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress > 0) {
            // The arc is inset by half the stroke so the ring is not clipped at the view's edges.
            // It starts at the top (-90 degrees), and progress 25 sweeps 90 degrees clockwise.
            float half = ringPaint.getStrokeWidth() / 2;
            canvas.drawArc(half, half, getWidth() - half, getHeight() - half, -90, 360f * progress / 100, false, ringPaint);
        }
    }
}
