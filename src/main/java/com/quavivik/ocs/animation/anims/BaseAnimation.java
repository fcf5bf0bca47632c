/*
 * Holds the shared state and controls for view animations built around one ObjectAnimator. The
 * setAnimationData overloads store the view, type, duration and an optional listener, then call
 * the subclass's initAnimation, which builds anim and normally calls addListener. pause saves the
 * play position and cancels; resume restarts and seeks back. addListener attaches a plain
 * AnimatorListener if one is set, and otherwise adapts an IAnimationListener into one.
 */
package com.quavivik.ocs.animation.anims;

import android.view.View;

import com.quavivik.ocs.animation.interfaces.IAnimationListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public abstract class BaseAnimation {

	protected ObjectAnimator anim = null;

	protected long duration = 1000;

	protected int animType = -1;

	protected int direction = -1;

	protected View view;

	/**
	 * A start offset that subclasses seek to when executing. It is separate from currentPlayTime,
	 * which holds the position saved by pause.
	 */
	protected long currentTime = 0;

	protected boolean isPaused = false;

	protected long currentPlayTime = 0;

	protected Animator.AnimatorListener animatorListener;

	protected IAnimationListener ocsAnimationListener;

	public abstract void initAnimation();

	public void setAnimationData(View view, long duration, int type) {
		this.view = view;
		this.animType = type;
		this.duration = duration;
		// Any listener must be stored before initAnimation runs, because subclasses attach it from
		// there.
		initAnimation();
	}

	public void setAnimationData(View view, long duration, int type, Animator.AnimatorListener listener) {
		this.view = view;
		this.animType = type;
		this.duration = duration;
		this.animatorListener = listener;
		initAnimation();
	}

	public void setAnimationData(View view, long duration, int type, IAnimationListener listener) {
		this.view = view;
		this.animType = type;
		this.duration = duration;
		this.ocsAnimationListener = listener;
		initAnimation();
	}

	public void setListener(IAnimationListener listener) {
		this.ocsAnimationListener = listener;
		// If a plain AnimatorListener was stored earlier, it takes precedence and this
		// IAnimationListener is not attached.
		addListener();
	}

	public Animator getAnimator() {
		return anim;
	}

	public void setCurrentTime(long time) {
		this.currentTime = time;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	/**
	 * Hook for subclasses whose animator is a set and must seek their own children. It does
	 * nothing here.
	 */
	public void setCurrentPlayTime() {

	}
	
	public void pause() {
		if (anim != null && anim.isRunning()) {
			isPaused = true;
			currentPlayTime = anim.getCurrentPlayTime();
			anim.cancel();
		}
	}

	public void resume() {
		if (anim != null && isPaused && !anim.isRunning()) {
			isPaused = false;
			anim.start();
			anim.setCurrentPlayTime(currentPlayTime);
		}
	}

	public void cancel() {
		// The animator is cancelled only while it runs; otherwise nothing happens.
		if (anim != null && anim.isRunning()) {
			anim.cancel();
		}
	}

	public boolean isPaused() {
		return isPaused;
	}

	public boolean isRunning() {
		if (anim != null) {
			return anim.isRunning();
		}
		return false;
	}

	public int getDirection() {
		return direction;
	}

	public int getAnimationType() {
		return animType;
	}

	public View getView() {
		return view;
	}

	public void addListener() {
		// A plain listener wins over the IAnimationListener, and at most one of the two is
		// attached per call.
		if (anim != null && animatorListener != null) {
			anim.addListener(animatorListener);
		} else if (anim != null && ocsAnimationListener != null) {
			anim.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
					ocsAnimationListener.onStart(BaseAnimation.this);
				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					ocsAnimationListener.onComplete(BaseAnimation.this);
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
					// pause() also works by cancelling the animator, so a pause reaches this
					// callback as well.
					ocsAnimationListener.onCancel(BaseAnimation.this);
				}
			});
		}
	}
}
