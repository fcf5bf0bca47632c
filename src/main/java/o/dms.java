package o;

import io.reactivex.ObservableOnSubscribe;

/** RxJava's ObservableOnSubscribe under the obfuscated name the code uses (the source given to dmr.ˊ). */
public interface dms<T> extends ObservableOnSubscribe<T> {
}
