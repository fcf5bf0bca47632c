/*
 * Keeps the starting and target rotation until initAnimation builds a RotationEffect for mView
 * once. Every later call returns that effect, so new values need a new object.
 */
package com.quavivik.ocs.animation.animations;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.RotationEffect;

/** Turns the view. */
public class RotationEffectAnimation extends BaseEffectAnimation {
    private final float mOriginalRotation;
    private final float mRotation;

    public RotationEffectAnimation(float originalRotation, float rotation) {
        mOriginalRotation = originalRotation;
        mRotation = rotation;
    }

    @Override
    public BaseEffect initAnimation() {
        if (mEffect == null) {
            mEffect = new RotationEffect(mView, mOriginalRotation, mRotation);
        }
        return mEffect;
    }
}
