/*
 * Sets a view's X and Y scale from the percent: type 3 uses the percent, any other type its
 * complement, so 0.25 gives scale 0.25 for type 3 and 0.75 otherwise.
 */
package com.quavivik.ocs.effect;

import android.view.View;

import com.quavivik.ocs.animation.parameter.Parameter;

/** Zooms a view in from nothing (type 3) or out to nothing (type 4) around its centre. */
public class ZoomEffect extends BaseEffect {
    private final int mType;

    public ZoomEffect(View view, int type) {
        super(view);
        mType = type;
    }

    @Override
    public void reset() {
        // An effect never driven leaves the view's scale untouched; otherwise reset goes back to
        // 1.
        if (mStatus == 0) {
            return;
        }
        super.reset();
        mView.setScaleX(1f);
        mView.setScaleY(1f);
    }

    @Override
    public void setPercent(float rate) {
        if (mPercent == rate) {
            return;
        }
        super.setPercent(rate);
        float scale = mType == 3 ? rate : 1 - rate;
        mView.setScaleX(scale);
        mView.setScaleY(scale);
    }

    @Override
    public int getEffectType() {
        return mType;
    }

    @Override
    public void update(Parameter param) {
    }
}
