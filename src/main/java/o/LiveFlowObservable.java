package o;

import java.util.Observable;

/** Tells its observers whether the floating window of the live is hidden (a Boolean). */
public class LiveFlowObservable extends Observable {
    public void changed(Object value) {
        setChanged();
        notifyObservers(value);
    }
}
