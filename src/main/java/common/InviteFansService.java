package common;

import android.app.Activity;

/** Invites the user's fans into a group (registered by the fans module); from names where the invite came from, e.g. "box". */
public interface InviteFansService {
    void inviteFans(Activity activity, long groupId, String from);
}
