package o;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A main-thread handler that passes its messages (progress ticks) to a listener. */
public class ProgressHandler extends Handler {

    public interface ProgressListener {
        void onHandleMessage(Message msg);
    }

    private final ProgressListener listener;

    public ProgressHandler(ProgressListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        listener.onHandleMessage(msg);
    }
}
