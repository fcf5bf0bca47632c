package core;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Maps lesson design units (a 1024x768 stage) onto the screen: sizes scale by the smaller of the
 * two ratios and the stage is centred.
 */
public class ScreenAdapter {
    private static final int DESIGN_WIDTH = 1024;
    private static final int DESIGN_HEIGHT = 768;

    private final DisplayMetrics metrics;

    private ScreenAdapter(Context ctx) {
        metrics = ctx.getResources().getDisplayMetrics();
    }

    public static ScreenAdapter getInstance(Context ctx) {
        return new ScreenAdapter(ctx);
    }

    public int getScreenWidth() {
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public int getScreenHeight() {
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public float getTextScale() {
        return Math.min(getScreenWidth() / (float) DESIGN_WIDTH, getScreenHeight() / (float) DESIGN_HEIGHT);
    }

    public int scaleSize(int size) {
        return Math.round(size * getTextScale());
    }

    public int scaleX(int x) {
        return (getScreenWidth() - scaleSize(DESIGN_WIDTH)) / 2 + scaleSize(x);
    }

    public int scaleY(int y) {
        return (getScreenHeight() - scaleSize(DESIGN_HEIGHT)) / 2 + scaleSize(y);
    }

    /** dp to pixels. */
    public int toPx(int dp) {
        return Math.round(dp * metrics.density);
    }
}
