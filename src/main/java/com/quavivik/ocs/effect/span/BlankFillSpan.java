package com.quavivik.ocs.effect.span;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/** The fill text of a blank: invisible (the blank keeps its room) until setShowText(true). */
public class BlankFillSpan extends CharacterStyle implements UpdateAppearance {
    private boolean mShowText;

    public void setShowText(boolean show) {
        mShowText = show;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        if (!mShowText) {
            tp.setColor(Color.TRANSPARENT);
        }
    }
}
