package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The app's pull-to-refresh list (the coupon lists): the library's list as the app names it. */
public class ClassPullToRefreshListView extends PullToRefreshListView {

    public ClassPullToRefreshListView(Context context) {
        super(context);
    }

    public ClassPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
