package core;

import android.content.Context;

/** Writes what the player is about to play to the log. */
public class PlaybackReporter {
    public static void report(Context ctx, PlayerControl player, boolean isAudio, String mediaPath, String courseId,
                              String userId, String resId, String courseware, int version) {
        Logger2.info("play " + (isAudio ? "audio " : "video ") + mediaPath + " course=" + courseId + " user=" + userId
                + " res=" + resId + " courseware=" + courseware + " v" + version);
    }
}
