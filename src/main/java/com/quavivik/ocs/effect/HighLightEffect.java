/*
 * Reuses the underline effect's range clamping and growing span, swapping in a BackgroundColorSpan
 * of mColor and reporting effect number 11.
 */
package com.quavivik.ocs.effect;

import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.widget.TextView;

import com.quavivik.ocs.animation.parameter.HighLightParameter;
import com.quavivik.ocs.animation.parameter.Parameter;

/** Lays a background colour over start..end, growing from start as percent goes from 0 to 1. */
public class HighLightEffect extends UnderlineEffect {
    private int mColor;

    public HighLightEffect(TextView v, int color, int start, int end) {
        super(v, start, end);
        mColor = color;
    }

    @Override
    protected CharacterStyle newSpan() {
        return new BackgroundColorSpan(mColor);
    }

    @Override
    public int getEffectType() {
        return 11;
    }

    @Override
    public void update(Parameter param) {
        if (param instanceof HighLightParameter) {
            mColor = ((HighLightParameter) param).color;
            setRange(((HighLightParameter) param).start, ((HighLightParameter) param).end);
            // Setting mPercent to -1 first defeats the equal-percent early return in setPercent,
            // so the span is rebuilt with the new colour and range at the same progress.
            float p = mPercent;
            mPercent = -1;
            setPercent(p);
        }
    }
}
