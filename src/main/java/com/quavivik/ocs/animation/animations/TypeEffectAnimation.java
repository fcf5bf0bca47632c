/*
 * Keeps a mode until initAnimation builds a TypeEffect from it once and returns that effect
 * afterwards. mView must be a TextView, or the cast throws.
 */
package com.quavivik.ocs.animation.animations;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.TypeEffect;

/** Types the text out. */
public class TypeEffectAnimation extends BaseEffectAnimation {
    private final int mMode;

    public TypeEffectAnimation(int mode) {
        mMode = mode;
    }

    @Override
    public BaseEffect initAnimation() {
        if (mEffect == null) {
            mEffect = new TypeEffect((TextView) mView, mMode);
        }
        return mEffect;
    }
}
