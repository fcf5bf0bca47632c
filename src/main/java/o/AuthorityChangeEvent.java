package o;

import java.util.Observable;

/** Tells its observers that my powers in the live room changed (the argument: the changed power bits). */
public class AuthorityChangeEvent extends Observable {
    public void changed(int bits) {
        setChanged();
        notifyObservers(bits);
    }
}
