package core;

import android.app.Activity;

/**
 * Shows the lecturer's card of a user in the live room: the user's video state, mic/hand status, whether he is
 * invited to the video and to the mic (registered with the ServiceLocator).
 */
public interface LiveUserCardService {
    void showLectureUserCard(Activity activity, long groupId, int userId, int videoState, int userStatus,
                             boolean invitedVideo, boolean inInvitedMicList);
}
