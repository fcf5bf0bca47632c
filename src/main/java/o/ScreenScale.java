package o;

import android.content.Context;
import android.util.DisplayMetrics;

import shared.OCSRuntime;

/**
 * Maps the courseware's design size (setDesignSize, e.g. 985x625) onto the screen: the design is
 * scaled by one factor, the largest that fits the screen, and centred. scaleX/scaleY (and their
 * other names) turn design units into pixels.
 */
public class ScreenScale {
    private static final ScreenScale INSTANCE = new ScreenScale();

    private int baseWidth = 985;
    private int baseHeight = 625;
    private int screenWidth;
    private int screenHeight;
    private float scale = 1f;

    public static ScreenScale getInstance() {
        if (INSTANCE.screenWidth == 0) {
            init();
        }
        return INSTANCE;
    }

    /** Reads the screen size again (after a rotation or resize). */
    public static void init() {
        DisplayMetrics dm = OCSRuntime.getInstance().getApplication().getResources().getDisplayMetrics();
        INSTANCE.screenWidth = dm.widthPixels;
        INSTANCE.screenHeight = dm.heightPixels;
        INSTANCE.update();
    }

    public void setDesignSize(int width, int height) {
        baseWidth = width;
        baseHeight = height;
        update();
    }

    private void update() {
        if (baseWidth > 0 && baseHeight > 0 && screenWidth > 0 && screenHeight > 0) {
            scale = Math.min(screenWidth / (float) baseWidth, screenHeight / (float) baseHeight);
        }
    }

    public static float getScale() {
        return getInstance().scale;
    }

    public static float getContentScale() {
        return getScale();
    }

    public static float getViewScale() {
        return getScale();
    }

    public static float getDensity() {
        return OCSRuntime.getInstance().getApplication().getResources().getDisplayMetrics().density;
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The factor an element of width x height is drawn at in design units: 1, or for an
     * auto-adjusted element the largest that fits the design size.
     */
    public static float getFitScale(float width, float height, boolean autoAdjust) {
        ScreenScale s = getInstance();
        if (!autoAdjust || width <= 0 || height <= 0) {
            return 1f;
        }
        return Math.min(s.baseWidth / width, s.baseHeight / height);
    }

    public static float calculateScale(float width, float height, boolean autoFill) {
        return getFitScale(width, height, autoFill);
    }

    public int getBaseWidth() {
        return baseWidth;
    }

    public int getBaseHeight() {
        return baseHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getWidth() {
        return screenWidth;
    }

    public int getHeight() {
        return screenHeight;
    }

    /** The design size in pixels. */
    public int getScaledWidth() {
        return scaleX(baseWidth);
    }

    public int getScaledHeight() {
        return scaleY(baseHeight);
    }

    public int getLayoutWidth() {
        return getScaledWidth();
    }

    public int getLayoutHeight() {
        return getScaledHeight();
    }

    public int scaleX(float x) {
        return Math.round(x * scale);
    }

    public int scaleY(float y) {
        return Math.round(y * scale);
    }

    public int scaleWidth(float w) {
        return scaleX(w);
    }

    public int scaleHeight(float h) {
        return scaleY(h);
    }

    public int scaleHorizontal(float x) {
        return scaleX(x);
    }

    public int scaleVertical(float y) {
        return scaleY(y);
    }

    public int toScreenX(float x) {
        return scaleX(x);
    }

    public int toScreenY(float y) {
        return scaleY(y);
    }
}
