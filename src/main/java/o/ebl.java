package o;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** RxJava's schedulers under the names the code uses: ˎ() is the I/O scheduler. */
public final class ebl {
    private ebl() {
    }

    public static Scheduler ˎ() {
        return Schedulers.io();
    }
}
