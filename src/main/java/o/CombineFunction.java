package o;

import io.reactivex.functions.BiFunction;

/** The combiner of two zipped emissions (RxJava's BiFunction). */
public interface CombineFunction<A, B, R> extends BiFunction<A, B, R> {
}
