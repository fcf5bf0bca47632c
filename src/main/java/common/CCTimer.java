/*
 * Wraps one CountDownTimer at a time. start drops any running timer before building a new one from
 * the stored duration and interval; reset changes both values and then starts. The listener is
 * read on each callback, so it can be set or swapped while the countdown runs.
 */
package common;

import android.os.CountDownTimer;

/** A restartable countdown (on CountDownTimer) that tells its listener each tick and the end. */
public class CCTimer {
    public static final long TICK_INTERVAL = 1000L;

    public interface TickListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private CountDownTimer timer;
    private TickListener listener;
    private long millisInFuture;
    private long interval;

    public CCTimer(long millisInFuture, long interval) {
        this.millisInFuture = millisInFuture;
        this.interval = interval;
    }

    public void setTickListener(TickListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        // Cancelling first keeps two timers from ticking to the same listener when start is called
        // twice.
        cancel();
        // CountDownTimer delivers its callbacks on the looper of the thread that creates it, so
        // start needs a thread with a Looper, such as the main thread.
        timer = new CountDownTimer(millisInFuture, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    /** Counts down anew from millisInFuture. */
    public synchronized void reset(long millisInFuture, long interval) {
        this.millisInFuture = millisInFuture;
        this.interval = interval;
        start();
    }

    public synchronized void cancel() {
        if (timer != null) {
            timer.cancel();
            // Cleared, so a second cancel does nothing.
            timer = null;
        }
    }
}
