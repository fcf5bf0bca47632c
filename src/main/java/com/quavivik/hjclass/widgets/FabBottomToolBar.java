package com.quavivik.hjclass.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A bar at the bottom of the screen (e.g. the class home's "task done" button) that slides up when
 * shown and down out of sight when hidden, over the set animation time.
 */
public class FabBottomToolBar extends FrameLayout {

    private long animationDuration = 300;

    public FabBottomToolBar(Context context) {
        super(context);
    }

    public FabBottomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        setBackgroundColor(color);
    }

    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    public void show() {
        animate().cancel();
        setVisibility(VISIBLE);
        setTranslationY(getHeight());
        animate().translationY(0).setDuration(animationDuration).setListener(null).start();
    }

    public void hide() {
        animate().cancel();
        animate().translationY(getHeight()).setDuration(animationDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }
        }).start();
    }
}
