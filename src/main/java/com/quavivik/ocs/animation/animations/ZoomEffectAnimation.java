/*
 * initAnimation makes a ZoomEffect from mView and mType on its first call and returns that same
 * effect afterwards.
 */
package com.quavivik.ocs.animation.animations;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.ZoomEffect;

/** Zooms the view in (type 3) or out (type 4). */
public class ZoomEffectAnimation extends BaseEffectAnimation {

    public ZoomEffectAnimation() {
    }

    @Override
    public BaseEffect initAnimation() {
        if (mEffect == null) {
            mEffect = new ZoomEffect(mView, mType);
        }
        return mEffect;
    }
}
