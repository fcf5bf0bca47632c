/*
 * Stand-in for the live-media SDK's media-state observable (another media source started or stopped in the
 * channel), which can't be had: observers are told whenever changed() is called.
 */
package o;

import java.util.Observable;

public class ChannelStateEvent extends Observable {
    public void changed(Object state) {
        setChanged();
        notifyObservers(state);
    }
}
