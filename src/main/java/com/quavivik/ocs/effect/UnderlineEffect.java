/*
 * Animates a span over part of a TextView's text: each step copies the text into a
 * SpannableString, removes the span it placed last time, adds a fresh one from newSpan over the
 * first share of the range and sets the text back; subclasses change only the span.
 */
package com.quavivik.ocs.effect;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.quavivik.ocs.animation.parameter.Parameter;
import com.quavivik.ocs.animation.parameter.UnderlineParameter;

/** Draws an underline under start..end that grows from start as percent goes from 0 to 1. */
public class UnderlineEffect extends BaseEffect {
    protected int mStart;
    protected int mEnd;
    private CharacterStyle mSpan;

    public UnderlineEffect(TextView v, int start, int end) {
        super(v);
        setRange(start, end);
    }

    /**
     * A negative start becomes 0, a negative or too large end the text length, and an empty or
     * reversed range the whole text; for example 5..3 on ten characters becomes 0..10.
     */
    protected void setRange(int start, int end) {
        int length = ((TextView) mView).getText().length();
        mStart = start < 0 ? 0 : start;
        mEnd = (end < 0 || end > length) ? length : end;
        if (mStart >= mEnd) {
            mStart = 0;
            mEnd = length;
        }
    }

    protected CharacterStyle newSpan() {
        return new UnderlineSpan();
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            return;
        }
        super.reset();
        apply(0);
    }

    @Override
    public void setPercent(float percent) {
        if (mPercent == percent) {
            return;
        }
        super.setPercent(percent);
        apply(percent);
    }

    private void apply(float percent) {
        TextView view = (TextView) mView;
        SpannableString spannable = new SpannableString(view.getText());
        if (mSpan != null) {
            spannable.removeSpan(mSpan);
            mSpan = null;
        }
        // Example: range 2..12 at percent 0.35 rounds to 4 characters, so the span covers 2..6; at
        // -1, before any setPercent, no span is added.
        int end = mStart + Math.round((mEnd - mStart) * percent);
        if (percent > 0 && end > mStart && end <= spannable.length()) {
            mSpan = newSpan();
            spannable.setSpan(mSpan, mStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(spannable);
    }

    @Override
    public int getEffectType() {
        return 10;
    }

    @Override
    public void update(Parameter param) {
        if (param instanceof UnderlineParameter) {
            setRange(((UnderlineParameter) param).start, ((UnderlineParameter) param).end);
            apply(mPercent);
        }
    }
}
