/*
 * Keeps a character range until initAnimation builds a TextItalicEffect for it once and returns
 * that effect on later calls. mView must be a TextView, or the cast throws.
 */
package com.quavivik.ocs.animation.animations;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.TextItalicEffect;

/** Makes a range of the text italic. */
public class TextItalicEffectAnimation extends BaseEffectAnimation {
    private final int mStart;
    private final int mEnd;

    public TextItalicEffectAnimation(int start, int end) {
        mStart = start;
        mEnd = end;
    }

    @Override
    public BaseEffect initAnimation() {
        if (mEffect == null) {
            mEffect = new TextItalicEffect((TextView) mView, 1, mStart, mEnd);
        }
        return mEffect;
    }
}
