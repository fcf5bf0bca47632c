package o;

import io.reactivex.observers.DisposableObserver;

/**
 * An Rx observer whose callbacks do nothing unless overridden; it is a Disposable, so callers
 * keep it in their CompositeDisposable (subscribeWith).
 */
public class ObserverAdapter<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T value) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
