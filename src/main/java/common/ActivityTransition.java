package common;

import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;

/** The enter and leave animations of the sheet-like screens. */
public final class ActivityTransition {

    private ActivityTransition() {
    }

    public static AlphaAnimation createAlphaAnimation(float from, float to, long durationMs) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(durationMs);
        animation.setFillAfter(true);
        return animation;
    }

    public static TranslateAnimation createTranslateAnimation(float fromX, float toX, float fromY, float toY, long durationMs) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(durationMs);
        animation.setFillAfter(true);
        return animation;
    }
}
