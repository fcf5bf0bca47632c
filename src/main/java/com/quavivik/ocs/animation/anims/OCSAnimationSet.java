/*
 * Groups animations for one combined run. Typewriter, underline, highlight and WipeAnimationEx
 * animations go to mAnimationsEx and are started one by one through executeAnimation. All others
 * go to mAnimations, whose animators are played together as children of one AnimatorSet and then
 * seeked to each animation's start offset. Pause, resume and cancel are passed to every animation
 * in both lists.
 */
package com.quavivik.ocs.animation.anims;

import com.quavivik.ocs.animation.anims.textanims.HighLightAnimation;
import com.quavivik.ocs.animation.anims.textanims.TypeWriterAnimation;
import com.quavivik.ocs.animation.anims.textanims.UnderlineAnimation;
import com.quavivik.ocs.animation.interfaces.IAnimation;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public class OCSAnimationSet {
	private ArrayList<IAnimation> mAnimations = new ArrayList<IAnimation>();
	private ArrayList<IAnimation> mAnimationsEx = new ArrayList<IAnimation>();
	private AnimatorSet mAnimatorSet = new AnimatorSet();
	
	public void addAnimation(IAnimation anim) {
		// The list is chosen by concrete class alone, so a subclass of one of these types lands in
		// mAnimationsEx too.
		if (anim instanceof TypeWriterAnimation || anim instanceof UnderlineAnimation
				|| anim instanceof HighLightAnimation || anim instanceof WipeAnimationEx) {
			mAnimationsEx.add(anim);
		} else {
			mAnimations.add(anim);
		}
	}
	
	public ArrayList<IAnimation> getAnimations() {
		return mAnimations;
	}
	
	public ArrayList<IAnimation> getAnimationsEx() {
		return mAnimationsEx;
	}
	
	public void setDuration(long duration) {
		if (mAnimatorSet != null) {
			// An AnimatorSet duration is applied to its children, replacing the duration each
			// animation was built with.
			mAnimatorSet.setDuration(duration);
		}
	}
	
	public AnimatorSet getAnimatorSet() {
		return mAnimatorSet;
	}
	
	public boolean hasAnimations() {
		return mAnimations.size() > 0 || mAnimationsEx.size() > 0;
	}
	
	public void start() {
		if (mAnimations.size() > 0) {
			Animator[] animators = new Animator[mAnimations.size()];
			for (int i = 0; i < mAnimations.size(); i++) {
				animators[i] = mAnimations.get(i).getAnimator();
			}
			// The animators go in the same order as mAnimations, and setCurrentTime depends on
			// that order.
			mAnimatorSet.playTogether(animators);
			mAnimatorSet.start();
			// Seeking happens after start, because starting resets each child to time zero.
			setCurrentTime(mAnimatorSet);
		}
		if (mAnimationsEx.size() > 0) {
			for (IAnimation ac : mAnimationsEx) {
				ac.executeAnimation();
			}
		}
	}
	
	public void setCurrentTime(AnimatorSet animatorSet) {
		ArrayList<Animator> childAnimations = animatorSet.getChildAnimations();
		for (int i = 0; i < childAnimations.size(); i++) {
			// Child i is matched to mAnimations at index i, which relies on getChildAnimations
			// returning the children in the order passed to playTogether.
			IAnimation anim = mAnimations.get(i);
			Animator childAnim = childAnimations.get(i);
			if (childAnim instanceof ObjectAnimator) {
				((ObjectAnimator)childAnim).setCurrentPlayTime(anim.getCurrentTime());
			} else if (childAnim instanceof AnimatorSet) {
				// A nested set, such as ZoomInAnimation's, is not seeked here; the animation is
				// asked to seek its own children from its stored currentTime.
				anim.setCurrentPlayTime();
			}
		}
	}
	
	public void pause() {
		for (IAnimation ac : mAnimations) {
			ac.pauseAnimation();
		}
		for (IAnimation ac : mAnimationsEx) {
			ac.pauseAnimation();
		}
	}
	
	public void resume() {
		for (IAnimation ac : mAnimations) {
			ac.resumeAnimation();
		}
		for (IAnimation ac : mAnimationsEx) {
			ac.resumeAnimation();
		}
	}
	
	public void cancel() {
		for (IAnimation ac : mAnimations) {
			ac.cancelAnimation();
		}
		for (IAnimation ac : mAnimationsEx) {
			ac.cancelAnimation();
		}
	}
}
