package com.quavivik.ralnotor.widget.recyclerviewwrapper;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Wraps a list's adapter and adds a load-more footer after its items. While loading, the footer
 * asks its listener for more when it comes into view; after a failure a tap on it asks again;
 * "complete" shows that nothing more comes (or no footer), and a disabled wrapper shows none.
 */
public abstract class AbsAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLoadListener {
        void onLoadMore();
    }

    protected static final int STATE_LOADING = 0;
    protected static final int STATE_ERROR = 1;
    protected static final int STATE_COMPLETE = 2;
    protected static final int STATE_DISABLED = 3;

    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 1;

    private final RecyclerView.Adapter inner;
    private OnLoadListener onLoadListener;
    private int state = STATE_DISABLED;
    private boolean showComplete;
    /** More was asked for since the last change: the footer asks once until the list or state changes. */
    private boolean asked;

    protected AbsAdapterWrapper(RecyclerView.Adapter inner) {
        this.inner = inner;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    protected abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent);

    /** Shows the footer's state (STATE_LOADING, STATE_ERROR or STATE_COMPLETE). */
    protected abstract void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int state);

    private boolean hasFooter() {
        return state == STATE_LOADING || state == STATE_ERROR || (state == STATE_COMPLETE && showComplete);
    }

    private void setState(int newState) {
        state = newState;
        asked = false;
        notifyDataSetChanged();
    }

    public void disableLoadMore() {
        setState(STATE_DISABLED);
    }

    /** Load-more on again, from the start. */
    public void reset() {
        setState(STATE_LOADING);
    }

    public void showLoadError() {
        setState(STATE_ERROR);
    }

    public void showLoadComplete(boolean show) {
        showComplete = show;
        setState(STATE_COMPLETE);
    }

    /** Asks the listener for more, as the footer does when it comes into view or is tapped after a failure. */
    protected void loadMore() {
        if (state == STATE_ERROR) {
            setState(STATE_LOADING);
        }
        if (onLoadListener != null) {
            asked = true;
            onLoadListener.onLoadMore();
        }
    }

    public void notifyWrapperDataSetChanged() {
        asked = false;
        notifyDataSetChanged();
    }

    public void notifyWrapperItemRangeInserted(int positionStart, int itemCount) {
        asked = false;
        notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == inner.getItemCount() ? TYPE_FOOTER : inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_FOOTER ? onCreateFooterViewHolder(parent) : inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == inner.getItemCount()) {
            onBindFooterViewHolder(holder, state);
        } else {
            inner.onBindViewHolder(holder, position);
        }
    }

    /** The footer came into view: while loading, more is asked for (once until the list or state changes). */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getItemViewType() == TYPE_FOOTER && state == STATE_LOADING && !asked && onLoadListener != null) {
            asked = true;
            onLoadListener.onLoadMore();
        }
    }
}
