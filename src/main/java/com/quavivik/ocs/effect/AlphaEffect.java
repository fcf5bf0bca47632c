/*
 * Fades the view's alpha between zero and the start alpha set by the manager, fading in for type 1
 * and out for type 2. The same type is returned as the effect type used for lookup.
 */
package com.quavivik.ocs.effect;

import android.view.View;

import com.quavivik.ocs.animation.parameter.Parameter;

public class AlphaEffect extends BaseEffect {
    private int mType;

    public AlphaEffect(View view, int type) {
        super(view);

        mType = type;
    }

    @Override
    public void reset() {
        if(mStatus == 0) {
            return;
        }

        // Puts alpha back to the type's starting value before the base reset runs; with start
        // alpha 0.8, type 1 gives 0 and type 2 gives 0.8.
        setPercent(0);
        super.reset();
    }

    @Override
    public void setPercent(float rate) {
        if(mPercent == rate) {
            return;
        }
        super.setPercent(rate);

        // 1: appear, 2: disappear
        if(mType == 1) {
            setValue(mOriginalAlpha  * rate);
        } else if(mType == 2) {
            setValue(mOriginalAlpha * (1 - rate));
        }
    }

    @Override
    public int getEffectType() {
        return mType;
    }

    public void setValue(float alpha) {
        mView.setAlpha(alpha);
    }

    @Override
    public void update(Parameter param) {
    }
}
