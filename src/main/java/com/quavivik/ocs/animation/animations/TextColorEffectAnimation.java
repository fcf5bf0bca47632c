/*
 * Keeps a colour and a character range until initAnimation builds a TextColorEffect from them
 * once; later calls return that effect. mView must be a TextView, or the cast throws
 * ClassCastException.
 */
package com.quavivik.ocs.animation.animations;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.TextColorEffect;

/** Turns a range of the text to a colour. */
public class TextColorEffectAnimation extends BaseEffectAnimation {
    private final int mColor;
    private final int mStart;
    private final int mEnd;

    public TextColorEffectAnimation(int color, int start, int end) {
        mColor = color;
        mStart = start;
        mEnd = end;
    }

    @Override
    public BaseEffect initAnimation() {
        if (mEffect == null) {
            mEffect = new TextColorEffect((TextView) mView, mColor, mStart, mEnd);
        }
        return mEffect;
    }
}
