package o;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** RxJava's CompositeDisposable under the obfuscated name the code uses: ˊ adds, ˏ disposes them all. */
public final class dns {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public boolean ˊ(Disposable disposable) {
        return disposables.add(disposable);
    }

    public void ˏ() {
        disposables.dispose();
    }
}
