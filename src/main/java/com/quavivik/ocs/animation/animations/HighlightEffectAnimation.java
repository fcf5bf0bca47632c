/*
 * Holds a colour and a character range until initAnimation, which builds a HighLightEffect from
 * them once and reuses it. mView must be a TextView by then, or the cast throws
 * ClassCastException.
 */
package com.quavivik.ocs.animation.animations;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.HighLightEffect;

/** Highlights a range of the text. */
public class HighlightEffectAnimation extends BaseEffectAnimation {
    private final int mColor;
    private final int mStart;
    private final int mEnd;

    public HighlightEffectAnimation(int color, int start, int end) {
        mColor = color;
        mStart = start;
        mEnd = end;
    }

    @Override
    public BaseEffect initAnimation() {
        if (mEffect == null) {
            mEffect = new HighLightEffect((TextView) mView, mColor, mStart, mEnd);
        }
        return mEffect;
    }
}
