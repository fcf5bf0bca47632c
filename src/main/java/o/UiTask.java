/*
 * Posts UI work to the main thread's queue and hands back an RxJava Disposable that can take it
 * off the queue before it runs.
 */
package o;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.disposables.Disposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Runs a piece of UI work on the main thread, unless it was disposed first. */
public final class UiTask {
    public static final UiTask INSTANCE = new UiTask();
    private final Handler main = new Handler(Looper.getMainLooper());

    private UiTask() {
    }

    public Disposable wrap(final Function0<Unit> work) {
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                work.invoke();
            }
        };
        // Posting through the main looper runs the work on the UI thread from any calling thread.
        main.post(run);
        return new Disposable() {
            private volatile boolean disposed;

            @Override
            public void dispose() {
                // removeCallbacks only drops the run if it is still queued; work that already ran
                // is not undone.
                disposed = true;
                main.removeCallbacks(run);
            }

            @Override
            public boolean isDisposed() {
                return disposed;
            }
        };
    }
}
