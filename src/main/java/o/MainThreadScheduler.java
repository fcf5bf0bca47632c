package o;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/** The Android main-thread scheduler. */
public final class MainThreadScheduler {

    private MainThreadScheduler() {
    }

    public static Scheduler get() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler getInstance() {
        return AndroidSchedulers.mainThread();
    }

    /** The same as mainThread(). */
    public static Scheduler main() {
        return mainThread();
    }

    public static Scheduler create() {
        return get();
    }
}
