package o;

import io.reactivex.functions.Function;

/** RxJava's Function under the name the code uses (flatMap/map arguments). */
public interface RxFunction<T, R> extends Function<T, R> {
}
