/*
 * Stand-in for the live-room SDK's relay-video observable (the relayed video must give way, e.g. to a call),
 * which can't be had: observers are told whenever changed() is called.
 */
package o;

import java.util.Observable;

public class RelayVideoObservable extends Observable {
    public void changed(Object state) {
        setChanged();
        notifyObservers(state);
    }
}
