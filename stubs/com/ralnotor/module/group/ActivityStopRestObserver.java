/* Stand-in for the native cross-kit module proxies (djinni JNI): plain members only. */
package com.ralnotor.module.group;

/** Told the result code of a request to end a live activity's rest early (0: ended). */
public interface ActivityStopRestObserver {
    void onResult(int code);
}
