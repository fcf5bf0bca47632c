/*
 * Reveals the view by animating its clip bounds from a start rectangle chosen by the direction to
 * the view's locally visible rectangle, with HJRectEvaluator moving each edge. The control methods
 * delegate to BaseAnimation.
 */
package com.quavivik.ocs.animation.anims;

import android.graphics.Rect;
import android.util.Log;

import com.quavivik.ocs.animation.interfaces.IAnimation;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class WipeAnimation extends BaseAnimation implements IAnimation{
	
	public WipeAnimation() {
		this.direction = 0;
	}

	public WipeAnimation(int direction) {
		super();
		this.direction = direction;
	}

	@Override
	public void initAnimation() {
		Rect rect = new Rect();
		// The end rectangle comes from the view's current layout, so the result depends on the
		// view being laid out when setAnimationData runs.
		view.getLocalVisibleRect(rect);
		Rect startRect = new Rect(rect);
		Rect endRect = new Rect(rect);
		// For a visible area of (0,0,200,100): direction 0 starts at (200,0,200,100), zero width
		// at the right edge, and widens leftward. Direction 2 starts at (0,100,200,100) and grows
		// up from the bottom. Direction 1 starts at (-200,-100,0,100); at fraction 0.5 it is
		// (-100,-50,100,100), showing the left half. Direction 3 starts at (-200,-100,200,0); at
		// 0.5 it is (-100,-50,200,50), showing the top half. Any other direction leaves start
		// equal to end, so nothing visibly changes.
		switch (direction) {
			case 0:
				startRect.left = rect.width();
				startRect.top = 0;
				startRect.right = rect.width();
				startRect.bottom = rect.height();
				break;
			case 1:
				startRect.left = -rect.width();
				startRect.top = -rect.height();
				startRect.right = 0;
				startRect.bottom = rect.height();
				break;
			case 2:
				startRect.left = 0;
				startRect.top = rect.height();
				startRect.right = rect.width();
				startRect.bottom = rect.height();
				break;
			case 3:
				startRect.left = -rect.width();
				startRect.top = -rect.height();
				startRect.right = rect.width();
				startRect.bottom = 0;
				break;
		}
		// No Rect is passed to the evaluator, so it allocates a new Rect for every frame.
		anim = ObjectAnimator.ofObject(view, "clipBounds", new HJRectEvaluator(), startRect, endRect);
		anim.setDuration(duration);
		addListener();
	}

	@Override
	public void executeAnimation() {
		Log.d("devtrace","executeAnimation WipeAnimation:");
		anim.start();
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

	@Override
	public int getDirection() {
		return direction;
	}
}
