package core;

import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.RelativeLayout;

/** Absolute placement inside a RelativeLayout page. */
public class LayoutParamsFactory {
    public static RelativeLayout.LayoutParams create(int x, int y, int width, int height) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.leftMargin = x;
        lp.topMargin = y;
        return lp;
    }

    /** The click sound of a tapped player button. */
    public static void onClickView(View v) {
        v.playSoundEffect(SoundEffectConstants.CLICK);
    }

    public static RelativeLayout.LayoutParams createLayoutParams(int x, int y, int width, int height) {
        return create(x, y, width, height);
    }

    /** The courseware player's scale for sizes given in its design units. */
    public static float getScaleFactor() {
        return o.ScreenScale.getScale();
    }

    public static int scale(float size) {
        return Math.round(size * getScaleFactor());
    }

    /** The courseware fills the screen (its scaled size is the screen's). */
    public static boolean isFullScreen() {
        o.ScreenScale s = o.ScreenScale.getInstance();
        return s.getScaledWidth() >= s.getScreenWidth() && s.getScaledHeight() >= s.getScreenHeight();
    }

    /** Sizes a page to the courseware's scaled size, in the params its parent gave it. */
    public static void resetLayoutParams(android.view.View page) {
        o.ScreenScale s = o.ScreenScale.getInstance();
        android.view.ViewGroup.LayoutParams lp = page.getLayoutParams();
        lp.width = s.getScaledWidth();
        lp.height = s.getScaledHeight();
        page.setLayoutParams(lp);
    }

    /** A tablet: the screen's smallest side is 600 dp or more. */
    public static boolean isTablet() {
        return shared.OCSRuntime.getInstance().getApplication().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLandscape() {
        return shared.OCSRuntime.getInstance().getApplication().getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }
}
