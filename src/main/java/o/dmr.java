package o;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * RxJava's Observable under the obfuscated name and member names the code calls: ˊ(source) creates,
 * ˋॱ(time, unit) lets the first item of each window through (throttleFirst), ˎ(scheduler) subscribes
 * on it, ॱ(scheduler) observes on it, ॱ(onNext, onError, onComplete) subscribes.
 */
public final class dmr<T> {

    private final Observable<T> source;

    private dmr(Observable<T> source) {
        this.source = source;
    }

    public static <T> dmr<T> ˊ(dms<T> onSubscribe) {
        return new dmr<>(Observable.create(onSubscribe));
    }

    public dmr<T> ˋॱ(long time, TimeUnit unit) {
        return new dmr<>(source.throttleFirst(time, unit));
    }

    public dmr<T> ˎ(Scheduler scheduler) {
        return new dmr<>(source.subscribeOn(scheduler));
    }

    public dmr<T> ॱ(Scheduler scheduler) {
        return new dmr<>(source.observeOn(scheduler));
    }

    public Disposable ॱ(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete) {
        return source.subscribe(onNext, onError, onComplete);
    }
}
