/*
 * Toggles a BlankFillSpan on a clamped character range of a TextView: a percent above 0 sets it to
 * show its text, and 0 or below sets it not to. setPercent and update both go through setValue,
 * which rebuilds the text with that span.
 */
package com.quavivik.ocs.effect;

import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import com.quavivik.ocs.animation.parameter.Parameter;
import com.quavivik.ocs.effect.span.BlankFillSpan;

public class TextBlankFillEffect extends BaseEffect {

    // 实际文字开始的位置
    private int mStart;

    // 实际文字结束的位置
    private int mEnd;

    private BlankFillSpan mSpan;

    public TextBlankFillEffect(TextView v, int start, int end) {
        super(v);

        CharSequence text = v.getText();

        mStart = start < 0 ? 0 : start;
        mEnd = end < 0 || end > text.length() ? text.length() : end;

        if (mStart >= mEnd) {
            mStart = 0;
            mEnd = text.length();
        }
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            return;
        }
        super.reset();

        // Percent 0 is applied at once, not posted to the view.
        setPercent(0f);
    }

    @Override
    public void setPercent(float percent) {
        if (mPercent == percent) {
            return;
        }
        super.setPercent(percent);

        setValue(mPercent);
    }

    /**
     * 根据百分比设置是否显示填空文字
     * 
     * @param percent
     */
    public void setValue(float percent) {
        CharSequence text = ((TextView)mView).getText();


        if (text.length() < mStart || text.length() < mEnd) {
            return;
        }

        SpannableString spannable = new SpannableString(text);

        // Every BlankFillSpan overlapping the range is removed, not only this effect's own, before
        // mSpan is added back.
        BlankFillSpan[] spans = spannable.getSpans(mStart, mEnd, BlankFillSpan.class);
        for(int i = 0; i < spans.length; i++) {
            spannable.removeSpan(spans[i]);
        }
        
        // One span object is made once and reused; only its show flag changes per frame.
        if(mSpan == null){
            mSpan = new BlankFillSpan();
        }
        mSpan.setShowText(percent > 0? true:false);

        mStart = mStart < 0 ? 0 : mStart;
        mEnd = (mEnd < 0 || mEnd > spannable.length()) ? spannable.length() : mEnd;

        if (mStart >= mEnd) {
            mStart = 0;
            mEnd = spannable.length();
        }
        spannable.setSpan(mSpan, mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (text != null) {
            ((TextView)mView).setText(spannable);
        }
    }

    @Override
    public int getEffectType() {
        return 18;
    }

    @Override
    public void update(Parameter p) {
        // The parameter is not read; the span is only reapplied at the current percent.
        setValue(mPercent);
    }
}
