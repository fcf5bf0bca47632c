/*
 * Subclasses put their work in doInBackground, which start runs on a new thread for each call. The
 * returned value, or any thrown Exception, is posted to the main looper, where onSuccess or
 * onFailure runs; both hooks are empty unless overridden.
 */
package o;

import android.os.Handler;
import android.os.Looper;

/** Work off the main thread whose result (or failure, code -1) comes back on the main thread. */
public abstract class BackgroundTask {

    public abstract Object doInBackground() throws Exception;

    public void onSuccess(Object result) {
    }

    public void onFailure(int errorCode, String errorMsg) {
    }

    public void start() {
        // The handler is bound to the main looper, so start may be called from any thread and the
        // results still arrive on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object result = doInBackground();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            onFailure(-1, String.valueOf(e));
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The same as start: each call launches another thread and another doInBackground.
     */
    public void execute() {
        start();
    }
}
