package com.quavivik.ocs.effect.span;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/** Draws its characters with an alpha of 0..255 (of their own colour). */
public class AlphaSpan extends CharacterStyle implements UpdateAppearance {
    private final int mAlpha;

    public AlphaSpan(int alpha) {
        mAlpha = alpha;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setAlpha(tp.getAlpha() * mAlpha / 255);
    }
}
