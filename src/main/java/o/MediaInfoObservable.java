package o;

import java.util.Observable;

/** Tells its observers the live room's media info is ready (a MediaInfo). */
public class MediaInfoObservable extends Observable {
    public void changed(Object value) {
        setChanged();
        notifyObservers(value);
    }
}
