package o;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Counts down to the rating bar: when the time is up and the user has not closed the bar, the
 * content's pop observable is told. Starting again replaces the running countdown.
 */
public final class EvaluatePopTimer {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Runnable pending;

    private EvaluatePopTimer() {
    }

    /** @param type which bar (1: the live class's), @param delayMs when, @param from where it was started */
    public static synchronized void start(final int type, long delayMs, final String from) {
        cancel();
        pending = new Runnable() {
            @Override
            public void run() {
                EvaluateContentManager content = EvaluateContentManager.getInstance();
                if (!TextUtils.isEmpty(content.getContentId()) && !content.isPopDismissed()) {
                    content.getPopObservable().notifyObservers(content.getContentId());
                }
            }
        };
        HANDLER.postDelayed(pending, delayMs);
    }

    /** Stops the countdown started from where (live or class). */
    public static void stop(String from) {
        cancel();
    }

    /** The live closed: its content is no longer rated. */
    public static void reset() {
        EvaluateContentManager.getInstance().setContentId(null);
        EvaluateContentManager.getInstance().setPopDismissed(false);
    }

    public static synchronized void cancel() {
        if (pending != null) {
            HANDLER.removeCallbacks(pending);
            pending = null;
        }
    }
}
