package o;

import java.util.Observable;

/** Tells its observers of the live room's mic state (for the control bar: whether new props are there). */
public class MicStateObservable extends Observable {
    public void changed(Object state) {
        setChanged();
        notifyObservers(state);
    }
}
