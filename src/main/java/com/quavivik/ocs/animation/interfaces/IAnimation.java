package com.quavivik.ocs.animation.interfaces;

import com.nineoldandroids.animation.Animator;

/** An animation of the older animation set (anims.*): run, pause, resume, cancel, reset. */
public interface IAnimation {
    void executeAnimation();

    Animator getAnimator();

    void pauseAnimation();

    void resumeAnimation();

    void cancelAnimation();

    void resetAnimation();

    /** The offset (ms) the animation starts from. */
    long getCurrentTime();

    /** Seeks nested animators to the start offset. */
    void setCurrentPlayTime();
}
