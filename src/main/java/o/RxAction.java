package o;

import io.reactivex.functions.Action;

/** RxJava's Action under the name the code uses. */
public interface RxAction extends Action {
}
