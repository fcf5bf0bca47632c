package o;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

/** RxJava's ObservableOnSubscribe, handing the code its emitter as an RxEmitter. */
public interface RxObservableOnSubscribe<T> extends ObservableOnSubscribe<T> {
    void subscribe(RxEmitter<T> emitter) throws Exception;

    @Override
    default void subscribe(final ObservableEmitter<T> e) throws Exception {
        subscribe(new RxEmitter<T>() {
            public void onNext(T value) { e.onNext(value); }
            public void onError(Throwable error) { e.onError(error); }
            public void onComplete() { e.onComplete(); }
            public void setDisposable(Disposable d) { e.setDisposable(d); }
            public void setCancellable(Cancellable c) { e.setCancellable(c); }
            public boolean isDisposed() { return e.isDisposed(); }
            public ObservableEmitter<T> serialize() { return e.serialize(); }
            public boolean tryOnError(Throwable t) { return e.tryOnError(t); }
        });
    }
}
