package o;

import android.app.Activity;

import io.reactivex.disposables.Disposable;

/** Ties a subscription to an activity: it is disposed when the activity is destroyed (see LifecycleBinder). */
public final class RxSubscriber {
    private RxSubscriber() {
    }

    public static Disposable bindToLifecycle(final Disposable disposable, final Activity activity) {
        LifecycleBinder.bindToLifecycle(disposable, activity);
        return disposable;
    }
}
