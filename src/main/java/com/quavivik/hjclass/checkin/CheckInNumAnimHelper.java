package com.quavivik.hjclass.checkin;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;

/**
 * The old check-in card's day counter: the total check-in days, or, for a check-in just made, the
 * day before counting up to the new total when played.
 */
public class CheckInNumAnimHelper {

    private final TextView numView;
    private int count;

    public CheckInNumAnimHelper(View root) {
        numView = (TextView) root.findViewById(R.id.tv_check_in_num);
    }

    /** Shows the count; with animate the count before this check-in shows until playAnimation. */
    public void setCount(int count, boolean animate) {
        this.count = count;
        numView.setText(String.valueOf(animate ? Math.max(0, count - 1) : count));
    }

    public void playAnimation() {
        ValueAnimator animator = ValueAnimator.ofInt(Math.max(0, count - 1), count);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                numView.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
