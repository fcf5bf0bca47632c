package common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs a task's work off the main thread and hands its result back on the main thread. */
public class AsyncTaskUtil {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Work on a parameter (in the background) whose result is then used on the main thread. */
    public abstract static class BackgroundTask<P, R> {
        private final P param;

        public BackgroundTask(P param) {
            this.param = param;
        }

        protected abstract R onDoInBackground(P param);

        protected abstract void onPostExecuteForeground(R result);
    }

    public static <P, R> void execute(final BackgroundTask<P, R> task) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final R result = task.onDoInBackground(task.param);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecuteForeground(result);
                    }
                });
            }
        });
    }
}
