package o;

import java.util.Observable;

/** Tells its observers that the group's mute changed (1 muted, 0 not). */
public class GroupMuteObservable extends Observable {
    public void changed(Object value) {
        setChanged();
        notifyObservers(value);
    }
}
