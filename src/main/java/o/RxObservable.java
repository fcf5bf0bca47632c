package o;

import io.reactivex.Observable;

/**
 * RxJava's Observable under the name the code uses: its static factories (just ...) are called
 * through this name.
 */
public abstract class RxObservable<T> extends Observable<T> {
}
