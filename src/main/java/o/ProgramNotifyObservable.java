package o;

import java.util.Observable;

/** Programme-list pushes (a TGroupProgramNotify each); each notify reaches its observers. */
public class ProgramNotifyObservable extends Observable {
    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
