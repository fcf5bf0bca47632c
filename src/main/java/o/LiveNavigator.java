package o;

import android.app.Activity;

/** Opens a group's live room (a service registered in ServiceLocator). */
public interface LiveNavigator {
    void openLive(Activity activity, int groupId);

    /** Opens a page of the app's home (-1: its first), clearing the screens above it if asked. */
    void navigate(Activity activity, int page, boolean clearTop);
}
