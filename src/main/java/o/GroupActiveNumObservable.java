package o;

import java.util.Observable;

/** The number of active members of the live group changed. Every notify reaches the observers. */
public class GroupActiveNumObservable extends Observable {
    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
