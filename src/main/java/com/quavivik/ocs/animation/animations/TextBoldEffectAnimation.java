/*
 * Keeps a character range until initAnimation builds a TextBoldEffect for it once and returns that
 * effect on later calls. mView must be a TextView, or the cast throws.
 */
package com.quavivik.ocs.animation.animations;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.TextBoldEffect;

/** Makes a range of the text bold. */
public class TextBoldEffectAnimation extends BaseEffectAnimation {
    private final int mStart;
    private final int mEnd;

    public TextBoldEffectAnimation(int start, int end) {
        mStart = start;
        mEnd = end;
    }

    @Override
    public BaseEffect initAnimation() {
        if (mEffect == null) {
            mEffect = new TextBoldEffect((TextView) mView, 1, mStart, mEnd);
        }
        return mEffect;
    }
}
