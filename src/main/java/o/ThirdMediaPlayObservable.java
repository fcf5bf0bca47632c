package o;

import java.util.Observable;

/** Third-party media (a programme) started or stopped playing in the live group. Every notify reaches the observers. */
public class ThirdMediaPlayObservable extends Observable {
    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
