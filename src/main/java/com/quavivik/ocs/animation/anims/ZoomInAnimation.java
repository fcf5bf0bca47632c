/*
 * Zooms the view by scaling X and Y from 1 to scale and back to 1. Two ObjectAnimators are played
 * together in an AnimatorSet with a linear interpolator. Because the inherited anim stays null,
 * the controls, listener handling and getAnimator are overridden to work on the set and its two
 * children. pause saves scaleX's position, detaches the set's listeners and cancels. resume
 * restarts the set, seeks both children and reattaches the listeners.
 */
package com.quavivik.ocs.animation.anims;

import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

import com.quavivik.ocs.animation.interfaces.IAnimation;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class ZoomInAnimation extends BaseAnimation implements IAnimation {
	private ObjectAnimator scaleXAnim = null;
	private ObjectAnimator scaleYAnim = null;
	/**
	 * With the default scale, the view grows to 3 times its size at mid-duration and returns to 1.
	 */
	private float scale = 3;
	private AnimatorSet animatorSet = new AnimatorSet();
	private ArrayList<Animator.AnimatorListener> pausedListeners = null;
	
	public ZoomInAnimation() {
		
	}
	
	public ZoomInAnimation(float scale) {
		this();
		this.scale = scale;
	}
	
	@Override
	public void initAnimation() {
		// A fresh set is built on each init, so children and listeners from an earlier init are
		// not carried over.
		animatorSet = new AnimatorSet();
		scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1, scale, 1);
		scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1, scale, 1);
		scaleXAnim.setDuration(duration);
		scaleYAnim.setDuration(duration);
		animatorSet.play(scaleXAnim).with(scaleYAnim);
		// The interpolator set on the AnimatorSet is applied to both children.
		animatorSet.setInterpolator(new LinearInterpolator());
		addListener();
	}

	@Override
	public void executeAnimation() {
		animatorSet.start();
		// The children are seeked one by one; setCurrentPlayTime() below does the same when
		// OCSAnimationSet finds this set nested inside its own.
		scaleXAnim.setCurrentPlayTime(currentTime);
		scaleYAnim.setCurrentPlayTime(currentTime);
	}
	
	@Override
	public Animator getAnimator() {
		return animatorSet;
	}

	@Override
	public boolean isRunning() {
		return animatorSet.isRunning();
	}

	@Override
	public void setCurrentPlayTime() {
		scaleXAnim.setCurrentPlayTime(currentTime);
		scaleYAnim.setCurrentPlayTime(currentTime);
	}

	@Override
	public void addListener() {
		// If neither listener is set, nothing is attached.
		if (animatorSet != null && animatorListener != null) {
			animatorSet.addListener(animatorListener);
		} else if (ocsAnimationListener != null) {
			animatorSet.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
					ocsAnimationListener.onStart(ZoomInAnimation.this);
				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					ocsAnimationListener.onComplete(ZoomInAnimation.this);
				}

				// Left empty, so onCancel is never reported for this animation.
				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
		}
	};
	
	@Override
	public void pause() {
		if (scaleXAnim != null && scaleXAnim.isRunning()) {
			isPaused = true;
			currentPlayTime = scaleXAnim.getCurrentPlayTime();
			ArrayList<Animator.AnimatorListener> listeners = animatorSet.getListeners();
			// The listeners are copied and removed so that the cancel used for pausing does not
			// notify them.
			pausedListeners = listeners == null ? null : new ArrayList<Animator.AnimatorListener>(listeners);
			animatorSet.removeAllListeners();
			animatorSet.cancel();
		}
	}

	@Override
	public void resume() {
		if (scaleXAnim != null && isPaused && !scaleXAnim.isRunning()) {
			isPaused = false;
			animatorSet.start();
			scaleXAnim.setCurrentPlayTime(currentPlayTime);
			scaleYAnim.setCurrentPlayTime(currentPlayTime);
			// Listeners are reattached only after start, so they do not receive a start event for
			// a resume.
			if (pausedListeners != null) {
				for (Animator.AnimatorListener listener : pausedListeners) {
					animatorSet.addListener(listener);
				}
				pausedListeners = null;
			}
		}
	}

	@Override
	public void cancel() {
		// Running state is judged by scaleXAnim, and the two children are cancelled directly
		// rather than the set.
		if (scaleXAnim != null && scaleXAnim.isRunning()) {
			scaleXAnim.cancel();
			scaleYAnim.cancel();
		}
	}

	@Override
	public void pauseAnimation() {
		pause();
	}

	@Override
	public void resumeAnimation() {
		resume();
	}
	
	@Override
	public void cancelAnimation() {
		cancel();
	}
	
	@Override
	public void resetAnimation() {
		
	}
}
