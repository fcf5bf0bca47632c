package o;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The bouncing guide marks of the study page's course card (where to tap to learn, to enter the
 * class). A mark the user has followed is dismissed for good (kept in the app's preferences).
 */
public final class GuideAnimator {

    private static final String PREFS = "guide_animator";

    private GuideAnimator() {
    }

    /** Shows the mark bouncing, unless it was dismissed. */
    public static void startGuide(View guide) {
        if (guide == null) {
            return;
        }
        if (isDismissed(guide)) {
            hideGuide(guide);
            return;
        }
        guide.setVisibility(View.VISIBLE);
        if (guide.getAnimation() == null) {
            TranslateAnimation bounce = new TranslateAnimation(0, 0, 0, 12 * guide.getResources().getDisplayMetrics().density);
            bounce.setDuration(600);
            bounce.setRepeatCount(Animation.INFINITE);
            bounce.setRepeatMode(Animation.REVERSE);
            guide.startAnimation(bounce);
        }
    }

    /** The mark waits while another mark shows first. */
    public static void startGuide(View guide, boolean otherGuideFirst) {
        if (otherGuideFirst) {
            hideGuide(guide);
        } else {
            startGuide(guide);
        }
    }

    public static void stopGuide(View guide) {
        if (guide != null) {
            guide.clearAnimation();
        }
    }

    public static void hideGuide(View guide) {
        if (guide != null) {
            guide.clearAnimation();
            guide.setVisibility(View.GONE);
        }
    }

    /** The user followed the mark: it shows no more. */
    public static void dismissGuide(View guide) {
        if (guide == null) {
            return;
        }
        prefs(guide.getContext()).edit().putBoolean(key(guide), true).apply();
        hideGuide(guide);
    }

    public static void dismissLearnGuide(View guide) {
        dismissGuide(guide);
    }

    private static boolean isDismissed(View guide) {
        return prefs(guide.getContext()).getBoolean(key(guide), false);
    }

    private static String key(View guide) {
        return guide.getId() == View.NO_ID ? "guide" : guide.getResources().getResourceEntryName(guide.getId());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
