package core;

import android.app.Activity;

/** Shows a user's info from the live room: the source (1 active live, 4 not) and whether he is not the lecturer. */
public interface LiveUserInfoService {
    void showUserInfo(Activity activity, int userId, int groupId, boolean fromChat, int source, boolean notLecturer);
}
