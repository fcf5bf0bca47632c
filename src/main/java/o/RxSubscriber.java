package o;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.reactivex.disposables.Disposable;

/** Ties a subscription to an activity: it is disposed when the activity is destroyed. */
public final class RxSubscriber {
    private RxSubscriber() {
    }

    public static Disposable bindToLifecycle(final Disposable disposable, final Activity activity) {
        final Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    disposable.dispose();
                    app.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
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
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
        return disposable;
    }
}
