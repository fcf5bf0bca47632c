package o;

import java.util.Observable;

/** An observable of one event code (8: a study record); each notify reaches its observers. */
public class EventCodeObservable extends Observable {
    private final int code;

    public EventCodeObservable(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The same as getCode. */
    public int getEventCode() {
        return code;
    }

    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
