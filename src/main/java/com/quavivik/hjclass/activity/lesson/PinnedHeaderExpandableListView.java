/*
 * Draws one extra header view over an ExpandableListView and keeps it in step with scrolling. The
 * header comes from OnHeaderUpdateListener and is measured and laid out by the list itself. It is
 * drawn after the rows, so it sits on top of them. refreshHeader fills it for the first visible
 * group and shifts it up as the next group's row reaches it. The list stays its own scroll
 * listener and forwards to the one a caller sets, and touches that start on the header can be
 * routed to the header view.
 */
package com.quavivik.hjclass.activity.lesson;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * An expandable list whose first visible group's header stays pinned at the top while its
 * children scroll under it; a tap on the pinned header acts as a tap on that group.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /** Gives the header view and fills it for the group now at the top. */
    public interface OnHeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    private OnHeaderUpdateListener headerUpdateListener;
    private View headerView;
    private OnScrollListener scrollListener;
    /**
     * Only used as a flag here: non-null means header taps were asked for in
     * setOnGroupClickListener.
     */
    private OnGroupClickListener groupClickListener;
    /**
     * Decided on ACTION_DOWN and kept for the whole gesture, so the move and up events follow the
     * down to the header view.
     */
    private boolean touchInHeader;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        // The overridden setOnScrollListener only stores the caller's listener, so super's is
        // called to keep this view as the real listener. onScroll then refreshes the header and
        // forwards each event.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerUpdateListener = listener;
        // The header view is fetched once here. A null listener removes the header, and
        // requestLayout gets the new one measured and placed.
        headerView = listener == null ? null : listener.getPinnedHeader();
        requestLayout();
    }

    /** The group click listener; with clickHeader, a tap on the pinned header reaches it too. */
    public void setOnGroupClickListener(OnGroupClickListener listener, boolean clickHeader) {
        super.setOnGroupClickListener(listener);
        groupClickListener = clickHeader ? listener : null;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    /** Redraws the rows and the pinned header after check marks changed. */
    public void refreshCheckStatus() {
        invalidateViews();
        refreshHeader();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is not a real child, so it is measured here by hand. Without this its
            // size stays zero and nothing shows.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            refreshHeader();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the rows so it covers them. It is skipped when there is no adapter or no
        // group.
        if (headerView != null && getExpandableListAdapter() != null && getExpandableListAdapter().getGroupCount() > 0) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A down inside the header's height is taken only when header taps were requested and
            // there is at least one group.
            touchInHeader = headerView != null && groupClickListener != null && ev.getY() < headerView.getHeight()
                    && getExpandableListAdapter() != null && getExpandableListAdapter().getGroupCount() > 0;
        }
        if (touchInHeader) {
            return headerView.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private int firstVisibleGroup() {
        long pos = getExpandableListPosition(getFirstVisiblePosition());
        return ExpandableListView.getPackedPositionGroup(pos);
    }

    private void refreshHeader() {
        if (headerView == null || headerUpdateListener == null) {
            return;
        }
        int group = firstVisibleGroup();
        if (group >= 0) {
            headerUpdateListener.updatePinnedHeader(headerView, group);
        }
        headerView.setTranslationY(0);
        // Push-up effect: with a header 60 px high and the next group's row at top 40,
        // translationY becomes 40 - 60 = -20, so the header slides up as that row arrives. When
        // that row is off screen, getChildAt gives null and the header stays at 0.
        int next = getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group + 1));
        View nextView = getChildAt(next - getFirstVisiblePosition());
        if (nextView != null && nextView.getTop() < headerView.getHeight()) {
            headerView.setTranslationY(nextView.getTop() - headerView.getHeight());
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Skipped on an empty list, where there is no group to show.
        if (totalItemCount > 0) {
            refreshHeader();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
