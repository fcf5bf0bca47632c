/*
 * Wraps another drawable and clips each draw to the rectangle WipeClip derives from the bounds,
 * direction and percent; save and restore keep that clip off later drawing on the same canvas.
 */
package com.quavivik.ocs.animation.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/** Draws the wrapped drawable wiped in to percent: direction 0 from the left, 1 right, 2 top, 3 bottom. */
public class EffectDrawable extends DrawableWrapper {
    private int mDirection;
    private float mPercent = 1f;

    public EffectDrawable(Drawable drawable) {
        super(drawable);
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    public void setPercent(float percent) {
        mPercent = percent;
        // invalidateSelf asks for a redraw so the new clip shows at once.
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.save();
        canvas.clipRect(WipeClip.of(b, mDirection, mPercent));
        super.draw(canvas);
        canvas.restore();
    }
}
