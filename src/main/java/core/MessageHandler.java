/*
 * Runs message handling on the main thread: the handler is bound to the main Looper, so a message
 * sent from any thread reaches the callback there.
 */
package core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A main-thread Handler that hands each message to its callback. */
public class MessageHandler extends Handler {

    public interface Callback {
        void onHandleMessage(Message msg);
    }

    private final Callback callback;

    /**
     * callback is called without a null check, so it must be non-null.
     */
    public MessageHandler(Callback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        callback.onHandleMessage(msg);
    }
}
