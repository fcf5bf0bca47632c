/*
 * Wraps a window that, while minimized, takes every touch away from its children and moves itself
 * by changing its translation as the finger drags. A touch that never passes the system touch slop
 * becomes a click instead. Leaving the minimized state puts the window back at its laid-out
 * position. A static helper moves a view to the first or last place among its siblings.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/** The widget's window: while minimized it can be dragged by a finger; a tap is still a click. */
public class DragView extends RelativeLayout {
    private boolean minimized;
    private float downX;
    private float downY;
    private boolean dragging;
    /**
     * This is the distance in pixels a finger must move from the anchor before a drag starts.
     */
    private final int touchSlop;

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMinimized(boolean minimized) {
        this.minimized = minimized;
        if (!minimized) {
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    /** Drag enabled: the window can be dragged by a finger whether minimized or not. */
    public void setDragEnabled(boolean enabled) {
        // This only forwards to setMinimized, so disabling also resets the translation.
        setMinimized(enabled);
    }

    /**
     * Raises a window above its siblings (top) or puts it under them; false when it has no parent
     * or is already there.
     */
    public static boolean setViewZOrder(android.view.ViewGroup view, boolean top) {
        if (!(view.getParent() instanceof android.view.ViewGroup)) {
            return false;
        }
        android.view.ViewGroup parent = (android.view.ViewGroup) view.getParent();
        int index = parent.indexOfChild(view);
        // Example: with three children and the view at 0, top gives target 2. After the removal
        // two children remain, so index 2 appends the view at the end.
        int target = top ? parent.getChildCount() - 1 : 0;
        if (index == target) {
            return false;
        }
        parent.removeViewAt(index);
        parent.addView(view, target);
        return true;
    }

    public boolean isMinimized() {
        return minimized;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every touch while minimized sends the whole gesture to onTouchEvent, and
        // the children get none of it.
        return minimized || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!minimized) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves, and that would
                // shift coordinates local to it.
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Once past the slop, dragging stays true and every move applies its full delta.
                // Example: with a slop of 8, a move of 5 does nothing and a move of 10 shifts the
                // window 10 pixels.
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    setTranslationX(getTranslationX() + dx);
                    setTranslationY(getTranslationY() + dy);
                    // The anchor follows each applied step, so the next move adds only the new
                    // distance.
                    downX = event.getRawX();
                    downY = event.getRawY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only a gesture that never passed the slop clicks; a cancel falls to the default
                // case and does not click.
                if (!dragging) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }
}
