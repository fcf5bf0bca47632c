/*
 * Draws section headers for a RecyclerView from tags supplied by an OnDataAdapter. getItemOffsets
 * reserves titleHeight above each item that starts a section, onDraw paints a title into that gap,
 * and onDrawOver paints the tag of the topmost visible item across the list's top. Until
 * setAdapter is called, and while isValidData returns true, no space is reserved and nothing is
 * drawn.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Section titles over a list: a title row above the first item of each tag, and the current tag pinned on top. */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    public interface OnDataAdapter {
        String getSuspensionTag(int position);

        boolean isShowSuspension(int position);

        /** True while there is no data to title. */
        boolean isValidData();

        int getCount();
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint();
    private final int padding;
    /**
     * Starts at 0, so titles take no space until setTitleHeight is called.
     */
    private int titleHeight;
    private OnDataAdapter adapter;

    public SuspensionDecoration(Context context) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
    }

    public void setTitleTextColor(int color) { textPaint.setColor(color); }
    public void setTitleBgColor(int color) { bgPaint.setColor(color); }
    public void setTitleHeight(int height) { titleHeight = height; }
    public void setAdapter(OnDataAdapter adapter) { this.adapter = adapter; }

    /** Whether the item at the position starts a section. */
    private boolean startsSection(int position) {
        // Positions out of range give false, including the -1 that getChildAdapterPosition returns
        // for views without an adapter position.
        if (adapter == null || adapter.isValidData() || position < 0 || position >= adapter.getCount()
                || !adapter.isShowSuspension(position)) {
            return false;
        }
        String tag = adapter.getSuspensionTag(position);
        // Example: with the tags A, A, B, positions 0 and 2 start sections and position 1 does
        // not. A null tag never starts one.
        return tag != null && (position == 0 || !tag.equals(adapter.getSuspensionTag(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the top is offset; this is the gap that onDraw fills.
        outRect.set(0, startsSection(parent.getChildAdapterPosition(view)) ? titleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (startsSection(position)) {
                // The title sits in the gap directly above the child, from its top minus
                // titleHeight down to its top.
                drawTitle(c, parent, child.getTop() - titleHeight, adapter.getSuspensionTag(position));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Pins the first visible child's tag even when that child does not start a section, so the
        // current section stays named while scrolling.
        if (parent.getChildCount() == 0 || adapter == null || adapter.isValidData()) return;
        int position = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (position < 0 || position >= adapter.getCount()) return;
        String tag = adapter.getSuspensionTag(position);
        if (tag != null) drawTitle(c, parent, parent.getPaddingTop(), tag);
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String tag) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + titleHeight, bgPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the text vertically using font metrics, where fm.top is negative. Example:
        // titleHeight 60, fm.top -30 and fm.bottom 8 give a baseline at top + (60 - 8 + 30) / 2 =
        // top + 41, placed 15dp in from the left padding.
        c.drawText(tag, parent.getPaddingLeft() + padding, top + (titleHeight - fm.bottom - fm.top) / 2, textPaint);
    }
}
