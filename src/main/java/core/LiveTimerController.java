package core;

import android.os.Handler;
import android.os.Looper;

import o.EvaluateManager;
import o.InteractionManager;

/**
 * The live's evaluation timer: started when a live starts, it fires once after the pop-tips time; then the
 * user has stayed long enough to evaluate (EvaluateManager's reach condition), which the live room's
 * listeners of the timer's tag hear through the event centre. Reset clears the reach condition.
 */
public final class LiveTimerController {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private LiveTimerController() {
    }

    /** Starts the timer of a tag (type 1: the evaluate tip), firing once after delayMs. */
    public static void startTimer(final int type, long delayMs, final String tag) {
        cancelTimer(tag);
        HANDLER.postAtTime(new Runnable() {
            @Override
            public void run() {
                EvaluateManager.getInstance().setReachCondition(true);
                InteractionManager.getInstance().getEventCenter().pushEvent(tag);
            }
        }, tag, android.os.SystemClock.uptimeMillis() + delayMs);
    }

    public static void cancelTimer(String tag) {
        HANDLER.removeCallbacksAndMessages(tag);
    }

    public static void resetTimer() {
        EvaluateManager.getInstance().setReachCondition(false);
    }
}
