/*
 * Paints a background colour span over a range of a TextView's text, or over all of it when no
 * valid range is set; the colour is yellow unless one is given. Each highlight copies the view's
 * current text into one shared builder, adds a new span and sets the builder back on the view.
 * Pausing drops any pending delayed clear, and resuming schedules a clear that removes the latest
 * span after duration.
 */
package com.quavivik.ocs.animation.anims.textanims;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

import com.quavivik.ocs.animation.anims.BaseAnimation;
import com.quavivik.ocs.animation.interfaces.IAnimation;

public class HighLightAnimation extends BaseAnimation implements IAnimation, Handler.Callback {

    private TextView textView = null;

    private int highLineColor = Color.YELLOW;

    private SpannableStringBuilder builder = new SpannableStringBuilder();

    private BackgroundColorSpan backgroundColorSpan = null;

    private int uStart = -1;

    private int uEnd = -1;

    private Handler mHandler = new Handler(this);



    public HighLightAnimation() {

    }

    /**
     * 高亮指定文字
     *
     * @param uStart 开始顺序
     * @param uEnd   结束顺序
     */
    public HighLightAnimation(int uStart, int uEnd) {
        this();
        this.uStart = uStart;
        this.uEnd = uEnd;
    }

    /**
     * 指定高亮颜色高亮指定文字
     *
     * @param highLineColor
     */
    public HighLightAnimation(int start, int end, int highLineColor) {
        this(start, end);
        this.highLineColor = highLineColor;
    }

    @Override
    public void initAnimation() {
        textView = (TextView) view;
    }

    @Override
    public void executeAnimation() {

        // The range is used only when uStart is 0 or more and uEnd is above 0; the defaults of -1
        // highlight the whole text.
        if (uStart >= 0 && uEnd > 0) {
            setHighLight(uStart, uEnd);
        } else {
            setHighLight();
        }
    }

    /**
     * 设置高亮显示
     */
    private void setHighLight() {
        backgroundColorSpan = new BackgroundColorSpan(highLineColor);
        builder.clear();
        // Clear and append rebuild the builder from whatever the view shows now, so the span
        // indices refer to that text.
        builder.append(textView.getText());
        builder.setSpan(backgroundColorSpan, 0, textView.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * 设置高亮显示
     *
     * @param start 起始位置
     * @param end   结束位置
     */
    private void setHighLight(int start, int end) {
        backgroundColorSpan = new BackgroundColorSpan(highLineColor);
        builder.clear();
        builder.append(textView.getText());
        builder.setSpan(backgroundColorSpan, start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * 延时清除高亮状态
     */
    private void clearLightAnimation() {
        // The clear runs after duration on the Handler's thread, and
        // removeCallbacksAndMessages(null) in pauseAnimation cancels it if it is still waiting.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                builder.removeSpan(backgroundColorSpan);
                textView.setText(builder);
            }
        }, duration);
    }

    @Override
    public void pauseAnimation() {
        isPaused = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void resumeAnimation() {
        isPaused = false;
        clearLightAnimation();
    }

    @Override
    public void cancelAnimation() {

    }

    @Override
    public void resetAnimation() {
        // Removes the latest span at once, without the delay used on resume.
        builder.removeSpan(backgroundColorSpan);
        textView.setText(builder);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Consumes any message; the delayed clear is posted as a Runnable, which does not reach
        // this method.
        return true;
    }
}
