package o;

import java.util.Observable;

/** I was removed from a group; the argument is the group id (Long). Every notify reaches the observers. */
public class GroupUserKickObservable extends Observable {
    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
