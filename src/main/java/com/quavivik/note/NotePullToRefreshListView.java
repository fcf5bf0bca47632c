package com.quavivik.note;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The note lists' pull-to-refresh list (pull down to refresh, pull up for more). */
public class NotePullToRefreshListView extends PullToRefreshListView {
    public NotePullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
