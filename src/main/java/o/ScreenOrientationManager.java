package o;

/** An orientation fixed app-wide (e.g. while a screen must stay upright): the live room keeps to it instead of rotating. */
public final class ScreenOrientationManager {
    private static final ScreenOrientationManager INSTANCE = new ScreenOrientationManager();
    private volatile boolean fixed;
    private volatile int orientation;

    public static ScreenOrientationManager getInstance() {
        return INSTANCE;
    }

    /** Fixes the orientation (an ActivityInfo.SCREEN_ORIENTATION_* value). */
    public void fixOrientation(int orientation) {
        this.orientation = orientation;
        fixed = true;
    }

    public void release() {
        fixed = false;
    }

    public boolean isOrientationFixed() {
        return fixed;
    }

    public int getOrientation() {
        return orientation;
    }
}
