/*
 * Applies fake bold and a skew for italic to both the drawing and the measuring paint, so text is
 * laid out with the widths it is drawn with.
 */
package com.quavivik.ocs.effect.span;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/** Bold (Typeface.BOLD / NORMAL) and italic (1 / 0) for its characters; -1 leaves that one as it is. */
public class FontStyleSpan extends MetricAffectingSpan {
    private final int mStyle;
    private final int mItalic;

    public FontStyleSpan(int style, int italic) {
        mStyle = style;
        mItalic = italic;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        apply(tp);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        apply(tp);
    }

    private void apply(TextPaint tp) {
        if (mStyle != -1) {
            tp.setFakeBoldText(mStyle == Typeface.BOLD);
        }
        if (mItalic != -1) {
            // -0.25 slants glyphs to the right; 0 removes any slant already on the paint.
            tp.setTextSkewX(mItalic == 1 ? -0.25f : 0f);
        }
    }
}
