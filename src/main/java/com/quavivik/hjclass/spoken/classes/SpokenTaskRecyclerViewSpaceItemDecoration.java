/*
 * Reserves a gap of space pixels under each row whose adapter position is below itemCount - 1, and
 * paints the divider drawable across that gap, between the parent's left and right padding.
 * itemCount starts at 0, so no gap appears until setItemCount is called, and it has to be updated
 * whenever the adapter's size changes.
 */
package com.quavivik.hjclass.spoken.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The gap between the spoken class home's rows: space pixels below every row but the last (the
 * adapter's count is kept in step through setItemCount), painted with the divider drawable.
 */
public class SpokenTaskRecyclerViewSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int space;
    private int itemCount;

    public SpokenTaskRecyclerViewSpaceItemDecoration(Context context, int dividerRes, int space) {
        this.divider = context.getResources().getDrawable(dividerRes);
        this.space = space;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    private boolean hasGapBelow(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        // With itemCount 5, positions 0 to 3 get a gap and position 4 does not; a view with no
        // adapter position (NO_POSITION, for example while it is being removed) gets none.
        return position != RecyclerView.NO_POSITION && position < itemCount - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasGapBelow(view, parent) ? space : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasGapBelow(child, parent)) {
                divider.setBounds(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + space);
                divider.draw(c);
            }
        }
    }
}
