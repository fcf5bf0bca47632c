/*
 * Hosts the message list fragment in the content frame and turns a right swipe into back
 * navigation. Every touch passes through dispatchTouchEvent to the swipe listener before normal
 * dispatch, so the listener sees swipes that start over child views. A right swipe pops one
 * fragment back-stack entry, or finishes the activity with an exit animation when the stack is
 * empty.
 */
package com.quavivik.hjclass.activity.main;

import android.os.Bundle;
import android.view.MotionEvent;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;

import o.ActivityAnimator;
import o.SwipeTouchListener;

/**
 * 消息中心的界面
 * 
 * */
@SuppressWarnings("deprecation")
@Deprecated
public class MessageListActivity extends BaseSherlockFragmentActivity {

	private SwipeTouchListener onSwipeTouchListener = new SwipeTouchListener() {

		@Override
		public void onSwipeLeft() {
			super.onSwipeLeft();
		}

		@Override
		public void onSwipeRight() {
			super.onSwipeRight();
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
			} else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				finish();
				// Applied right after finish so this animation is used for the closing transition.
				ActivityAnimator.applyExitAnimation(MessageListActivity.this);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setupViews();
		// Only on a fresh start; after recreation the fragment manager restores the existing
		// fragment, and adding another would put a second copy in the frame.
		if (savedInstanceState == null) {
			loadUI();
		}
	}
	
	private void loadUI() {
		MessageListFragment fragment = new MessageListFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame,fragment).commit();
	}

	private void setupViews() {
		
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		onSwipeTouchListener.onTouch(ev);
		return super.dispatchTouchEvent(ev);
	}

}
