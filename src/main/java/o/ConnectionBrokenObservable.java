package o;

import java.util.Observable;

/** Tells its observers that the connection broke (a ConnectionInfoEvent). */
public class ConnectionBrokenObservable extends Observable {
    public void changed(Object value) {
        setChanged();
        notifyObservers(value);
    }
}
