/*
 * Holds the effect animations of one view in insertion order and forwards each control call to
 * every one of them in that order. updateAnimation only reaches those whose compare accepts the
 * parameter.
 */
package com.quavivik.ocs.animation.animations;

import com.quavivik.ocs.animation.interfaces.IEffectAnimation;
import com.quavivik.ocs.animation.parameter.Parameter;

import java.util.ArrayList;

/** The effect animations of one view, run and controlled together. */
public class EffectAnimSet {
    private final ArrayList<IEffectAnimation> mAnimations = new ArrayList<IEffectAnimation>();

    public ArrayList<IEffectAnimation> getAnimations() {
        // Returns the live list, so changes made through it change what the set runs.
        return mAnimations;
    }

    public void addAnimation(IEffectAnimation animation) {
        // Duplicates are kept, so an animation added twice gets each call twice.
        mAnimations.add(animation);
    }

    public void execute() {
        for (IEffectAnimation a : mAnimations) {
            a.executeAnimation();
        }
    }

    public void pause() {
        for (IEffectAnimation a : mAnimations) {
            a.pauseAnimation();
        }
    }

    public void resume() {
        for (IEffectAnimation a : mAnimations) {
            a.resumeAnimation();
        }
    }

    public void cancel() {
        for (IEffectAnimation a : mAnimations) {
            a.cancelAnimation();
        }
    }

    public void end() {
        for (IEffectAnimation a : mAnimations) {
            a.endAnimation();
        }
    }

    public void resetAnimation() {
        for (IEffectAnimation a : mAnimations) {
            a.resetAnimation();
        }
    }

    /** Passes new values to the animations the parameter names. */
    public void updateAnimation(Parameter parameter) {
        for (IEffectAnimation a : mAnimations) {
            // compare decides whether the parameter belongs to this animation; the others keep
            // their values.
            if (a.compare(parameter)) {
                a.updateAnimation(parameter);
            }
        }
    }

    /**
     * True as soon as any animation reports running; false for an empty set.
     */
    public boolean isRunning() {
        for (IEffectAnimation a : mAnimations) {
            if (a.isAnimationRunning()) {
                return true;
            }
        }
        return false;
    }
}
