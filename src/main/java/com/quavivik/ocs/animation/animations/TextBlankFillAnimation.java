/*
 * Keeps a character range until initAnimation builds a TextBlankFillEffect from it once, returning
 * that same effect later. mView must be a TextView, or the cast throws ClassCastException.
 */
package com.quavivik.ocs.animation.animations;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.TextBlankFillEffect;

/** Shows the fill text of a blank. */
public class TextBlankFillAnimation extends BaseEffectAnimation {
    private final int mStart;
    private final int mEnd;

    public TextBlankFillAnimation(int type, int start, int end) {
        mStart = start;
        mEnd = end;
    }

    @Override
    public BaseEffect initAnimation() {
        if (mEffect == null) {
            mEffect = new TextBlankFillEffect((TextView) mView, mStart, mEnd);
        }
        return mEffect;
    }
}
