package common;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Runs a task on the main thread after a delay (ms). */
public enum DelayedTaskRunner {
    INSTANCE;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void postDelayed(long delayMs, final Function0<Unit> task) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                task.invoke();
            }
        }, delayMs);
    }
}
