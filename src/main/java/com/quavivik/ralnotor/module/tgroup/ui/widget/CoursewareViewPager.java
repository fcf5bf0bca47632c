/*
 * Pages courseware images with extra touch rules on top of the standard pager. Every event first
 * passes through a tap detector in dispatchTouchEvent, so a single tap reaches the visibility
 * callback even while the pager is locked or a child handles the touch. The lock and the forbid
 * flag are checked in both onInterceptTouchEvent and onTouchEvent through blocked, which stores
 * the down position that later moves are measured against.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import o.LiveControlCallback;

/**
 * The pager of a courseware's page images. A tap tells the live room (its bars show or hide); while locked (drawing)
 * it can't be swiped, and with left scrolling forbidden it can't be swiped back to an earlier page.
 */
public class CoursewareViewPager extends ViewPager {
    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h);
    }

    private LiveControlCallback visiableChangedListener;
    private OnSizeChangedListener onSizeChangedListener;
    private boolean lock;
    private boolean forbidLeftScrollable;
    private float downX;
    private final GestureDetector tapDetector;

    public CoursewareViewPager(Context context) {
        this(context, null);
    }

    public CoursewareViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (visiableChangedListener != null) {
                    visiableChangedListener.onVisibleChanged();
                }
                // The detector's result is ignored by dispatchTouchEvent, so this return value
                // changes nothing in how touches are dispatched.
                return false;
            }
        });
    }

    public void setVisiableChangedListener(LiveControlCallback listener) {
        this.visiableChangedListener = listener;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.onSizeChangedListener = listener;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setForbidLeftScrollable(boolean forbid) {
        this.forbidLeftScrollable = forbid;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h);
        }
    }

    /** A drag towards the earlier page (finger to the right) while that is forbidden. */
    private boolean blocked(MotionEvent ev) {
        // Each gesture's down point is kept, and later moves are compared with it rather than with
        // the previous move.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            return false;
        }
        // Example: after a down at x=100, a move to x=120 is blocked while forbidden and a move to
        // x=80 is not. Going right of 100 again is blocked again, even after a leftward drag.
        return forbidLeftScrollable && ev.getX() > downX;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the events with the page's children instead of starting a swipe.
        if (lock || blocked(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true swallows the event, so the pager never scrolls and the touch does not
        // bubble up to the parent.
        if (lock || blocked(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
