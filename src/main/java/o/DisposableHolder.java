package o;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** The subscriptions of a screen, disposed together when it goes. */
public class DisposableHolder {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public boolean add(Disposable disposable) {
        return disposables.add(disposable);
    }

    /** Disposes the subscriptions held so far; later ones may still be added. */
    public void clear() {
        disposables.clear();
    }

    /** Disposes the subscriptions held and any added later. */
    public void dispose() {
        disposables.dispose();
    }
}
