/*
 * Clips a view to a pie slice from its centre: each setPercent installs an outline provider with a
 * new sweep angle, turns on clip-to-outline and asks for the outline again, while full percent and
 * reset turn clipping off, reset also putting back the background outline.
 */
package com.quavivik.ocs.effect;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.quavivik.ocs.animation.parameter.Parameter;

/** Reveals a view by a sector sweeping from twelve o'clock: direction 4 clockwise, 5 anticlockwise. */
public class WipeSectorEffect extends BaseEffect {
    private final int mDirection;

    public WipeSectorEffect(View view, int direction) {
        super(view);
        mDirection = direction;
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            return;
        }
        super.reset();
        mView.setClipToOutline(false);
        mView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
    }

    @Override
    public void setPercent(float rate) {
        if (mPercent == rate) {
            return;
        }
        super.setPercent(rate);
        if (rate >= 1) {
            mView.setClipToOutline(false);
            return;
        }
        // Example: rate 0.25 gives 90 degrees, or -90 for direction 5, which runs anticlockwise;
        // any other direction sweeps clockwise.
        final float sweep = (mDirection == 5 ? -360f : 360f) * rate;
        mView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                float w = view.getWidth();
                float h = view.getHeight();
                // the circle round the view's corners, so that a full sweep covers it all
                float r = (float) Math.hypot(w, h) / 2;
                Path path = new Path();
                path.moveTo(w / 2, h / 2);
                // Start angle -90 is twelve o'clock, since arcTo measures angles clockwise from
                // three o'clock; close joins the arc back to the centre.
                path.arcTo(new RectF(w / 2 - r, h / 2 - r, w / 2 + r, h / 2 + r), -90, sweep);
                path.close();
                outline.setPath(path);
            }
        });
        mView.setClipToOutline(true);
        mView.invalidateOutline();
    }

    @Override
    public int getEffectType() {
        return 7;
    }

    @Override
    public void update(Parameter param) {
    }
}
