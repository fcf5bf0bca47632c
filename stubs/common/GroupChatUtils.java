/*
 * Stand-in for the class group chat's IM SDK (it cannot be had here): there is no chat service to
 * start or group to enter.
 */
package common;

import android.content.Context;

public final class GroupChatUtils {

    private GroupChatUtils() {
    }

    public static void init() {
    }

    public static void joinGroup(Context context, int groupId) {
    }
}
