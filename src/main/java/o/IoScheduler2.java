package o;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** The RxJava io scheduler; also runs plain tasks on it. */
public class IoScheduler2 extends Scheduler {
    private static final IoScheduler2 INSTANCE = new IoScheduler2();

    public static IoScheduler2 getInstance() {
        return INSTANCE;
    }

    public static Scheduler io() {
        return Schedulers.io();
    }

    public static Scheduler get() {
        return Schedulers.io();
    }

    /** A worker of the io scheduler, for plain tasks. */
    public static Worker worker() {
        return Schedulers.io().createWorker();
    }

    public void execute(Runnable task) {
        Schedulers.io().scheduleDirect(task);
    }

    @Override
    public Worker createWorker() {
        return Schedulers.io().createWorker();
    }
}
