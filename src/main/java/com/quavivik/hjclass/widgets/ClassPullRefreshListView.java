package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hjclass.R;

/**
 * The my-classes list with pull to refresh: pulling down at the top reveals a header; let go past
 * the header's height and the header stays while the refresh listener runs, until
 * onRefreshComplete hides it again.
 */
public class ClassPullRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onPullRefresh();
    }

    /** Finger travel counts at half, so the header follows the pull a little behind. */
    private static final float PULL_RATIO = 0.5f;

    private final TextView headerView;
    private final int headerHeight;
    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private float downY = -1;
    private int pulled;

    public ClassPullRefreshListView(Context context) {
        this(context, null);
    }

    public ClassPullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextColor(0xff999999);
        headerHeight = (int) (48 * getResources().getDisplayMetrics().density);
        headerView.setHeight(headerHeight);
        headerView.setText(R.string.class_pull_to_refresh);
        addHeaderView(headerView, null, false);
        setHeaderPadding(-headerHeight);
        // Below it a blank row as tall as the my-class page's header, which lies over the list's top.
        View blank = new View(context);
        blank.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.cpull_header_height)));
        addHeaderView(blank, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /** The refresh is over: the header slides away. */
    public void onRefreshComplete() {
        refreshing = false;
        headerView.setText(R.string.class_pull_to_refresh);
        setHeaderPadding(-headerHeight);
    }

    /** Whether the pull header is (partly) in view. */
    public boolean isHeaderShown() {
        return headerView.getPaddingTop() > -headerHeight;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) {
                    downY = ev.getY();
                }
                if (!refreshing && getFirstVisiblePosition() == 0) {
                    pulled = Math.max(0, (int) ((ev.getY() - downY) * PULL_RATIO));
                    if (pulled > 0) {
                        setHeaderPadding(pulled - headerHeight);
                        headerView.setText(pulled >= headerHeight ? R.string.class_release_to_refresh : R.string.class_pull_to_refresh);
                        return true;
                    } else if (isHeaderShown()) {
                        setHeaderPadding(-headerHeight);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (!refreshing && pulled > 0) {
                    if (pulled >= headerHeight) {
                        refreshing = true;
                        setHeaderPadding(0);
                        headerView.setText(R.string.class_refreshing);
                        if (refreshListener != null) {
                            refreshListener.onPullRefresh();
                        }
                    } else {
                        setHeaderPadding(-headerHeight);
                    }
                    pulled = 0;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderPadding(int top) {
        headerView.setPadding(0, top, 0, 0);
        headerView.setHeight(Math.max(0, headerHeight + top));
    }
}
