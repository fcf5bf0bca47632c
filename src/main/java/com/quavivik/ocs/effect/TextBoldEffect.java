package com.quavivik.ocs.effect;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import com.quavivik.ocs.animation.parameter.Parameter;
import com.quavivik.ocs.animation.parameter.TextBoldParameter;
import com.quavivik.ocs.effect.span.FontStyleSpan;

/**
 * Switches bold on or off for a range with a FontStyleSpan. The second argument is -1, while
 * TextItalicEffect passes -1 as the first.
 */
public class TextBoldEffect extends BaseEffect {
    /**
     * 动画类型，0：取消粗体，1：粗体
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
     * 最近一次设置的样式 span
     */
    private FontStyleSpan mSpan;

    /**
     * @param v
     * @param type 非粗体 type=0，粗体 type==1
     * @param start 文字开始位置
     * @param end 文字结束位置
     */
    public TextBoldEffect(TextView v, int type, int start, int end) {
        super(v);

        CharSequence text = v.getText();
        this.mType = type;

        mOrinStart = start;
        mOrinEnd = end;

        mStart = mOrinStart < 0 ? 0 : mOrinStart;
        // A negative or too-large end becomes the text length. Example: length 8 with end 12 gives
        // an end of 8.
        mEnd = (mOrinEnd < 0 || mOrinEnd > text.length()) ? text.length() : mOrinEnd;

        // An empty or inverted range falls back to the whole text.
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

        // The return to 0 is posted to the view's queue, so it runs after the current UI-thread
        // work.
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

        // With type 1, any percent above 0 means bold; otherwise the range is normal. There are
        // no steps in between.
        setValue(mType == 1 && mPercent > 0);
    }

    /**
     * 直接使用 boolean 值设置是否粗体
     * 
     * @param bold
     */
    public void setValue(boolean bold) {
        setFontStyle(bold);
    }

    private void setFontStyle(boolean bold) {
        CharSequence text = ((TextView)mView).getText();

        // If the text became shorter than the range, nothing is applied, so setSpan never gets
        // bounds past the end.
        if (text.length() < mStart || text.length() < mEnd) {
            return;
        }

        SpannableString spannable = new SpannableString(text);
        if (mSpan != null) {
            spannable.removeSpan(mSpan);
        }

        FontStyleSpan span = new FontStyleSpan(bold ? Typeface.BOLD : Typeface.NORMAL,
                -1);
        spannable.setSpan(span, mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpan = span;

        if (text != null) {
            ((TextView)mView).setText(spannable);
        }
    }

    @Override
    public int getEffectType() {
        return 15;
    }

    @Override
    public void update(Parameter p) {
        // Only the type is taken from the parameter, and the range stays as built. p.type is the
        // effect number (15), so the type is read from a TextBoldParameter only.
        if (p instanceof TextBoldParameter) {
            mType = ((TextBoldParameter) p).type;
        }
        setValue(mType == 1 && mPercent > 0);
    }

}
