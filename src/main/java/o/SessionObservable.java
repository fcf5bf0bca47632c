package o;

import java.util.Observable;

/** Tells observers that the login session changed (the argument is the session code). */
public final class SessionObservable extends Observable {

    private static final SessionObservable INSTANCE = new SessionObservable();

    private SessionObservable() {
    }

    public static SessionObservable getInstance() {
        return INSTANCE;
    }

    public void notifySessionChanged(Object code) {
        setChanged();
        notifyObservers(code);
    }
}
