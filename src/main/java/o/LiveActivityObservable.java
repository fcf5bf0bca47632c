package o;

import java.util.Observable;

/** Tells its observers that a group's live activity changed (the group id). */
public class LiveActivityObservable extends Observable {
    public void changed(Object value) {
        setChanged();
        notifyObservers(value);
    }
}
