package o;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** Slide animations of a fragment page: type 1 top, 2 left, 3 bottom, 4 right is the side it enters from or leaves to. */
public final class FragmentAnimUtils {

    private FragmentAnimUtils() {
    }

    public static Animation createAnimation(int type, boolean enter, long duration) {
        float dx = type == 2 ? -1f : type == 4 ? 1f : 0f;
        float dy = type == 1 ? -1f : type == 3 ? 1f : 0f;
        Animation animation = enter
                ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, dx, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, dy, Animation.RELATIVE_TO_SELF, 0f)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, dx,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, dy);
        animation.setDuration(duration);
        return animation;
    }
}
