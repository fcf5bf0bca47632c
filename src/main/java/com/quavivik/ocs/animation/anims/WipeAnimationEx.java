/*
 * Runs a wipe step by step with a Handler instead of an ObjectAnimator. executeAnimation picks the
 * target: an EffectTextView is used directly, and an ImageView's drawable is wrapped in an
 * EffectDrawable. It then sets the starting percent from the start offset. drawSector adds 0.01 to
 * percent on each tick, pushes it to the target, and posts the next tick after duration/100 ms
 * until percent reaches 1. Pause, resume and cancel only change flags and pending messages.
 */
package com.quavivik.ocs.animation.anims;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.ocs.animation.interfaces.IAnimation;
import com.quavivik.ocs.animation.widget.EffectDrawable;
import com.quavivik.ocs.animation.widget.EffectTextView;

public class WipeAnimationEx extends BaseAnimation implements IAnimation {
	private EffectTextView mEffectTextView = null;
	private CharSequence mCharSequence = null;
	private EffectDrawable mEffectDrawable = null;
	private boolean isPause = false;
	private boolean isRunning = false;
	private float percent = 0;
	private long delay = 0;

	public WipeAnimationEx() {
		this.direction = 4;
	}

	public WipeAnimationEx(int direction) {
		super();
		this.direction = direction;
	}

	/**
	 * Does nothing: all setup waits until executeAnimation, so the text or drawable is read when
	 * the animation starts.
	 */
	@Override
	public void initAnimation() {
		
	}

	@Override
	public void executeAnimation() {
		Log.d("devtrace","executeAnimation WipeAnimationEx");
		if (view instanceof EffectTextView) {
			mEffectTextView = (EffectTextView) view;
			mEffectTextView.setDirection(direction);
			mCharSequence = mEffectTextView.getText();
		} else if (view instanceof ImageView) {
			Drawable drawable = ((ImageView) view).getDrawable();
			if (drawable == null) {
				// An ImageView without a drawable leaves both targets null and the animation does
				// nothing.
				return;
			}
			mEffectDrawable = new EffectDrawable(drawable);
			mEffectDrawable.setDirection(direction);
			((ImageView) view).setImageDrawable(mEffectDrawable);
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		if (mEffectTextView == null && mEffectDrawable == null) {
			return;
		}
		
		// With duration 1000 and currentTime 250, each tick is 10 ms and percent starts at 0.25.
		// The first drawSector call raises it to 0.26, leaving about 74 ticks.
		delay = duration / 100;
		percent = (float) currentTime / duration;
		drawSector();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates this object, so the
	 * object must be created on a looper thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			drawSector();
		}
	};

	private void drawSector() {
		isRunning = true;
		percent += 0.01;
		// While paused, the next tick takes the else branch: it sets both targets to 1 and stops
		// posting. percent keeps its own value, which resumeAnimation continues from.
		if (percent < 1 && !isPause) {
			if (mEffectTextView != null) {
				mEffectTextView.setPercent(percent);
			}
			if (mEffectDrawable != null) {
				mEffectDrawable.setPercent(percent);
			}
			mHandler.sendEmptyMessageDelayed(0, delay);
		} else {
			if (mEffectTextView != null) {
				mEffectTextView.setPercent(1);
			}
			if (mEffectDrawable != null) {
				mEffectDrawable.setPercent(1);
			}
			mHandler.removeCallbacksAndMessages(this);
			isRunning = false;
		}
	}

	@Override
	public void pauseAnimation() {
		isPause = true;
	}

	@Override
	public void resumeAnimation() {
		isPause = false;
		// Checking for a pending tick keeps resume from starting a second chain of ticks alongside
		// one already queued.
		if (percent < 1 && !mHandler.hasMessages(0)) {
			drawSector();
		}
	}

	@Override
	public void cancelAnimation() {
		// Removing the pending tick stops the wipe and leaves the target at its current percent.
		mHandler.removeMessages(0);
		isRunning = false;
	}

	@Override
	public void resetAnimation() {

	}

	@Override
	public boolean isRunning() {
		// There is no ObjectAnimator here, so running state comes from the flag that drawSector
		// maintains.
		return isRunning;
	}

	@Override
	public int getDirection() {
		return direction;
	}
}
