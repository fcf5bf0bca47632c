package o;

import android.app.Activity;

import java.util.Map;

/** Opens a group's join or charge prompt for who may not enter it (registered with the ServiceLocator). */
public interface GroupRouter {
    void showChargeDialog(Activity activity, long groupId, String chargeInfo);

    void showJoinDialog(Activity activity, long groupId, boolean fromLive, Map<String, String> extraMap);

    /** The group's content page (a group without chat). */
    void openContentPage(Activity activity, long groupId);
}
