/*
 * initAnimation makes an AlphaEffect from mView and mType on its first call and returns that same
 * effect afterwards, so mView and mType must be set by then.
 */
package com.quavivik.ocs.animation.animations;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.AlphaEffect;

/** Fades the view in (type 1) or out (type 2). */
public class AlphaEffectAnimation extends BaseEffectAnimation {

    public AlphaEffectAnimation() {
    }

    @Override
    public BaseEffect initAnimation() {
        if (mEffect == null) {
            mEffect = new AlphaEffect(mView, mType);
        }
        return mEffect;
    }
}
