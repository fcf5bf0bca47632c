package com.quavivik.ralnotor.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe back: wraps an activity's content (attachToActivity); dragging the content from the left
 * edge moves it with the finger, and letting go past a third of the width (or flinging it right)
 * slides it out and finishes the activity; otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View content;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == content && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                float fling = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
                boolean close = xvel > fling || child.getLeft() > getWidth() / 3;
                if (dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0)) {
                    ViewCompat.postOnAnimation(SwipeBackLayout.this, settle);
                }
            }

            @Override
            public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
                if (left >= getWidth() && activity != null && !activity.isFinishing()) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /** Puts the activity's content inside this layout, between the window's decor view and the content. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    /** Moves the released content one animation frame further until it has settled. */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (dragHelper.continueSettling(false)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
            }
        }
    };
}
