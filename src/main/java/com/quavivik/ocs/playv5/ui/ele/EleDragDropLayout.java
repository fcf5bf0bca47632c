/*
 * Lets the user drag any visible child with a finger. On a down it records the topmost child under
 * the finger and the finger's position. It steals the gesture on the first move only if a child
 * was found. Each later move adds the finger's travel to that child's translation. dragged, lastX
 * and lastY are shared between the two touch methods. resetDrag zeroes every child's translation.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/** Holds elements the learner can drag about; resetDrag puts them back where they were. */
public class EleDragDropLayout extends RelativeLayout {
    private View dragged;
    private float lastX;
    private float lastY;

    public EleDragDropLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            dragged = null;
            // Walks from the last child, which is drawn on top, so where children overlap the
            // front one is taken.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                // Bounds are shifted by translation because dragging moves only the translation,
                // not the layout position; a child at left 10, right 60 dragged 100 px is hit from
                // 110 to 160.
                if (child.getVisibility() == VISIBLE && ev.getX() >= child.getLeft() + child.getTranslationX()
                        && ev.getX() < child.getRight() + child.getTranslationX()
                        && ev.getY() >= child.getTop() + child.getTranslationY()
                        && ev.getY() < child.getBottom() + child.getTranslationY()) {
                    dragged = child;
                    break;
                }
            }
            lastX = ev.getX();
            lastY = ev.getY();
        }
        // A down is not intercepted, so a plain tap still reaches the child.
        return ev.getAction() == MotionEvent.ACTION_MOVE && dragged != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragged != null && ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Adds only the travel since the last event: lastX 50, x 58 moves the child 8 px
            // right.
            dragged.setTranslationX(dragged.getTranslationX() + ev.getX() - lastX);
            dragged.setTranslationY(dragged.getTranslationY() + ev.getY() - lastY);
            lastX = ev.getX();
            lastY = ev.getY();
        }
        return dragged != null;
    }

    public void resetDrag() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(0);
            getChildAt(i).setTranslationY(0);
        }
    }
}
