package o;

import android.app.Activity;

/** Opens the request to join a group that needs its managers' consent (registered with the ServiceLocator). */
public interface JoinGroupConfirmService {
    void startConfirmActivity(Activity activity, long groupId);
}
