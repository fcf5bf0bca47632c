/*
 * Page pager whose touch handling only feeds a GestureDetector. Events arrive both through
 * interception, which never claims them so children still get touches, and through onTouchEvent,
 * which consumes them. ViewPager's own paging never sees the events, so only onFling can lead to a
 * page turn. It does so by calling the swipe listener.
 */
package com.quavivik.ocs.playv5.ui.page;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;


/**
 * The pager of a lesson's pages. It does not move by itself when swiped: a horizontal fling is
 * reported to the swipe listener, which decides whether to turn the page.
 */
public class OCSViewPager extends ViewPager {

    public interface OnSwipeListener {
        void onSwipeNext();

        void onSwipePrevious();
    }

    private OnSwipeListener swipeListener;
    private final GestureDetector detector;

    public OCSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Ignores a fling when no listener is set, the down event is missing, or the
                // motion is more vertical than horizontal.
                if (swipeListener == null || e1 == null || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                // A negative horizontal velocity means the finger moved left, which asks for the
                // next page.
                if (velocityX < 0) {
                    swipeListener.onSwipeNext();
                } else {
                    swipeListener.onSwipePrevious();
                }
                return true;
            }
        });
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    public void addPageChangeListener(OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }

    public int getCurrentIndex() {
        return getCurrentItem();
    }

    public OCSPagerAdapter getPagerAdapter() {
        return (OCSPagerAdapter) getAdapter();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        // Consumes every event so the detector sees the whole gesture, and skips the super call so
        // the pager never drags.
        return true;
    }
}
