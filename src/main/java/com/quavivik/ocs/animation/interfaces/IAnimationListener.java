package com.quavivik.ocs.animation.interfaces;

import com.quavivik.ocs.animation.anims.BaseAnimation;

/** Told when an animation of the older set starts, completes or is cancelled. */
public interface IAnimationListener {
    void onStart(BaseAnimation animation);

    void onComplete(BaseAnimation animation);

    void onCancel(BaseAnimation animation);
}
