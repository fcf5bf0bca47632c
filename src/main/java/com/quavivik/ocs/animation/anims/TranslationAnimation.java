/*
 * Slides the view along X or Y by animating translationX or translationY from currentX, which is
 * 0, to offset. The constructor picks the property from the direction, and initAnimation, called
 * later from setAnimationData, builds the animator with it.
 */
package com.quavivik.ocs.animation.anims;

import com.quavivik.ocs.animation.interfaces.IAnimation;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class TranslationAnimation extends BaseAnimation implements IAnimation{
	private String propertyName = "translationX";
	protected float currentX = 0.0f;
	/**
	 * Hides the inherited direction field. Only the constructor's switch reads it; getDirection()
	 * from BaseAnimation returns the inherited field.
	 */
	private int direction = 0;
	private float offset = 360;
	
	
	
	public TranslationAnimation() {
		
	}

	public TranslationAnimation(int direction, float offset) {
		super();
		this.direction = direction;
		this.offset = offset;
		// Directions 0 and 1 use X, and 2 and 3 use Y. Any other value keeps translationX. The
		// movement's sign comes from offset alone: direction 2 with offset 360 moves translationY
		// from 0 to 360.
		switch (this.direction) {
			case 0:
			case 1:
				propertyName = "translationX";
				break;
			
			case 2:
			case 3:
				propertyName = "translationY";
				break;
		}
	}

	@Override
	public void initAnimation() {
		// The no-argument constructor leaves translationX and an offset of 360.
		anim = ObjectAnimator.ofFloat(view, propertyName, currentX, offset);
		anim.setDuration(duration);
		addListener();
	}

	@Override
	public void executeAnimation() {
		anim.start();
		// Seeks to the start offset after start, since start begins from time zero.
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
