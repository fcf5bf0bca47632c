package o;

import java.util.Observable;

/** Tells its observers that a group's rest (break) changed (the group id). */
public class GroupRestObservable extends Observable {
    public void changed(Object value) {
        setChanged();
        notifyObservers(value);
    }
}
