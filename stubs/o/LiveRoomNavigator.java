/*
 * Stands in for the live-classroom SDK's entry (live media can't be had here): opening a room only
 * records its id and says so on screen.
 */
package o;

import android.content.Context;
import android.widget.Toast;

public final class LiveRoomNavigator {
    /** The room last asked for. */
    public static String lastRoomId;

    private LiveRoomNavigator() {
    }

    public static void openLiveRoom(Context context, String roomId) {
        lastRoomId = roomId;
        Toast.makeText(context, "直播间 " + roomId, Toast.LENGTH_SHORT).show();
    }

    /** The room of a live lesson, by its location id. */
    public static void open(Context context, String roomId) {
        openLiveRoom(context, roomId);
    }

    public static void enter(Context context, String roomId) {
        openLiveRoom(context, roomId);
    }

    public static void enterRoom(Context context, String roomId) {
        openLiveRoom(context, roomId);
    }
}
