/*
 * Types a TextView's text onto the screen a step at a time by setting ever longer prefixes of it,
 * timed by a Handler that calls back into this class. initAnimation must run first to capture the
 * text and its length. executeAnimation then picks the delay per step from duration and
 * currentTime, and each step either schedules the next or, at full length, reports completion.
 * Pausing only stops new steps from being scheduled, and resuming runs a step at once.
 */
package com.quavivik.ocs.animation.anims.textanims;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.quavivik.ocs.animation.anims.BaseAnimation;
import com.quavivik.ocs.animation.interfaces.IAnimation;

/**
 * @ClassName: TypeWriterAnimation
 * @Description: 文字打字动画 支持暂停、停止、重置、继续播放
 */
public class TypeWriterAnimation extends BaseAnimation implements
        IAnimation, Handler.Callback {

    /**
     * 执行动画视图
     */
    private TextView textView = null;

    /**
     * 本次已打出的字数
     */
    private int mCount = 0;

    /**
     * 文本
     */
    private CharSequence mCharSequence = null;

    /**
     * 文本总字数
     */
    private int mTotalCount = 0;

    /**
     * 一个字一个字打字标记
     */
    private boolean isRunning = false;

    /**
     * 步长
     */
    private int mStepValue = 1;

    /**
     * 已经显示字的长度
     */
    private int currentCount = 0;

    /**
     * 定时器执行的时间间隔
     */
    private long delay = 0;

    private Handler mHandler = new Handler(this);

    public TypeWriterAnimation() {

    }

    @Override
    public void initAnimation() {
        textView = (TextView) view;
        mCharSequence = textView.getText();
        mTotalCount = mCharSequence.length();
    }

    @Override
    public void executeAnimation() {
        if (ocsAnimationListener != null) {
            ocsAnimationListener.onStart(this);
        }
        if (currentTime >= duration) {
            setText();
        } else if (currentTime > 0) {
            // Starting mid-way skips the share of text already due: with duration 1000,
            // currentTime 400 and 20 characters, 8 show at once and the other 12 come every 600 /
            // 12 = 50 ms.
            currentCount = (int) (((float)currentTime / (float)duration) * mTotalCount);
            mCount = 0;
            delay = (duration - currentTime) / (mTotalCount - currentCount);
            typeAnimation();
        } else {
            mCount = 0;
            delay = duration / (mTotalCount - currentCount);
            typeAnimation();
        }

    }


    /**
     * 设置完整的字
     */
    private void setText() {
        textView.setText(mCharSequence);
    }

    /**
     * 逐个字动画
     */
    private void typeAnimation() {

        isRunning = true;
        mCount += mStepValue;
        // mCount counts characters past the skipped currentCount and is capped at what remains, so
        // the prefix never runs past the end of the text.
        if (mCount >= mTotalCount - currentCount) {
            mCount = mTotalCount - currentCount;
        }
        CharSequence charSequence = mCharSequence.subSequence(0,
                currentCount + mCount);
        if (charSequence != null) {
            textView.setText(charSequence);
        }
        if (mCount < mTotalCount - currentCount) {
            // A step that runs while paused still shows its text but queues no next step, so the
            // chain stops until resume.
            if (!isPaused) {
                mHandler.sendEmptyMessageDelayed(0, delay);
            }
        } else {
            mHandler.removeCallbacksAndMessages(this);
            isRunning = false;
            if (ocsAnimationListener != null) {
                ocsAnimationListener.onComplete(this);
            }
        }
    }

    @Override
    public void pauseAnimation() {
        isPaused = true;
    }

    @Override
    public void resumeAnimation() {

        isPaused = false;
        // Drops a step already queued so that resume does not start a second chain beside it.
        mHandler.removeMessages(0);
        if (mCount <= mTotalCount - currentCount) {
            typeAnimation();
        }
    }

    @Override
    public void cancelAnimation() {
        mHandler.removeMessages(0);
        isRunning = false;
        // Cancel shows the whole text rather than leaving it partly typed.
        textView.setText(mCharSequence);
        if (ocsAnimationListener != null) {
            ocsAnimationListener.onCancel(this);
        }
    }

    @Override
    public void resetAnimation() {

    }

    @Override
    public boolean isPaused() {
        return isPaused;
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public boolean handleMessage(Message msg) {
        typeAnimation();
        return true;
    }
}
