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
}
