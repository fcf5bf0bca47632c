/* Stand-in for the IM SDK's power-change observable: tells its observers the id of a group whose powers changed. */
package o;

import java.util.Observable;

public class PowerObservable extends Observable {
    public void changed(Long groupId) {
        setChanged();
        notifyObservers(groupId);
    }
}
