/*
 * Draws a StrikethroughSpan over a growing part of a clamped character range of a TextView as a
 * percent goes from 0 to 1, and with type 1 removes the line once the percent reaches 1. One span
 * object, made in the constructor, is moved each frame by setValue.
 */
package com.quavivik.ocs.effect;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import com.quavivik.ocs.animation.parameter.Parameter;
import com.quavivik.ocs.animation.parameter.TextStrikeThroughParameter;

public class TextStrikeThroughEffect extends BaseEffect {
    /**
     * 动画类型，0：本行删除线，1：本行删除线,删除线全画完再消失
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

    private StrikethroughSpan mSpan;

    /**
     * @param v
     * @param type
     * @param start 文字开始位置
     * @param end 文字结束位置
     */
    public TextStrikeThroughEffect(TextView v, int type, int start, int end) {
        super(v);

        CharSequence text = v.getText();
        this.mType = type;

        mOrinStart = start;
        mOrinEnd = end;

        mStart = mOrinStart < 0 ? 0 : mOrinStart;
        mEnd = (mOrinEnd < 0 || mOrinEnd > text.length()) ? text.length() : mOrinEnd;

        if (mStart >= mEnd) {
            mStart = 0;
            mEnd = text.length();
        }
        mSpan = new StrikethroughSpan();
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            return;
        }
        super.reset();

        // Percent 0 is posted to the view's queue rather than applied at once.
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

        // Type 1 at percent 1 or more is sent as 0, which leaves an empty span and so no visible
        // line.
        setValue(mType == 1 && mPercent >= 1f ? 0f : mPercent);
    }

    /**
     * 直接使用百分比设置删除线的范围
     * 
     * @param percent
     */
    public void setValue(float percent) {

        CharSequence text = ((TextView)mView).getText();
        SpannableString spannable = new SpannableString(text);

        // The span is removed from the copy first, so setSpan places the one object at its new
        // extent.
        spannable.removeSpan(mSpan);

        int start = mStart < 0 ? 0 : mStart;
        // The end grows from mStart in proportion to the percent: with mStart 2, mEnd 12 and
        // percent 0.35, the line covers 2..5.
        int end = mStart + (int)((mEnd - mStart) * percent);
        end = end < 0 ? 0 : end;
        end = end > text.length() ? text.length() : end;
        // If the text has shrunk below mStart, the line covers the whole text instead.
        if (start > end) {
            start = 0;
            end = text.length();
        }
        
        spannable.setSpan(mSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (text != null) {
            ((TextView)mView).setText(spannable);
        }
    }


    @Override
    public int getEffectType() {
        return 17;
    }

    @Override
    public void update(Parameter p) {
        // Only the type is taken from the parameter, and the range stays as built. p.type is the
        // effect number (17), so the type is read from a TextStrikeThroughParameter only.
        if (p instanceof TextStrikeThroughParameter) {
            mType = ((TextStrikeThroughParameter) p).type;
        }

        setValue(mType == 1 && mPercent >= 1f ? 0f : mPercent);
    }
   

}
