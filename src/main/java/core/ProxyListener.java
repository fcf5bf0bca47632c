package core;

import android.os.Message;

/** A subject that listeners attach to and that notifies them with messages. */
public interface ProxyListener {
    boolean attach(MessageListener listener);

    boolean detach(MessageListener listener);

    void notify(Message msg, int... args);
}
