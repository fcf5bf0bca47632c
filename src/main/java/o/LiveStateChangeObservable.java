package o;

import java.util.Observable;

/** Tells its observers that a group's live state changed (the group id, an int). */
public class LiveStateChangeObservable extends Observable {
    public void changed(Object value) {
        setChanged();
        notifyObservers(value);
    }
}
