package com.quavivik.ocs.effect;

import android.view.View;

import com.quavivik.ocs.animation.parameter.Parameter;

/**
 * An effect on one view, driven by percent from 0 (not shown) to 1 (fully shown); -1 before the
 * first setPercent, so that setting 0 applies the start state. mStatus is 0 until
 * the first setPercent and again after reset. The "percent" property is what the animators drive.
 */
public abstract class BaseEffect {
    protected View mView;
    protected float mPercent = -1f;
    protected int mStatus;
    /** The view's alpha to which fades refer. */
    public float mOriginalAlpha = 1f;
    /** 0 linear, 1 ease in, 2 ease out, 3 ease in-out (used by the effects that ease). */
    public int interpolator;
    /** The effect id from the courseware; effects of one type are told apart by it. */
    public String id;

    public BaseEffect(View view) {
        mView = view;
    }

    public void setPercent(float percent) {
        mPercent = percent;
        mStatus = 1;
    }

    public float getPercent() {
        return mPercent;
    }

    public void setOriginalAlpha(float alpha) {
        mOriginalAlpha = alpha;
    }

    /** Undoes the effect; subclasses put the view back and then call this. */
    public void reset() {
        mStatus = 0;
    }

    /** Whether param names this effect (same effect id). */
    public boolean compare(Parameter param) {
        return id == null ? param.id == null : id.equals(param.id);
    }

    public abstract int getEffectType();

    /** Takes new values from a parameter of the same effect. */
    public abstract void update(Parameter param);
}
