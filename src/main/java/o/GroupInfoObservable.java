package o;

import java.util.Observable;

/** Tells its observers that a group's info (e.g. my powers in it) changed. */
public class GroupInfoObservable extends Observable {
    public void changed(Object groupInfo) {
        setChanged();
        notifyObservers(groupInfo);
    }
}
