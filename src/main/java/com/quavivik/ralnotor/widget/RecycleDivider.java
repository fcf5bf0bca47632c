/*
 * Draws a divider drawable after each child of a RecyclerView. getItemOffsets reserves the room
 * for it and onDraw paints it into that room. The orientation picks the bottom or the right edge,
 * the margins inset the line along its length, and height sets its thickness in pixels.
 */
package com.quavivik.ralnotor.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A line under each row of a vertical list (or right of each column of a horizontal one), inset by margins. */
public class RecycleDivider extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;
    /**
     * Insets in pixels. Only left and right are used for a vertical list, and only top and bottom
     * for a horizontal one.
     */
    private int left, top, right, bottom;
    /**
     * Thickness in pixels, defaulting to 1. The same value both reserves the space and sizes the
     * drawn line, so the two stay aligned.
     */
    private int height = 1;

    public RecycleDivider(Drawable divider, int orientation) {
        this.divider = divider;
        this.orientation = orientation;
    }

    public void setMargin(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation value other than VERTICAL is treated as horizontal, both here and in
        // onDraw.
        if (orientation == RecyclerView.VERTICAL) outRect.set(0, 0, 0, height);
        else outRect.set(0, 0, height, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == RecyclerView.VERTICAL) {
                // Example: a parent 1080 px wide with no padding, left 32, right 16 and height 1
                // gives bounds from x 32 to 1064, and from the child's bottom to one pixel below
                // it.
                divider.setBounds(parent.getPaddingLeft() + left, child.getBottom(), parent.getWidth() - parent.getPaddingRight() - right, child.getBottom() + height);
            } else {
                divider.setBounds(child.getRight(), parent.getPaddingTop() + top, child.getRight() + height, parent.getHeight() - parent.getPaddingBottom() - bottom);
            }
            divider.draw(c);
        }
    }
}
