package o;

import android.support.annotation.Nullable;

/**
 * Work that waits for several inputs: each submit hands a value to onValue, and once isPending
 * says nothing is missing any more, onReady runs.
 */
public abstract class DependenceTask {

    public abstract void onValue(@Nullable Object value);

    public abstract boolean isPending();

    public abstract void onReady();

    public final void submit(@Nullable Object value) {
        onValue(value);
        if (!isPending()) {
            onReady();
        }
    }
}
