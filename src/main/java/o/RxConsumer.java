package o;

import io.reactivex.functions.Consumer;

/** RxJava's Consumer under the name the code uses. */
public interface RxConsumer<T> extends Consumer<T> {
}
