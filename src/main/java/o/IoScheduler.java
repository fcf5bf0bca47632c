package o;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** The background scheduler for network and disk work. */
public final class IoScheduler {

    private IoScheduler() {
    }

    public static Scheduler get() {
        return Schedulers.io();
    }

    public static Scheduler io() {
        return Schedulers.io();
    }

    /** The scheduler for CPU work. */
    public static Scheduler computation() {
        return Schedulers.computation();
    }

    public static Scheduler getInstance() {
        return Schedulers.io();
    }

    public static Scheduler create() {
        return get();
    }
}
