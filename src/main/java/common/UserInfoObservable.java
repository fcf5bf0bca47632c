package common;

import android.os.Handler;
import android.os.Looper;

import java.util.Observable;

/**
 * Tells the pages that show the user's header of a change of the user's sign-up (punch) status,
 * which the user-info load (com.quavivik.hjclass.loader.GetUserInfo) reads from the server.
 */
public class UserInfoObservable extends Observable {

    private static final UserInfoObservable INSTANCE = new UserInfoObservable();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Integer signupStatus;

    public static UserInfoObservable getInstance() {
        return INSTANCE;
    }

    /** Observers get the new status (an Integer) on the main thread, only when it differs from the last one. */
    public synchronized void setSignupStatus(int status) {
        if (signupStatus != null && signupStatus == status) {
            return;
        }
        signupStatus = status;
        MAIN.post(() -> {
            setChanged();
            notifyObservers(status);
        });
    }
}
