package common;

import java.util.Observable;

/** Tells its observers of a change (the live room's lecturer). */
public class LecturerObservable extends Observable {
    public void changed(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
