package core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The player's app-wide message bus: elements post commands, the player screen listens. */
public class EventBus implements ProxyListener {
    private static final EventBus INSTANCE = new EventBus();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean attach(MessageListener listener) {
        return ObserverHub.getInstance().attach(this, listener);
    }

    @Override
    public boolean detach(MessageListener listener) {
        return ObserverHub.getInstance().detach(this, listener);
    }

    @Override
    public void notify(Message msg, int... args) {
        ObserverHub.getInstance().dispatch(this, msg, args);
    }

    public void send(int what, int arg1) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        notify(msg, 0);
    }

    /** Sends later on the main thread, to the listeners attached at that time. */
    public void sendDelayed(final int what, long delayMs, final int arg1) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                send(what, arg1);
            }
        }, delayMs);
    }
}
