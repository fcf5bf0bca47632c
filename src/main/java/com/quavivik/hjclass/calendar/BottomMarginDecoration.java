package com.quavivik.hjclass.calendar;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A margin of bottomMargin px below the last of itemCount rows (rows after it, such as a footer, come below the margin). */
public class BottomMarginDecoration extends RecyclerView.ItemDecoration {

    private final int bottomMargin;
    private int itemCount;

    public BottomMarginDecoration(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (itemCount > 0 && parent.getChildAdapterPosition(view) == itemCount - 1) {
            outRect.bottom = bottomMargin;
        }
    }
}
