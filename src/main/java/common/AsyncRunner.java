package common;

import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Runs a task off the main thread (RxJava's io scheduler). */
public enum AsyncRunner {
    INSTANCE;

    public void execute(final Function0<Unit> task) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                task.invoke();
            }
        });
    }
}
