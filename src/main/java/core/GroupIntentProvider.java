package core;

import android.app.Activity;

/** Opens a group's introduction for who is not a member (the app registers it with the ServiceLocator). */
public interface GroupIntentProvider {
    void open(Activity activity, long groupId);
}
