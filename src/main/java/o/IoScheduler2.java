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

    public void execute(Runnable task) {
        Schedulers.io().scheduleDirect(task);
    }

    @Override
    public Worker createWorker() {
        return Schedulers.io().createWorker();
    }
}
