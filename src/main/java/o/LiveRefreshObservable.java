package o;

import java.util.Observable;

/** Tells its observers that a group's live was refreshed (the group id, an int). */
public class LiveRefreshObservable extends Observable {
    public void changed(Object value) {
        setChanged();
        notifyObservers(value);
    }
}
