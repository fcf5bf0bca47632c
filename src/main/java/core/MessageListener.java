package core;

import android.os.Message;

/** Receives the messages of a subject it is attached to. */
public interface MessageListener {
    void listen(Message msg);
}
