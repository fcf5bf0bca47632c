package o;

import java.util.Observable;

/** A message I sent was refused for its words; observers are told the message. */
public class SensitiveFailureObservable extends Observable {
    public void changed(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
