/*
 * Wraps a PinnedHeaderListView in the pull-to-refresh library's adapter-view base, so the list
 * keeps its pinned section headers and gains pull-to-refresh. The base class gets the inner list
 * through createRefreshableView, and the setters pass listeners and the selection straight to that
 * list.
 */
package com.quavivik.hjclass.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/** The lesson list with pull to refresh: a PinnedHeaderListView (units as pinned section headers). */
public class PullToRefreshPinnerHeaderListView extends PullToRefreshAdapterViewBase<PinnedHeaderListView> {

    public PullToRefreshPinnerHeaderListView(Context context) {
        super(context);
    }

    public PullToRefreshPinnerHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PinnedHeaderListView createRefreshableView(Context context, AttributeSet attrs) {
        PinnedHeaderListView list = new PinnedHeaderListView(context, attrs);
        // Gives the inner list the platform's list id, so code that looks it up by
        // android.R.id.list finds it.
        list.setId(android.R.id.list);
        return list;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        getRefreshableView().setOnItemLongClickListener(listener);
    }

    public void setHeaderOnClikListener(PinnedHeaderListView.OnHeaderClickListener listener) {
        getRefreshableView().setHeaderOnClikListener(listener);
    }

    public void setSelection(int position) {
        getRefreshableView().setSelection(position);
    }
}
