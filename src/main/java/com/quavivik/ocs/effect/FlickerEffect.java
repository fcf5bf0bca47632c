/*
 * Flashes the view by taking its alpha down to zero at the halfway point and back up to its start
 * alpha at the end, keeping the view visible throughout.
 */
package com.quavivik.ocs.effect;

import android.view.View;

import com.quavivik.ocs.animation.parameter.Parameter;

public class FlickerEffect extends BaseEffect {
    /**
     * The value -1 marks that no start alpha has been captured yet.
     */
    private float mOriginalValue = -1;

    public FlickerEffect(View view) {
        super(view);
    }

    @Override
    public void reset() {
        if(mStatus == 0) {
            return ;
        }

        super.reset();
        setValue(mOriginalValue);
    }

    @Override
    public void setPercent(float rate) {
        if(mPercent == rate) {
            return;
        }
        // The start alpha is read from the view on the first positive rate; until then the guard
        // below returns without storing a percent.
        if(rate>0 && mOriginalValue == -1) {
            mOriginalValue = mView.getAlpha();
        }
        if(mOriginalValue < 0) {
            return;
        }
        super.setPercent(rate);

        // With start alpha 1, rate 0.25 gives 0.5, rate 0.5 gives 0, and rate 0.75 gives 0.5
        // again.
        if(rate <= 0.5) {
            setValue(mOriginalValue * (1 - 2 * rate));
        } else {
            setValue(mOriginalValue * (2 * rate - 1));
        }

        mView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getEffectType() {
        return 6;
    }

    public void setValue(float alpha) {
        mView.setAlpha(alpha);
    }

    @Override
    public void update(Parameter param) {
        mOriginalValue = mView.getAlpha();
    }
}
