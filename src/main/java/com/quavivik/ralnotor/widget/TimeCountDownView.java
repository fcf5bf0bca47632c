/*
 * Shows a countdown overlay: a number that drops by one each second inside a ring that
 * TimeDownCircleLayout sweeps over the same span. When the count runs out, it shrinks the overlay
 * away and tells a TimeCountDownListener. Styled attributes set the starting count (3 if absent),
 * the background colour, the description text and whether the arrow shows. startAnim resets state
 * and starts both animations together. The ring's end callback, guarded by mCounting, starts the
 * dismiss animation, whose end hides the overlay and calls the listener.
 */
package com.quavivik.ralnotor.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.uikit.R;

public class TimeCountDownView extends RelativeLayout {

    private View mTimeDownLayout;
    private TextView mTimeDownDesc;

    private TimeDownCircleLayout mTimeDownCircleLayout;
    private TextView mTimeDownSecond;
    /**
     * Number currently shown; reset to mDefaultTimeCount on every start and decremented once per
     * repeat of the scale animation.
     */
    private int mTimeCount;
    private int mDefaultTimeCount;
    //倒计时用完后回调
    private TimeCountDownListener mTimeCountDownListener;
    private ObjectAnimator mCountScaleAnim;
    private ObjectAnimator mDismissAnim;
    /**
     * True only between startAnim and the ring's end, so the ring's end callback can tell a
     * natural finish from a cancel, which also reports end.
     */
    private boolean mCounting;

    public TimeCountDownView(Context context) {
        this(context, null);
    }

    public TimeCountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CCUK_TimeCountDownView);
        mDefaultTimeCount = typedArray.getInteger(R.styleable.CCUK_TimeCountDownView_timeDown_count, 3);
        mTimeCount = mDefaultTimeCount;
        boolean showArrow = typedArray.getBoolean(R.styleable.CCUK_TimeCountDownView_timeDown_show_arrow, false);
        int halfTranColor = typedArray.getColor(R.styleable.CCUK_TimeCountDownView_timeDown_background_color,
                context.getResources().getColor(R.color.cc_black_color7));
        String descText = typedArray.getString(R.styleable.CCUK_TimeCountDownView_timeDown_text);
        typedArray.recycle();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.cc_uikit_widget_time_down, this, true);
        mTimeDownLayout = contentView.findViewById(R.id.cc_time_down_layout);
        // The layout's background must be a GradientDrawable, or this cast throws; its fill is
        // replaced by the configured colour.
        GradientDrawable drawable = (GradientDrawable) mTimeDownLayout.getBackground();
        drawable.setColor(halfTranColor);
        mTimeDownDesc = contentView.findViewById(R.id.cc_time_down_desc);
        mTimeDownDesc.setText(descText);
        // Tapping the description skips the countdown: animations stop and the listener is called
        // at once, without the dismiss animation and without hiding the overlay.
        mTimeDownDesc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAnim();
                finishTimeCountDown();
            }
        });

        mTimeDownCircleLayout = contentView.findViewById(R.id.cc_time_down_circle_layout);
        mTimeDownCircleLayout.setTimeCount(mDefaultTimeCount);
        mTimeDownCircleLayout.setAnimationEndListener(new TimeDownCircleLayout.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // stopAnim clears mCounting before cancelling the sweep, so only a sweep that ran
                // to completion leads to the dismiss.
                if (mCounting) {
                    mCounting = false;
                    showDismissAnim();
                }
            }
        });
        mTimeDownSecond = contentView.findViewById(R.id.cc_time_down_second);
        mTimeDownSecond.setText(String.valueOf(mTimeCount));

        View arrow = contentView.findViewById(R.id.cc_time_down_arrow);
        arrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);
    }

    private void finishTimeCountDown() {
        if (mTimeCountDownListener != null) {
            mTimeCountDownListener.onTimeCountDownFinished();
        }
    }


    public void startAnim() {
        resetAnim();
        mCounting = true;
        mTimeDownCircleLayout.start();
        startTimeCountTextAnim();
    }

    private void resetAnim() {
        // Stopping first drops the old dismiss listener, so a pending dismiss cannot hide the
        // layout or report finish after the restart.
        stopAnim();
        // A finished dismiss leaves the layout at scale 0 and GONE; this scales it back and the
        // lines below make it visible.
        recoverTimeDownLayout();
        mTimeCount = mDefaultTimeCount;
        mTimeDownSecond.setText(String.valueOf(mTimeCount));
        mTimeDownLayout.setVisibility(VISIBLE);
    }

    public void stopAnim() {
        mCounting = false;
        if (mCountScaleAnim != null) {
            // Listeners go before cancel, since cancel would otherwise run the dismiss end handler
            // and report finish for a stopped countdown.
            mCountScaleAnim.removeAllListeners();
            mCountScaleAnim.cancel();
        }
        if (mDismissAnim != null) {
            mDismissAnim.removeAllListeners();
            mDismissAnim.cancel();
        }
        mTimeDownCircleLayout.stop();
        mTimeDownSecond.clearAnimation();
    }

    private void startTimeCountTextAnim() {
        // Ten values give nine equal intervals, so each second the number grows from 0 to full
        // size in the first ninth (about 111 ms) and then holds.
        PropertyValuesHolder animScaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1.f, 1.f, 1.f, 1.f, 1.f, 1.f, 1.f, 1.f, 1.f);
        PropertyValuesHolder animScaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1.f, 1.f, 1.f, 1.f, 1.f, 1.f, 1.f, 1.f, 1.f);

        ObjectAnimator countScaleAnim = ObjectAnimator.ofPropertyValuesHolder(mTimeDownSecond, animScaleX, animScaleY);
        countScaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        countScaleAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Each repeat marks one elapsed second: for a count of 3 the text reads 3, then 2
                // at 1 s, then 1 at 2 s, and the run ends at 3 s without showing 0.
                mTimeDownSecond.setText(String.valueOf(--mTimeCount));
            }
        });
        countScaleAnim.setDuration(1000);
        // count - 1 repeats give count one-second cycles, matching the ring's count * 1000 ms
        // sweep; a count of 0 gives -1, which ValueAnimator treats as INFINITE.
        countScaleAnim.setRepeatCount(mDefaultTimeCount - 1);
        mCountScaleAnim = countScaleAnim;
        countScaleAnim.start();
    }

    private void showDismissAnim() {
        //缩小直到消失
        PropertyValuesHolder animScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.f, 0.f);
        PropertyValuesHolder animScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.f, 0.f);
        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(mTimeDownLayout, animScaleX, animScaleY);
        scaleAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reached only after a natural finish, because stopAnim removes this listener
                // before cancelling.
                mTimeDownLayout.setVisibility(GONE);
                finishTimeCountDown();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        scaleAnim.setDuration(100);
        mDismissAnim = scaleAnim;
        scaleAnim.start();
    }

    //恢复时间倒计时界面
    private void recoverTimeDownLayout() {
        // Starts from 0, so the layout grows back in over 5 ms rather than jumping to full size.
        PropertyValuesHolder animScaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1.f);
        PropertyValuesHolder animScaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1.f);
        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(mTimeDownLayout, animScaleX, animScaleY);
        scaleAnim.setDuration(5);
        scaleAnim.start();
    }

    public void setTimeCountDownListener(TimeCountDownListener timeCountDownListener) {
        this.mTimeCountDownListener = timeCountDownListener;
    }

    public interface TimeCountDownListener {
        void onTimeCountDownFinished();
    }
}
