/*
 * Keeps a type and a character range until initAnimation builds a TextAlphaEffect from them once
 * and reuses it after that. mView must be a TextView, or the cast throws ClassCastException.
 */
package com.quavivik.ocs.animation.animations;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.TextAlphaEffect;

/** Fades a range of the text. */
public class TextAlphaEffectAnimation extends BaseEffectAnimation {
    private final int mKind;
    private final int mStart;
    private final int mEnd;

    public TextAlphaEffectAnimation(int type, int start, int end) {
        mKind = type;
        mStart = start;
        mEnd = end;
    }

    @Override
    public BaseEffect initAnimation() {
        if (mEffect == null) {
            mEffect = new TextAlphaEffect((TextView) mView, mKind, mStart, mEnd);
        }
        return mEffect;
    }
}
