/*
 * Makes an `AppBarLayout` stop its own fling as soon as nested content starts scrolling. The
 * attribute constructor creates an `OverScroller` and writes it by reflection into the `mScroller`
 * field of the superclass's superclass, so the base fling runs on a scroller this class holds.
 * `onNestedPreScroll` then aborts that fling, and stops non-touch nested scrolling when the
 * top/bottom offset is 0. Touch events pass through `handleTouchEvent` to the base behaviour
 * unchanged.
 */
package com.quavivik.hjclass.widgets.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.lang.reflect.Field;

public class CustomBehavior extends AppBarLayout.Behavior {

    private OverScroller scroller;

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return handleTouchEvent(parent, child, ev);
    }

    /**
     * Creates no scroller, so `scroller` stays null and `onNestedPreScroll` skips the abort.
     */
    public CustomBehavior() {
        super();
    }

    public CustomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    private void initScroller(Context context) {
        if (scroller != null) {
            return;
        }
        scroller = new OverScroller(context);

        // Inject our own scroller into the grandparent's "mScroller" so its fling can be aborted here
        try {
            // If the field is missing or inaccessible the exception is swallowed. The base class
            // then keeps its own scroller, and aborting this one changes nothing.
            Class clazzHeaderBehavior = this.getClass().getSuperclass().getSuperclass();
            Field fieldScroller = clazzHeaderBehavior.getDeclaredField("mScroller");
            fieldScroller.setAccessible(true);
            fieldScroller.set(this, scroller);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // A running app-bar fling is cut off first, so the content's scroll takes over at once.
        if (scroller != null && scroller.computeScrollOffset()) {
            scroller.abortAnimation();
        }
        // A non-touch (fling) scroll from the child is stopped when the app bar offset is 0,
        // rather than continuing to feed pre-scroll.
        if (type == ViewCompat.TYPE_NON_TOUCH && getTopAndBottomOffset() == 0) {
            ViewCompat.stopNestedScroll(target, type);
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    public boolean handleTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        switch (ev.getActionMasked()) {
        }
        // Every action ends in the base behaviour's touch handling, so dragging the bar works as
        // usual.
        return super.onTouchEvent(parent, child, ev);
    }
}
