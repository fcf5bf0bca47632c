/*
 * Chooses the wipe effect for the view from the direction: 0 to 3 give a WipeEffect, and 4 or 5
 * give a WipeSectorEffect.
 */
package com.quavivik.ocs.animation.animations;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.WipeEffect;
import com.quavivik.ocs.effect.WipeSectorEffect;

public class WipeEffectAnimation extends BaseEffectAnimation {
	private int mDirection;

	public WipeEffectAnimation() {

	}

	public WipeEffectAnimation(int direction) {
		super();
		this.mDirection = direction;
	}

	@Override
	public BaseEffect initAnimation() {
		// An existing effect is reused. Any other direction leaves the effect null, so the base
		// class builds no animator.
		if (mEffect == null) {
			if (mDirection >= 0 && mDirection <= 3) {
				mEffect = new WipeEffect(mView, mDirection);
			} else if (mDirection >= 4 && mDirection <= 5) {
				mEffect = new WipeSectorEffect(mView, mDirection);
			}
		}
		return mEffect;
	}

}
