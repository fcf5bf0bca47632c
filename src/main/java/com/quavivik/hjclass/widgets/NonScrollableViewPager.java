/*
 * A ViewPager with a switch for touch paging: when it is off, both the intercept and the touch
 * handlers return false, so swipes neither start a page drag nor reach the pager, while
 * setCurrentItem still changes pages.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager whose swiping can be turned off; pages then change only from code. */
public class NonScrollableViewPager extends ViewPager {

    private boolean slideEnabled = true;

    public NonScrollableViewPager(Context context) {
        super(context);
    }

    public NonScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideEnabled(boolean enabled) {
        slideEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With sliding off, this returns false without calling the parent, so children keep their
        // touches.
        return slideEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slideEnabled && super.onTouchEvent(ev);
    }
}
