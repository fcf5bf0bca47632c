/*
 * Wraps ScrollView so that it takes over a touch stream only when ScrollView would and the gesture
 * moves at least as much vertically as horizontally, which leaves mostly horizontal drags to child
 * views.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 仅在纵向滑动为主时才拦截touch事件的滚动控件
 */
public class PagerScrollView extends ScrollView {

	private GestureDetector gestureDetector;

	public PagerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGesture();
	}

	public PagerScrollView(Context context) {
		super(context);
		initGesture();
	}

	public PagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGesture();
	}

	private void initGesture() {
		gestureDetector = new GestureDetector(getContext(),
				new ScrollGestureListener());
		// A fading-edge length of 0 means no fading edges are drawn at the top or bottom.
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because of the short-circuit, the gesture detector only sees events for which ScrollView
		// already wants to intercept.
		return super.onInterceptTouchEvent(ev)
				&& gestureDetector.onTouchEvent(ev);
	}

	class ScrollGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		private ScrollGestureListener() {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Ties count as vertical: distanceX 10 and distanceY -10 give 10 >= 10, so the scroll
			// view intercepts.
			return Math.abs(distanceY) >= Math.abs(distanceX);
		}
	}

}
