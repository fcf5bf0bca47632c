package o;

import io.reactivex.ObservableEmitter;

/** RxJava's ObservableEmitter under the name the code uses. */
public interface RxEmitter<T> extends ObservableEmitter<T> {
}
