package o;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * RxJava's Observable under the name the code uses: its static factories (zip, just, create,
 * interval ...) are called through this name. from() gives an Observable this type.
 */
public abstract class RxObservable<T> extends Observable<T> {

    /** The given observable as an RxObservable: subscribing subscribes to it. */
    public static <T> RxObservable<T> from(final Observable<T> source) {
        return new RxObservable<T>() {
            @Override
            protected void subscribeActual(Observer<? super T> observer) {
                source.subscribe(observer);
            }
        };
    }
}
