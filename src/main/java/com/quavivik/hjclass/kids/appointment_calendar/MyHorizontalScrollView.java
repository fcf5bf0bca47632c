/*
 * Forwards each scroll change of this horizontal scroller to the one listener, with itself and the
 * new and old offsets, so a caller can move a second scroller to match; without a listener it
 * behaves as a plain HorizontalScrollView.
 */
package com.quavivik.hjclass.kids.appointment_calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** A HorizontalScrollView that reports its scrolling, so that another one can follow it. */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public interface OnHorizontalScrollListener {
        void onHorizontalScroll(MyHorizontalScrollView view, int l, int t, int oldl, int oldt);
    }

    private OnHorizontalScrollListener listener;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one listener is held; a new call replaces it, and null stops the reports.
     */
    public void setOnHorizontalScrollListener(OnHorizontalScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The parent runs first, so the view's own scroll position is already updated when the
        // listener hears of it.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onHorizontalScroll(this, l, t, oldl, oldt);
        }
    }
}
