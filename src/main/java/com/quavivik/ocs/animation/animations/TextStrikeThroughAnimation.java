/*
 * Keeps a type and a character range until initAnimation builds a TextStrikeThroughEffect from
 * them once; later calls return it. mView must be a TextView, or the cast throws
 * ClassCastException.
 */
package com.quavivik.ocs.animation.animations;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.TextStrikeThroughEffect;

/** Strikes through a range of the text. */
public class TextStrikeThroughAnimation extends BaseEffectAnimation {
    private final int mKind;
    private final int mStart;
    private final int mEnd;

    public TextStrikeThroughAnimation(int type, int start, int end) {
        mKind = type;
        mStart = start;
        mEnd = end;
    }

    @Override
    public BaseEffect initAnimation() {
        if (mEffect == null) {
            mEffect = new TextStrikeThroughEffect((TextView) mView, mKind, mStart, mEnd);
        }
        return mEffect;
    }
}
