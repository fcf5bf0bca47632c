package common;

import android.app.Activity;

/** Shows a group's card (the app registers it with the ServiceLocator). */
public interface GroupCardService {
    void showGroupCard(Activity activity, long groupId);
}
