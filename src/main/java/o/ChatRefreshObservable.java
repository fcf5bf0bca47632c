package o;

import java.util.Observable;

/** Tells the chat lists to redraw (e.g. names or pictures changed). */
public class ChatRefreshObservable extends Observable {
    public void changed(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
