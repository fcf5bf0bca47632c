/*
 * Keeps a character range until initAnimation builds an UnderlineEffect for it once and returns
 * that effect on later calls. mView must be a TextView, or the cast throws.
 */
package com.quavivik.ocs.animation.animations;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.UnderlineEffect;

/** Underlines a range of the text. */
public class UnderlineEffectAnimation extends BaseEffectAnimation {
    private final int mStart;
    private final int mEnd;

    public UnderlineEffectAnimation(int start, int end) {
        mStart = start;
        mEnd = end;
    }

    @Override
    public BaseEffect initAnimation() {
        if (mEffect == null) {
            mEffect = new UnderlineEffect((TextView) mView, mStart, mEnd);
        }
        return mEffect;
    }
}
