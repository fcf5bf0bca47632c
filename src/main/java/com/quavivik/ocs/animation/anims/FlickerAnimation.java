/*
 * Makes the view flicker by animating its alpha from currentAlpha down to 0 and back, with a
 * decelerating interpolator over the given duration. The pause, resume and cancel controls
 * delegate to BaseAnimation.
 */
package com.quavivik.ocs.animation.anims;

import android.view.animation.DecelerateInterpolator;

import com.quavivik.ocs.animation.interfaces.IAnimation;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class FlickerAnimation extends BaseAnimation implements IAnimation{
	private float currentAlpha = 1.0f;
	
	@Override
	public void initAnimation() {
		// currentAlpha is fixed at 1.0, so the alpha runs 1, then 0, then 1, with the dip at the
		// middle keyframe.
		anim = ObjectAnimator.ofFloat(view, "alpha", currentAlpha, 0, currentAlpha);
		anim.setDuration(duration);
		anim.setInterpolator(new DecelerateInterpolator());
		addListener();
	}

	@Override
	public void executeAnimation() {
		anim.start();
		// Seeks to the stored start offset after starting. With duration 1000 and currentTime 500,
		// the decelerate curve gives 1-(1-0.5)^2 = 0.75, which is halfway through the rise, so
		// alpha is 0.5.
		anim.setCurrentPlayTime(currentTime);
	}
	
	@Override
	public Animator getAnimator() {
		return anim;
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
