package common;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * When a screen's first-use guides may show: a guide is a popup over the screen, so it needs the
 * screen's window to be up. A screen whose window is not up yet attaches, and its listener is
 * told once the window is there.
 */
public final class NewUserGuideManager {
    private static final NewUserGuideManager INSTANCE = new NewUserGuideManager();
    private WeakReference<Activity> attached;
    private OnGuideFinishListener listener;

    public interface OnGuideFinishListener {
        void onGuideFinish();
    }

    private NewUserGuideManager() {
    }

    public static NewUserGuideManager getInstance() {
        return INSTANCE;
    }

    /** The attached screen's window is up. */
    public boolean isGuideReady() {
        Activity activity = attached == null ? null : attached.get();
        return activity != null && !activity.isFinishing()
                && activity.getWindow().getDecorView().getWindowToken() != null;
    }

    public void attach(final Activity activity) {
        attached = new WeakReference<>(activity);
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                OnGuideFinishListener l = listener;
                if (l != null && !activity.isFinishing()) {
                    listener = null;
                    l.onGuideFinish();
                }
            }
        });
    }

    public void setOnGuideFinishListener(OnGuideFinishListener listener) {
        this.listener = listener;
    }
}
