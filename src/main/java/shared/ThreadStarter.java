package shared;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;

/**
 * Kotlin's thread(...) with defaults: each bit of mask set means that argument takes its default
 * (1 start = true, 2 isDaemon = false, 4 contextClassLoader = none, 8 name = none, 16 priority = -1).
 */
public final class ThreadStarter {

    private ThreadStarter() {
    }

    public static Thread startThread(boolean start, boolean isDaemon, ClassLoader contextClassLoader, String name,
                                     int priority, Function0<Unit> block, int mask, Object unused) {
        if ((mask & 1) != 0) {
            start = true;
        }
        if ((mask & 2) != 0) {
            isDaemon = false;
        }
        if ((mask & 4) != 0) {
            contextClassLoader = null;
        }
        if ((mask & 8) != 0) {
            name = null;
        }
        if ((mask & 16) != 0) {
            priority = -1;
        }
        return ThreadsKt.thread(start, isDaemon, contextClassLoader, name, priority, block);
    }
}
