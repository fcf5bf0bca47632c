/*
 * Subclasses give each position a group name. getItemOffsets leaves room above each group's first
 * row, and onDrawOver paints the header into that room. Headers come from the callback and are
 * cached by position together with the group name they were built for. They are drawn on the
 * canvas, not added as child views, so they get no touch events. Rows with an empty group name get
 * neither a header nor spacing.
 */
package com.quavivik.hjclass.calendar;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Group headers of a list: the rows that share a group name (getGroupName) get one header view
 * (from the HeaderCallback, asked with the group's first position) drawn above the group's first
 * row, headerSpacing px above the header. When sticky, the header of the group at the top stays
 * pinned there until the next group's header pushes it out.
 */
public abstract class NormalDecoration extends RecyclerView.ItemDecoration {

    public interface HeaderCallback {
        View getHeaderView(int position);
    }

    private final boolean sticky;
    private final int headerSpacing;
    private HeaderCallback headerCallback;
    /**
     * Built headers keyed by their group's first position; headerGroups keeps the name each was
     * built for, so a header is rebuilt when the rows under that position change group.
     */
    private final Map<Integer, View> headers = new HashMap<>();
    private final Map<Integer, String> headerGroups = new HashMap<>();

    public NormalDecoration(boolean sticky, int headerSpacing) {
        this.sticky = sticky;
        this.headerSpacing = headerSpacing;
    }

    public abstract String getGroupName(int position);

    public void setHeaderCallback(HeaderCallback headerCallback) {
        this.headerCallback = headerCallback;
    }

    private boolean isFirstOfGroup(int position) {
        String name = getGroupName(position);
        // A row starts a group when its name is non-empty and differs from the row before; with
        // names A, A, B, positions 0 and 2 start groups.
        return !TextUtils.isEmpty(name) && (position == 0 || !name.equals(getGroupName(position - 1)));
    }

    /** The group's header, measured to the list's width; null without a callback or view. */
    private View header(RecyclerView parent, int position) {
        View header = headers.get(position);
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // A cached header is thrown away when the list width has changed or the position's group
        // name is no longer the one it was built for.
        if (header != null && (header.getMeasuredWidth() != width
                || !TextUtils.equals(getGroupName(position), headerGroups.get(position)))) {
            header = null;
        }
        if (header == null && headerCallback != null) {
            header = headerCallback.getHeaderView(position);
            if (header == null) {
                return null;
            }
            // Measured to the exact width with unbounded height, then laid out at the origin so
            // draw() has a size; onDrawOver moves it into place by translating the canvas.
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(position, header);
            headerGroups.put(position, getGroupName(position));
        }
        return header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstOfGroup(position)) {
            View header = header(parent, position);
            // Room for the spacing plus the header; when no header comes back, only the spacing is
            // kept free.
            outRect.top = headerSpacing + (header == null ? 0 : header.getMeasuredHeight());
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || TextUtils.isEmpty(getGroupName(position))) {
                continue;
            }
            boolean first = isFirstOfGroup(position);
            // Rows inside a group are skipped, except the topmost visible child when sticky, which
            // draws its group's header.
            if (!first && !(sticky && i == 0)) {
                continue;
            }
            int groupStart = position;
            // Walks back to the group's first position, where the header is cached; it stops at a
            // row with a name, at position 0 at the latest.
            while (!isFirstOfGroup(groupStart)) {
                groupStart--;
            }
            View header = header(parent, groupStart);
            if (header == null) {
                continue;
            }
            // Puts the header just above the row, in the room getItemOffsets left free;
            // headerSpacing lies above it.
            int top = child.getTop() - header.getMeasuredHeight();
            if (sticky && i == 0) {
                top = Math.max(0, top);
                View next = parent.getChildAt(1);
                if (next != null && parent.getChildAdapterPosition(next) != RecyclerView.NO_POSITION
                        && isFirstOfGroup(parent.getChildAdapterPosition(next))) {
                    // When the second child starts a group, the pinned header moves up as that
                    // group's header comes in, taking this header's height for both. E.g. height
                    // 40 and spacing 10: next top 150 gives 60, so it stays at 0; next top 70
                    // gives -20, so it is pushed 20 px up.
                    top = Math.min(top, next.getTop() - headerSpacing - 2 * header.getMeasuredHeight());
                }
            }
            // save and restore keep the translation from reaching later drawing on the same
            // canvas.
            c.save();
            c.translate(left, top);
            header.draw(c);
            c.restore();
        }
    }
}
