/*
 * Rotates the view from a start angle by a fixed number of degrees in proportion to progress, and
 * restores the start angle on reset.
 */
package com.quavivik.ocs.effect;

import android.view.View;

import com.quavivik.ocs.animation.parameter.Parameter;

public class RotationEffect extends BaseEffect {
    private final float mRotation;
    private float mOriginalRotation;

    /**
     * Defaults to a full 360-degree turn starting from the view's current rotation.
     */
    public RotationEffect(View view) {
        this(view, 360);
    }

    public RotationEffect(View view, float rotation) {
        this(view, view.getRotation(), rotation);
    }

    public RotationEffect(View view, float original, float rotation) {
        super(view);
        mOriginalRotation = original;
        mRotation = rotation;
    }

    @Override
    public void reset() {
        if(mStatus == 0) {
            return ;
        }
        super.reset();
        setValue(mOriginalRotation);
    }

    @Override
    public void setPercent(float rate) {
        if(mPercent == rate) {
            return;
        }
        super.setPercent(rate);

        // A start of 30, a rotation of 360 and rate 0.25 give 120 degrees.
        setValue(mOriginalRotation + mRotation * rate);
    }

    @Override
    public int getEffectType() {
        return 5;
    }

    public void setValue(float rotation) {
        mView.setRotation(rotation);
    }

    /**
     * The rotation amount is final, so a parameter cannot change it after creation.
     */
    @Override
    public void update(Parameter param) {
    }
}
