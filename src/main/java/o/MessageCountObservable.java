package o;

import java.util.Observable;

/** Tells its observers the count of new messages of the other chats. */
public class MessageCountObservable extends Observable {
    public void changed(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
