package shared;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** A Kotlin block run as a Runnable. */
public final class FunctionRunnable implements Runnable {

    private final Function0<Unit> block;

    public FunctionRunnable(Function0<Unit> block) {
        this.block = block;
    }

    @Override
    public void run() {
        block.invoke();
    }
}
