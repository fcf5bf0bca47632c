/*
 * Ties a disposable to one activity through an application-wide lifecycle callback. The callback
 * disposes the task when that activity is destroyed, then unregisters itself.
 */
package o;

import android.app.Activity;

import com.quavivik.account.SimpleActivityLifeCycleCallbacks;

import io.reactivex.disposables.Disposable;

/** Disposes a task when its activity is destroyed. */
public final class LifecycleBinder {
    private LifecycleBinder() {
    }

    public static void bindToLifecycle(final Disposable task, final Activity activity) {
        // An activity that is already finishing or destroyed gets its task disposed at once. A
        // callback registered now might never see its destroy event.
        if (activity.isFinishing() || activity.isDestroyed()) {
            task.dispose();
            return;
        }
        activity.getApplication().registerActivityLifecycleCallbacks(new SimpleActivityLifeCycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                // The callback hears every activity's destroy event, so it acts only on its own
                // activity.
                if (destroyed == activity) {
                    task.dispose();
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }
}
