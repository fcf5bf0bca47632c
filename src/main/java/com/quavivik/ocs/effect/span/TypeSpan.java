package com.quavivik.ocs.effect.span;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/** Colours the characters not yet typed (transparent hides them but keeps the layout). */
public class TypeSpan extends CharacterStyle implements UpdateAppearance {
    private final int mColor;

    public TypeSpan(int color) {
        mColor = color;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(mColor);
    }
}
