/*
 * Interpolates a Rect for property animation by moving each edge linearly from its start value to
 * its end value. When built with a Rect to reuse, it writes into that Rect and returns it instead
 * of allocating a new one each frame.
 */
package com.quavivik.ocs.animation.anims;

import android.graphics.Rect;

import com.nineoldandroids.animation.TypeEvaluator;

public class HJRectEvaluator implements TypeEvaluator<Rect>{
	private Rect mRect;
	
	public HJRectEvaluator(){
		
	}
	
	public HJRectEvaluator(Rect reusedRect){
		this.mRect = reusedRect;
	}
	
	@Override
	public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
		// For example, left going from 0 to 100 at fraction 0.25 gives 25. The int cast truncates
		// toward zero, so a step of -0.5 becomes 0.
		int left = startValue.left + (int)((endValue.left - startValue.left) * fraction);
		int top = startValue.top + (int)((endValue.top - startValue.top) * fraction);
		int right = startValue.right + (int)((endValue.right - startValue.right) * fraction);
		int bottom = startValue.bottom + (int)((endValue.bottom - startValue.bottom) * fraction);
		if (mRect == null) {
			return new Rect(left, top, right, bottom);
		} else {
			// Callers get the same object every frame, so a reference kept past the next frame
			// will see its values change.
			this.mRect.set(left, top, right, bottom);
			return mRect;
		}
	}

}
