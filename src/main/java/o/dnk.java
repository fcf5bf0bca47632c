package o;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/** RxAndroid's AndroidSchedulers under the obfuscated name the code uses: ॱ() is the main thread. */
public final class dnk {
    private dnk() {
    }

    public static Scheduler ॱ() {
        return AndroidSchedulers.mainThread();
    }
}
