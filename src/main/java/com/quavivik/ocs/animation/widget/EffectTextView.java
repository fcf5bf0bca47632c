/*
 * Clips a TextView's normal drawing to the part of its own size that WipeClip gives for the stored
 * direction and percent; setPercent invalidates so the next onDraw uses the new share.
 */
package com.quavivik.ocs.animation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text view drawn wiped in to percent (see EffectDrawable for the directions). */
public class EffectTextView extends TextView {
    private int mDirection;
    private float mPercent = 1f;

    public EffectTextView(Context context) {
        super(context);
    }

    public EffectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    public void setPercent(float percent) {
        mPercent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // For example width 200, direction 1 and percent 0.25 keep x 150..200, the right quarter.
        canvas.clipRect(WipeClip.of(new Rect(0, 0, getWidth(), getHeight()), mDirection, mPercent));
        super.onDraw(canvas);
        canvas.restore();
    }
}
