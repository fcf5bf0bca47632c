package o;

import java.util.Observable;

/** Tells its observers that a user's info (e.g. the name) changed. */
public class UserInfoObservable extends Observable {
    public void changed(Object userInfo) {
        setChanged();
        notifyObservers(userInfo);
    }
}
