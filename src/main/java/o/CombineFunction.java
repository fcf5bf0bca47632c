package o;

import io.reactivex.functions.BiFunction;

/** The combiner of two zipped emissions (RxJava's BiFunction, untyped). */
public interface CombineFunction extends BiFunction<Object, Object, Object> {
}
