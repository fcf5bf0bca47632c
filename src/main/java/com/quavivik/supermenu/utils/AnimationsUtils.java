package com.quavivik.supermenu.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

/** Small view animations of the look-up popups. */
public class AnimationsUtils {

    /** Fades the view in over the given milliseconds. */
    public static void openAnimation(View view, long duration) {
        AlphaAnimation a = new AlphaAnimation(0f, 1f);
        a.setDuration(duration);
        view.startAnimation(a);
    }
}
