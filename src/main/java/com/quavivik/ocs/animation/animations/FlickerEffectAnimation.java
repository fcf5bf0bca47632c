/*
 * initAnimation makes a FlickerEffect for mView on its first call and returns that same instance
 * on every later call.
 */
package com.quavivik.ocs.animation.animations;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.FlickerEffect;

/** Makes the view flicker. */
public class FlickerEffectAnimation extends BaseEffectAnimation {

    public FlickerEffectAnimation() {
    }

    @Override
    public BaseEffect initAnimation() {
        if (mEffect == null) {
            mEffect = new FlickerEffect(mView);
        }
        return mEffect;
    }
}
