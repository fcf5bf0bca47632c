package o;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Work on the IO scheduler, results on the main thread. */
public final class RxSchedulers {

    private RxSchedulers() {
    }

    public static <T> ObservableTransformer<T, T> getScheduler() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /** The observable with getScheduler's schedulers applied. */
    public static <T> io.reactivex.Observable<T> applySchedulers(io.reactivex.Observable<T> observable) {
        return observable.compose(RxSchedulers.<T>getScheduler());
    }

    /** The same as getScheduler. */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return getScheduler();
    }

    /** The same as getScheduler. */
    public static <T> ObservableTransformer<T, T> ioMain() {
        return getScheduler();
    }

    /** The same as getScheduler. */
    public static <T> ObservableTransformer<T, T> io() {
        return getScheduler();
    }

    /** The main thread's scheduler. */
    public static io.reactivex.Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    /** The same as getScheduler. */
    public static <T> ObservableTransformer<T, T> transformer() {
        return getScheduler();
    }

    /** The same as getScheduler. */
    public static <T> ObservableTransformer<T, T> mapper() {
        return getScheduler();
    }
}
