package o;

import android.app.Activity;

import io.reactivex.disposables.Disposable;

/** Ties a subscription to an activity: it is disposed when the activity is destroyed (see LifecycleBinder). */
public final class RxSubscriber {
    private RxSubscriber() {
    }

    /** The same as bindToLifecycle. */
    public static Disposable bind(Disposable disposable, Activity activity) {
        return bindToLifecycle(disposable, activity);
    }

    /** The same as bindToLifecycle. */
    public static Disposable addTo(Disposable disposable, Activity activity) {
        return bindToLifecycle(disposable, activity);
    }

    /** The same as bindToLifecycle. */
    public static Disposable subscribe(Disposable disposable, Activity activity) {
        return bindToLifecycle(disposable, activity);
    }

    public static Disposable bindToLifecycle(final Disposable disposable, final Activity activity) {
        LifecycleBinder.bindToLifecycle(disposable, activity);
        return disposable;
    }
}
