package o;

import java.util.Observable;

/** The live media engine is ready; the argument is the group id. Every notify reaches the observers. */
public class MediaInitedObservable extends Observable {
    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
