/*
 * Drives a BaseEffect by animating its "percent" property from 0 to 1 with an ObjectAnimator.
 * setAnimationParameter must be called first: it stores the view, duration and type, asks the
 * subclass for an effect through initAnimation, copies id, interpolator and alpha onto that
 * effect, and builds the animator. Until then, or when the subclass returns no effect, mAnim and
 * mEffect stay null, so every control method does nothing and the queries return false. Pausing
 * saves the play position and cancels; resuming restarts and seeks back to it.
 */
package com.quavivik.ocs.animation.animations;

import android.view.View;
import android.view.animation.LinearInterpolator;

import com.quavivik.ocs.animation.interfaces.IEffectAnimation;
import com.quavivik.ocs.animation.parameter.Parameter;
import com.quavivik.ocs.effect.BaseEffect;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public abstract class BaseEffectAnimation implements IEffectAnimation {

	protected ObjectAnimator mAnim = null;

	protected BaseEffect mEffect = null;

	protected long mDuration = 1000;

	protected int mType = -1;

	protected View mView;

	protected long currentPlayTime = 0;

	protected boolean isPaused = false;

	@Override
	public void setAnimationParameter(View view, Parameter parameter) {
		mView = view;
		this.mDuration = parameter.duration;
		this.mType = parameter.type;
		// initAnimation runs only after mView, mDuration and mType are set, so a subclass can
		// build its effect from them.
		this.mEffect = initAnimation();
		if (mEffect != null) {
			mEffect.id = parameter.id;
			mEffect.interpolator = parameter.interpolator;
			mEffect.setOriginalAlpha(parameter.alpha);
			mAnim = ObjectAnimator.ofFloat(mEffect, "percent", 0, 1);
			mAnim.setDuration(mDuration);
			mAnim.setStartDelay(parameter.startDelay);
			// In reverse mode each requested repeat becomes a forward and a backward pass:
			// repeatCount 2 gives 2*2+1 = 5 repeats, which is 6 passes of alternating direction.
			mAnim.setRepeatCount(parameter.isReverse ? parameter.repeatCount * 2 + 1 : parameter.repeatCount);
			mAnim.setRepeatMode(parameter.isReverse ? ValueAnimator.REVERSE : ValueAnimator.RESTART);
			// The animator itself always runs linearly; the parameter's interpolator is handed to
			// the effect above instead.
			mAnim.setInterpolator(new LinearInterpolator());
		}
	}

	public abstract BaseEffect initAnimation();

	public int getType() {
		return mType;
	}

	@Override
	public void executeAnimation() {
		isPaused = false;
		if (mAnim != null) {
			mAnim.start();
		}
	}

	@Override
	public void pauseAnimation() {
		if (mAnim != null && mAnim.isRunning()) {
			isPaused = true;
			// The position is read before cancel, because resumeAnimation restarts the animator
			// and needs this value to seek back to.
			currentPlayTime = mAnim.getCurrentPlayTime();
			mAnim.cancel();
		}
	}

	@Override
	public void resumeAnimation() {
		if (mAnim != null && isPaused && !mAnim.isRunning()) {
			isPaused = false;
			mAnim.start();
			// The seek must come after start, because start begins again from time zero.
			mAnim.setCurrentPlayTime(currentPlayTime);
		}
	}

	@Override
	public void cancelAnimation() {
		isPaused = false;
		if (mAnim != null) {
			mAnim.cancel();
		}
		if (mEffect != null) {
			mEffect.reset();
		}
	}

	@Override
	public void resetAnimation() {
		isPaused = false;
		if (mAnim != null) {
			mAnim.cancel();
		}
		if (mEffect != null) {
			mEffect.reset();
		}
	}

	@Override
	public void endAnimation() {
		if (mAnim != null) {
			// Seeking to the full duration completes one pass, which puts percent at 1 only when
			// the animator does not repeat.
			mAnim.setCurrentPlayTime(mDuration);
		}
	}

	@Override
	public void updateAnimation(Parameter parameter) {
		if (mEffect != null) {
			mEffect.update(parameter);
		}
	}

	@Override
	public Animator getAnimator() {
		return mAnim;
	}

	@Override
	public boolean compare(Parameter parameter) {
		return mEffect != null && mEffect.compare(parameter);
	}

	@Override
	public boolean isAnimationRunning() {
		return mAnim != null && mAnim.isRunning();
	}

	@Override
	public boolean isAnimationEnd() {
		// This counts as ended only when percent is exactly 1.
		return mEffect != null && mEffect.getPercent() == 1;
	}
}
