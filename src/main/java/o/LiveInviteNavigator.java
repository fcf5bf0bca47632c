package o;

import android.app.Activity;

/** Takes the user who accepted an invite onto the mic of the group's live room (a service in ServiceLocator). */
public interface LiveInviteNavigator {
    void joinMic(Activity activity, long groupId);

    /** forced: the user leaves the live room he is in for this one. */
    void joinMicForced(Activity activity, long groupId, boolean forced);
}
