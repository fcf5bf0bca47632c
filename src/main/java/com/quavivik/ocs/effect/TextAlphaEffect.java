/*
 * Sets the alpha of a character range of a TextView through an AlphaSpan, fading it in, out, or
 * down and back up as a percent moves. setPercent and update both turn the percent into an alpha
 * with getAlpha and pass it to setAlpha, which rebuilds the text with a new span in place of its
 * last one.
 */
package com.quavivik.ocs.effect;

import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import com.quavivik.ocs.animation.parameter.Parameter;
import com.quavivik.ocs.animation.parameter.TextAlphaParameter;
import com.quavivik.ocs.effect.span.AlphaSpan;

public class TextAlphaEffect extends BaseEffect {
    /**
     * 动画类型，1：淡入，2：淡出 6：闪烁
     */
    private int mType;

    /**
     * 包裹的文字开始的位置
     */
    private int mOrinStart;

    /**
     * 包裹的文字结束的位置
     */
    private int mOrinEnd;

    /**
     * 处理后实际文字开始的位置
     */
    private int mStart;

    /**
     * 处理后实际文字结束的位置
     */
    private int mEnd;

    /**
     * 最近一次设置的透明度 span
     */
    private AlphaSpan mSpan;

    /**
     * @param v
     * @param type 淡入type=1，淡出 type==2
     * @param start 文字开始位置
     * @param end 文字结束位置
     */
    public TextAlphaEffect(TextView v, int type, int start, int end) {
        super(v);

        CharSequence text = v.getText();
        this.mType = type;

        mOrinStart = start;
        mOrinEnd = end;

        // A negative start becomes 0 and a bad end becomes the text length; with 10 characters,
        // start 7 and end 4 fall back to 0..10.
        mStart = mOrinStart < 0 ? 0 : mOrinStart;
        mEnd = (mOrinEnd < 0 || mOrinEnd > text.length()) ? text.length() : mOrinEnd;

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

        // Percent 0 is posted to the view's queue, so it is applied later on the view's thread.
        mView.post(new Runnable() {
            @Override
            public void run() {
                setPercent(0f);
            }
        });
    }

    @Override
    public void setPercent(float percent) {
        if (mPercent == percent) {
            return;
        }
        super.setPercent(percent);

        setValue(getAlpha(mPercent));
    }

    /**
     * 直接使用 alpha 值设置透明度
     * 
     * @param alpha
     */
    public void setValue(int alpha) {
        setAlpha(alpha);
    }

    private void setAlpha(int alpha) {
        CharSequence text = ((TextView)mView).getText();

        // If the text has shrunk below the range, nothing changes, since setSpan would reject the
        // range.
        if (text.length() < mStart || text.length() < mEnd) {
            return;
        }

        SpannableString spannable = new SpannableString(text);
        // Removing the span set last time keeps frames from stacking spans on the range.
        if (mSpan != null) {
            spannable.removeSpan(mSpan);
        }

        AlphaSpan span = new AlphaSpan(alpha);
        spannable.setSpan(span, mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpan = span;

        if (text != null) {
            ((TextView)mView).setText(spannable);
        }
    }

    /**
     * With mOriginalAlpha 1, type 1 at 0.5 gives 127, type 2 at 0.25 gives 191, and type 6 gives
     * 127 at 0.25 and 0 at 0.5; other types give 0.
     */
    private int getAlpha(float percent) {
        int alpha = 0;

        if (mType == 1) {
            // alpha.percent --> viewAlpha, 0 ~ alpha.percent ~ alpha.viewAlpha
            alpha = (int)(mOriginalAlpha * percent * 255);
        } else if (mType == 2) {
            // alpha.percent --> viewAlpha, 0 ~ alpha.percent ~ alpha.viewAlpha
            alpha = (int)(mOriginalAlpha * (1 - percent) * 255);
        } else if (mType == 6) {
            // 闪烁
            alpha = (int)((percent <= 0.5 ? (1 - 2 * percent) * mOriginalAlpha
                    : (1 - (2 * (1 - percent))) * mOriginalAlpha) * 255);
        }

        return alpha;
    }

    @Override
    public int getEffectType() {
        return 13;
    }

    @Override
    public void update(Parameter p) {
        // Only the type changes, and the alpha is reapplied at the current percent.
        if (p == null || !(p instanceof TextAlphaParameter)) {
            return;
        }
        mType = ((TextAlphaParameter) p).type;
        setValue(getAlpha(mPercent));
    }

}
