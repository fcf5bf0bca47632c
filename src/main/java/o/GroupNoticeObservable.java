package o;

import java.util.Observable;

/** Tells its observers a group's notice arrived (the NoticeVO). */
public class GroupNoticeObservable extends Observable {
    public void changed(Object value) {
        setChanged();
        notifyObservers(value);
    }
}
