package common;

import java.util.Observable;

/**
 * Tells the pages that show the user's header of a change of the user's sign-up (punch) status,
 * which the user-info load (com.quavivik.hjclass.loader.GetUserInfo) reads from the server.
 */
public class UserInfoObservable extends Observable {

    private static final UserInfoObservable INSTANCE = new UserInfoObservable();

    private Integer signupStatus;

    public static UserInfoObservable getInstance() {
        return INSTANCE;
    }

    /** Observers get the new status (an Integer) only when it differs from the last one. */
    public synchronized void setSignupStatus(int status) {
        if (signupStatus != null && signupStatus == status) {
            return;
        }
        signupStatus = status;
        setChanged();
        notifyObservers(status);
    }
}
