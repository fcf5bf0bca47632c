/*
 * Reserves space after each child in getItemOffsets and paints a rectangle of that size in onDraw,
 * so both methods must see the same height. Set the height before layout. Orientation 1 draws a
 * line under each row across the list's padded width. Any other value draws a vertical line to the
 * right of each item, inset from its top and bottom.
 */
package common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A thin line under each row of a vertical list (orientation 1), inset by the padding on both sides. */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int orientation;
    /**
     * Thickness in pixels, 1 by default.
     */
    private int dividerHeight = 1;
    private int dividerPadding;

    public ListDividerDecoration(int orientation) {
        this.orientation = orientation;
        paint.setColor(Color.parseColor("#E5E5E5"));
    }

    public void setDividerHeight(int height) {
        dividerHeight = height;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setDividerPadding(int padding) {
        dividerPadding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 1) {
            // The bottom offset equals the line's height, so the rectangle drawn from the child's
            // bottom fills exactly that gap.
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == 1) {
                // For example, with a width of 1080, no list padding and dividerPadding 16, the
                // line runs from x 16 to x 1064.
                c.drawRect(parent.getPaddingLeft() + dividerPadding, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight() - dividerPadding, child.getBottom() + dividerHeight, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop() + dividerPadding, child.getRight() + dividerHeight,
                        child.getBottom() - dividerPadding, paint);
            }
        }
    }
}
