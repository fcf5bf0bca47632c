/*
 * Stand-in for the live-media engine (the audio/video channel SDK), which can't be had: it keeps, in memory,
 * which group's live it has joined and plays, whether its media is created, paused, its local video on, its
 * stream pushing and its player controls on, and the orientation it sends in; nothing is played.
 */
package o;

import android.content.Context;

public final class LiveEngine {
    /** The local stream (my camera/microphone) being pushed. */
    public static final class StreamController {
        private volatile boolean started;

        public void start() { started = true; }
        public void stop() { started = false; }
        public boolean isStarted() { return started; }
    }

    /** The player's controls (seek, pause) of a played live. */
    public static final class MediaController {
        private volatile boolean enabled;

        public void setEnabled(boolean enabled) { this.enabled = enabled; }
        public boolean isEnabled() { return enabled; }
    }

    private final StreamController streamController = new StreamController();
    private final MediaController mediaController = new MediaController();
    private volatile long playingGroupId;
    private volatile boolean mediaCreated;
    private volatile boolean paused;
    private volatile boolean videoEnabled;
    private volatile int orientation;

    public StreamController getStreamController() { return streamController; }
    public MediaController getMediaController() { return mediaController; }

    /** Whether the engine can play a group's live (a group id it can ask the media service for). */
    public boolean isAvailable(Context context, long groupId) {
        return groupId > 0;
    }

    public void startPlay(long groupId) {
        playingGroupId = groupId;
        mediaCreated = true;
        paused = false;
        EngineHolder.INSTANCE.setLiveGroup(groupId);
    }

    public boolean isPlaying(long groupId) { return groupId != 0 && playingGroupId == groupId && !paused; }
    public boolean isJoined(long groupId) { return EngineHolder.INSTANCE.isLiveGroup(groupId); }

    public void stopPlay() { playingGroupId = 0; }

    /** Stops what plays and what is pushed; the live room stays joined. */
    public void stopMedia() {
        stopPlay();
        streamController.stop();
        stopLocalVideo();
    }

    /** Leaves the live room's media altogether. */
    public void destroyMedia() {
        stopMedia();
        mediaCreated = false;
        EngineHolder.INSTANCE.stopLive();
    }

    public void pauseMedia() { paused = true; }
    public void resumeMedia() { paused = false; }
    public void setPaused(boolean paused) { this.paused = paused; }
    public boolean isPaused() { return paused; }
    public boolean isMediaCreated() { return mediaCreated; }
    public void setMediaCreated(boolean created) { mediaCreated = created; }
    public void setVideoEnabled(boolean enabled) { videoEnabled = enabled; }
    public boolean isVideoEnabled() { return videoEnabled; }
    /** Stops pushing my camera's picture. */
    public void stopLocalVideo() { videoEnabled = false; }
    public boolean isAliEngine() { return EngineHolder.INSTANCE.isAliEngine(); }

    /** The orientation the camera's picture is sent in (an ActivityInfo.SCREEN_ORIENTATION_* value). */
    public void setOrientation(int orientation) { this.orientation = orientation; }
    public int getOrientation() { return orientation; }
}
