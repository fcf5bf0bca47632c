/*
 * Recolors a character range of a TextView step by step from its existing colors toward mTextColor
 * as a percent goes from 0 to 1. When the percent first rises above 0 the text is copied into
 * mOriginalText, and each frame reads that copy's ForegroundColorSpans in the range and lays a
 * blended span over each, or one blended span over the whole range when there are none. The spans
 * it added are kept in mColorSpans so the next frame, and a percent of 0 or below, can remove
 * exactly those. update swaps the target color and range mid-animation.
 */
package com.quavivik.ocs.effect;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.quavivik.ocs.animation.parameter.Parameter;
import com.quavivik.ocs.animation.parameter.TextColorParameter;

public class TextColorEffect extends BaseEffect {
    /**
     * 原始文字内容
     */
    private CharSequence mOriginalText;

    /**
     * 原始文字颜色
     */
    private int mOriginalColor = -1;

    /**
     * 改色文字颜色
     */
    private int mTextColor;

    /**
     * 记录当前 span 信息
     */
    private ForegroundColorSpan[] mColorSpans;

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
     * A negative start becomes 0, a negative or too large end becomes the text length, and an
     * empty or inverted range covers the whole text.
     */
    public TextColorEffect(TextView v, int textColor, int start, int end) {
        super(v);

        CharSequence text = v.getText();

        mOrinStart = start;
        mOrinEnd = end;
        mTextColor = textColor;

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
        setPercent(0f);
    }

    @Override
    public void setPercent(float percent) {
        if (mPercent == percent) {
            return;
        }

        // The text is captured as the original when percent goes above 0 from 0 or below, so the
        // spans this effect adds on later frames are not captured.
        if (percent > 0f) {
            // mPercent still holds the previous frame's value here, because super.setPercent runs
            // only after this check.
            if (mOriginalText == null || mPercent <= 0f) {
                mOriginalText = SpannableString.valueOf(((TextView)mView).getText());
            }
        }

        super.setPercent(percent);

        // Percent 0 or below removes this effect's spans instead of blending at 0.
        if (percent <= 0) {
            resetTextColor();
        } else {
            setTextColor();
        }
    }

    private void setTextColor() {
        // The original is captured as a Spanned copy, so plain text is recolored too: having no
        // color spans, it takes the single-span branch below.
        if (mOriginalText instanceof Spanned) {
            // 记录原始文字颜色信息
            ForegroundColorSpan[] span = ((Spanned)mOriginalText).getSpans(mStart, mEnd,
                    ForegroundColorSpan.class);

            CharSequence text = ((TextView)mView).getText();
            SpannableString spannable = new SpannableString(text);

            if (span != null && span.length > 0) {
                int fixedLen = 0;
                if (mColorSpans != null) {
                    // mColorSpans 只有在渐变中生成 span，所以复原时删除 span，避免影响其他动画
                    for (int i = 0; i < mColorSpans.length; i++) {
                        spannable.removeSpan(mColorSpans[i]);
                    }
                }

                if (mColorSpans != null) {
                    fixedLen = span.length;
                } else {
                    fixedLen = span.length;
                }

                // The array is sized from the captured spans.
                mColorSpans = new ForegroundColorSpan[fixedLen];

                for (int i = 0; i < fixedLen; i++) {
                    // Positions come from the captured copy, so a color span that starts before
                    // mStart is recolored over its full extent.
                    int start = ((Spanned)mOriginalText).getSpanStart(span[i]);
                    int end = ((Spanned)mOriginalText).getSpanEnd(span[i]);

                    int currentColor = getCurrentColor(mPercent, span[i].getForegroundColor(),
                            mTextColor);
                    mColorSpans[i] = new ForegroundColorSpan(currentColor);

                    // A span is set only if the current text still reaches its end, and each one
                    // is blended from its own original color.
                    if (text.length() >= start && text.length() >= end) {
                        spannable.setSpan(mColorSpans[i], start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    ((TextView)mView).setText(spannable);
                }

            } else {
                if (mColorSpans != null && mColorSpans.length > 0) {
                    // 删除旧 span 信息
                    spannable.removeSpan(mColorSpans[0]);
                }

                mColorSpans = new ForegroundColorSpan[1];

                // With no color span to start from, the blend begins at color 0, all components
                // zero, so at percent 0.5 toward opaque white it gives alpha 127 and 127 in each
                // channel.
                int currentColor = getCurrentColor(mPercent, 0, mTextColor);
                mColorSpans[0] = new ForegroundColorSpan(currentColor);

                if (text.length() >= mStart && text.length() >= mEnd) {
                    spannable.setSpan(mColorSpans[0], mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ((TextView)mView).setText(spannable);
            }
        }
    }

    private void resetTextColor() {
        CharSequence text = ((TextView)mView).getText();
        SpannableString spannable = new SpannableString(text);

        // Only the spans this effect added are removed; spans that were already in the text stay.
        if (mColorSpans != null) {
            for (int i = 0; i < mColorSpans.length; i++) {
                spannable.removeSpan(mColorSpans[i]);
            }
        }
        mColorSpans = null;
        ((TextView)mView).setText(spannable);
    }

    /**
     * Each of alpha, red, green and blue moves linearly and truncates: from opaque red to opaque
     * blue at percent 0.5, red is 127, blue is 127 and alpha stays 255.
     */
    private int getCurrentColor(float percent, int currentColor, int color) {
        int startRed = Color.red(currentColor);
        int startBlue = Color.blue(currentColor);
        int startGreen = Color.green(currentColor);
        int startAlpha = Color.alpha(currentColor);
        int endRed = Color.red(color);
        int endBlue = Color.blue(color);
        int endGreen = Color.green(color);
        int endAlpha = Color.alpha(color);

        int currentRed = (int)(startRed + (endRed - startRed) * percent);
        int currentBlue = (int)(startBlue + (endBlue - startBlue) * percent);
        int currentGreen = (int)(startGreen + (endGreen - startGreen) * percent);
        int currentAlpha = (int)(startAlpha + (endAlpha - startAlpha) * percent);

        int current = Color.argb(currentAlpha, currentRed, currentGreen, currentBlue);
        return current;
    }

    @Override
    public int getEffectType() {
        return 12;
    }

    @Override
    public void update(Parameter parameter) {
        if (parameter instanceof TextColorParameter) {
            TextColorParameter p = (TextColorParameter)parameter;

            // At 0 or below the parameter is not read; this effect's spans are just removed.
            if (mPercent <= 0) {
                resetTextColor();
            } else {
                mTextColor = p.color;

                // The new range is clamped against the length of the captured copy mOriginalText
                // rather than the current text.
                mStart = p.start < 0 ? 0 : p.start;
                mEnd = (p.end < 0 || p.end > mOriginalText.length()) ? mOriginalText.length()
                        : p.end;

                if (mStart >= mEnd) {
                    mStart = 0;
                    mEnd = mOriginalText.length();
                }

                setTextColor();
            }
        }
    }
}
