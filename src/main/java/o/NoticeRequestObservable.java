package o;

import java.util.Observable;

/** Asks the observers to request a group's notice again (the group id, a long). */
public class NoticeRequestObservable extends Observable {
    public void changed(Object value) {
        setChanged();
        notifyObservers(value);
    }
}
