package core;

import android.content.Context;

import com.zenrevan.media.ZenreVanMediaProxy;

/** Keeps, per user, course and resource, the total play time (ms) of a finished playback. */
public class PlaybackRecorder {
    public static void record(Context ctx, ZenreVanMediaProxy proxy, String courseId, String resId, String userId,
                              String mediaPath, boolean isAudio) {
        if (ctx == null) return;
        ctx.getSharedPreferences("zenrevan_playback", Context.MODE_PRIVATE).edit()
                .putLong(userId + "/" + courseId + "/" + resId, proxy.getLifeTime()).apply();
    }
}
