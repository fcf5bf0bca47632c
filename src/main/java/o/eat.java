package o;

import io.reactivex.observers.DisposableObserver;

/** RxJava's DisposableObserver under the name the code uses: callers write onNext, onError and onComplete. */
public abstract class eat<T> extends DisposableObserver<T> {
}
