package o;

import java.util.Observable;

/** Tells its observers that a user's shown name changed ("name_userId"). */
public class UserShowNameObservable extends Observable {
    public void changed(Object value) {
        setChanged();
        notifyObservers(value);
    }
}
