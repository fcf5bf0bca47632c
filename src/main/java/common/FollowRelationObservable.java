package common;

import java.util.Observable;

/** Tells its observers of a change (my follow relation with a user). */
public class FollowRelationObservable extends Observable {
    public void changed(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
