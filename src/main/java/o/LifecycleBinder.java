package o;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.reactivex.disposables.Disposable;

/** Disposes a task when its activity is destroyed. */
public final class LifecycleBinder {
    private LifecycleBinder() {
    }

    public static void bindToLifecycle(final Disposable task, final Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            task.dispose();
            return;
        }
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    task.dispose();
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }
        });
    }
}
