package o;

import java.util.Observable;

/** Tells its observers that a group's activity changed (the group id). */
public class GroupActivityObservable extends Observable {
    public void changed(Object value) {
        setChanged();
        notifyObservers(value);
    }
}
