package o;

import android.app.Activity;

/** Opens a group's live room (a service registered in ServiceLocator). */
public interface LiveNavigator {
    void openLive(Activity activity, int groupId);
}
