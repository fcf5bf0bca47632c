package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal list that turns one card at a time, like a pager. When a turn settles, the listener hears the card
 * now shown. With setInterceptLastItemScroll(true) the slot after the last counted card (setItemCount) cannot be
 * settled on: the list turns back to the last card.
 */
public class HJRecyclerViewPager extends RecyclerView {
    public interface ScrollToItemListener {
        void scrollToItem(int position);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private ScrollToItemListener scrollToItemListener;
    private int itemCount;
    private boolean interceptLastItemScroll;

    private final OnScrollListener settleListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState != SCROLL_STATE_IDLE) {
                return;
            }
            int position = getCurrentPosition();
            if (interceptLastItemScroll && itemCount > 0 && position >= itemCount) {
                smoothScrollToPosition(itemCount - 1);
                return;
            }
            if (scrollToItemListener != null) {
                scrollToItemListener.scrollToItem(position);
            }
        }
    };

    public HJRecyclerViewPager(Context context) {
        this(context, null);
    }

    public HJRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(settleListener);
    }

    /** The card shown now, -1 when none is. */
    public int getCurrentPosition() {
        View snapView = snapHelper.findSnapView(getLayoutManager());
        return snapView == null ? -1 : getChildAdapterPosition(snapView);
    }

    public void setScrollToItemListener(ScrollToItemListener listener) {
        this.scrollToItemListener = listener;
    }

    /** The number of real cards (a trailing extra slot is not counted). */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setInterceptLastItemScroll(boolean intercept) {
        this.interceptLastItemScroll = intercept;
    }

    public void removerListener() {
        scrollToItemListener = null;
        removeOnScrollListener(settleListener);
    }
}
