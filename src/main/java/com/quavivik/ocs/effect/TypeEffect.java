/*
 * Reveals a TextView's text from the front as a percent goes from 0 to 1, by covering the
 * not-yet-shown tail with a TypeSpan in Color.TRANSPARENT. setPercent and update both turn the
 * percent into a prefix length and hand it to type, which rebuilds the text with one span from
 * that length to the stored end.
 */
package com.quavivik.ocs.effect;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.widget.TextView;

import com.quavivik.ocs.animation.parameter.Parameter;
import com.quavivik.ocs.animation.parameter.TypeWriterParameter;
import com.quavivik.ocs.effect.span.TypeSpan;

/**
 * 逐字逐词打字机效果
 * 
 * mode 为 1 时逐词出现，否则逐字出现
 */
public class TypeEffect extends BaseEffect {
    private CharSequence mText;

    private int mTotalCount;

    private TypeSpan mAlphaSpan;

    /**
     * 显示类型
     */
    private int mMode;

    private String[] mStr;

    /**
     * 逐词显示的词数
     */
    private int mTotalWord;

    public TypeEffect(TextView v) {
        super(v);

        mText = v.getText();
        // The length is taken once here, and later frames and update keep using it.
        mTotalCount = mText.length();
    }

    public TypeEffect(TextView v, int mode) {
        this(v);
        this.mMode = mode;

        if (mMode == 1) {
            mStr = mText.toString().split(" ");
            mTotalWord = mStr.length;
        }
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            return;
        }
        super.reset();
        Log.d("OCSAnimation", "TypeEffect reset !!!");
        setPercent(0f);
    }

    @Override
    public void setPercent(float percent) {
        if (mPercent == percent) {
            return;
        }
        super.setPercent(percent);

        int count = (int)(mTotalCount * percent);

        if (mMode == 1) {
            // Word mode rejoins the first words with single spaces to get a character count: text
            // "ab cd ef" at percent 0.7 gives 2 words, "ab cd", so characters 5..8 stay hidden.
            int i = (int)(mTotalWord * percent);

            StringBuilder sb = new StringBuilder();

            for (int j = 0; j < i; j++) {
                sb.append(mStr[j]);

                if (j != (i - 1)) {
                    sb.append(" ");
                }
            }

            count = sb.length();
        }

        type(count);

        // At percent 0 or below the whole view is hidden as well; above it the view gets back
        // mOriginalAlpha.
        mView.setAlpha(percent <= 0 ? 0f : mOriginalAlpha);
    }

    private void type(int count) {
        SpannableString spannable = new SpannableString(((TextView)mView).getText());

        // If the text has become shorter than the count or the stored length, nothing is changed.
        if (spannable.length() < count || spannable.length() < mTotalCount) {
            return;
        }

        if (mAlphaSpan != null) {
            spannable.removeSpan(mAlphaSpan);
        }

        // Once any text shows, all TypeSpans in the text are cleared, not only the last one set
        // here.
        if (count > 0) {
            TypeSpan[] alphaSpans = spannable.getSpans(0, spannable.length(), TypeSpan.class);

            for (int i = 0; i < alphaSpans.length; i++) {
                spannable.removeSpan(alphaSpans[i]);
            }
        }

        mAlphaSpan = new TypeSpan(Color.TRANSPARENT);
        spannable.setSpan(mAlphaSpan, count, mTotalCount, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView)mView).setText(spannable);
    }

    @Override
    public int getEffectType() {
        return 9;
    }

    @Override
    public void update(Parameter p) {
        if (mPercent < 0) {
            return;
        }

        if (p instanceof TypeWriterParameter) {
            mText = ((TextView)mView).getText();
            int count = (int)(mTotalCount * mPercent);

            if (mMode == 1) {
                int i = (int)(mTotalWord * mPercent);

                StringBuilder sb = new StringBuilder();

                for (int j = 0; j < i; j++) {
                    sb.append(mStr[j]);

                    if (j != (i - 1)) {
                        sb.append(" ");
                    }
                }

                count = sb.length();
            }
            type(count);
        }
    }
}
