/*
 * Stand-in for the live-media engine's holder (the audio/video channel SDK), which can't be had: it only keeps
 * which group's live room the engine is serving, in memory.
 */
package o;

public final class EngineHolder {
    public static final EngineHolder INSTANCE = new EngineHolder();
    /** The same instance under the name the live room's fragments use. */
    public static final EngineHolder instance = INSTANCE;
    private volatile boolean aliEngine;

    /** Whether the engine serving the live is the Ali engine (then two-way video ends before turning). */
    public boolean isAliEngine() {
        return aliEngine;
    }

    public void setAliEngine(boolean ali) {
        aliEngine = ali;
    }
    private volatile long liveGroupId;

    private EngineHolder() {
    }

    public void setLiveGroup(long groupId) {
        liveGroupId = groupId;
    }

    public boolean isLiveGroup(long groupId) {
        return groupId != 0 && groupId == liveGroupId;
    }

    /** Leaves the mic: my audio is no longer sent. */
    public void micDown() {
        LiveStateManager.getInstance().setInMic(false);
        LiveStateManager.getInstance().setInAudio(false);
    }

    /** Leaves the live room the engine serves. */
    public void stopLive() {
        micDown();
        liveGroupId = 0;
    }

    /** The engine itself (what it plays, pushes and shows). */
    public static final LiveEngine engine = new LiveEngine();
    private volatile boolean initialized;
    private volatile boolean active;
    private volatile boolean speakerMuted;
    private volatile boolean cameraMuted;
    private volatile boolean voiceCallMode;

    public LiveEngine getEngine() {
        return engine;
    }

    public void setMicMuted(boolean muted) {
        LiveMediaManager.getInstance().setMicMuted(muted);
    }

    public void setSpeakerMuted(boolean muted) {
        speakerMuted = muted;
    }

    public boolean isSpeakerMuted() {
        return speakerMuted;
    }

    public void setCameraMuted(boolean muted) {
        cameraMuted = muted;
    }

    public boolean isCameraMuted() {
        return cameraMuted;
    }

    /** Whether the engine plays the live's sound as a voice call (then the volume keys drive that stream). */
    public boolean isVoiceCallMode() {
        return voiceCallMode;
    }

    public void setVoiceCallMode(boolean voiceCall) {
        voiceCallMode = voiceCall;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Whether a live room's screen is using the engine. */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /** Stops what the engine plays and pushes. */
    public void stopMedia() {
        engine.stopMedia();
    }

    public void stopEngine() {
        engine.stopMedia();
        initialized = false;
    }

    /** Leaves the live room's media and frees the engine. */
    public void release() {
        engine.destroyMedia();
        initialized = false;
    }

    public void releaseEngine() {
        release();
    }
}
