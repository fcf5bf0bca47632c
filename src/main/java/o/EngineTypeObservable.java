package o;

import java.util.Observable;

/** Tells its observers that a group's media engine type changed (the group id). */
public class EngineTypeObservable extends Observable {
    public void changed(Object value) {
        setChanged();
        notifyObservers(value);
    }
}
