/*
 * Scrolls content larger than itself on both axes. onMeasure lets children keep their own size.
 * The content extent is the largest child right or bottom edge. A move beyond the touch slop is
 * intercepted only when some axis overflows. onTouchEvent then scrolls by the finger's travel,
 * clamped to the content bounds. The scroll range overrides size the scroll bars from the same
 * extent.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/** Scrolls its content both ways: a drag moves it within the content's bounds. */
public class DoubleScrollView extends FrameLayout {
    private float lastX;
    private float lastY;

    public DoubleScrollView(Context context) {
        this(context, null);
    }

    public DoubleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(true);
        setVerticalScrollBarEnabled(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // children keep their own size, larger than the window if they are
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // A positive width or height is used exactly; match_parent and wrap_content (negative
            // values) become 0 UNSPECIFIED, so the child picks its own size.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(lp.width, 0), lp.width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(Math.max(lp.height, 0), lp.height > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED));
        }
    }

    private int contentWidth() {
        int w = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // Uses the right edge, so a child's offset from the left counts toward the extent.
            w = Math.max(w, getChildAt(i).getRight());
        }
        return w;
    }

    private int contentHeight() {
        int h = 0;
        for (int i = 0; i < getChildCount(); i++) {
            h = Math.max(h, getChildAt(i).getBottom());
        }
        return h;
    }

    public boolean canScrollHorizontally() {
        return contentWidth() > getWidth();
    }

    public boolean canScrollVertically() {
        return contentHeight() > getHeight();
    }

    @Override
    public boolean awakenScrollBars() {
        return super.awakenScrollBars();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        // Never smaller than the view, so content that fits shows a full-length bar.
        return Math.max(contentWidth(), getWidth());
    }

    @Override
    protected int computeVerticalScrollRange() {
        return Math.max(contentHeight(), getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Remembers where the gesture starts, so the slop check measures from the down point.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
        }
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // With a slop of 8 px, a 10 px move across scrollable content takes the gesture from the
        // children.
        return ev.getAction() == MotionEvent.ACTION_MOVE && (canScrollHorizontally() || canScrollVertically())
                && (Math.abs(ev.getX() - lastX) > slop || Math.abs(ev.getY() - lastY) > slop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // A finger moving left gives a positive dx, which scrolls toward the content's right
            // side.
            int dx = (int) (lastX - ev.getX());
            int dy = (int) (lastY - ev.getY());
            // Clamps to 0..content minus view: content 1200, width 800, scrollX 390 and dx 20 give
            // 410, limited to 400.
            int x = Math.max(0, Math.min(getScrollX() + dx, contentWidth() - getWidth()));
            int y = Math.max(0, Math.min(getScrollY() + dy, contentHeight() - getHeight()));
            // An axis that fits stays at 0.
            scrollTo(canScrollHorizontally() ? x : 0, canScrollVertically() ? y : 0);
            awakenScrollBars();
        }
        // Updated on every event, so each move scrolls only by the travel since the previous one.
        lastX = ev.getX();
        lastY = ev.getY();
        return true;
    }
}
