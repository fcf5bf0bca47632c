/*
 * Stand-in for the live-media SDK's local media switches, which can't be had: the microphone mute, in memory.
 */
package o;

public final class LiveMediaManager {
    private static final LiveMediaManager INSTANCE = new LiveMediaManager();
    private volatile boolean micMuted = true;

    public static LiveMediaManager getInstance() {
        return INSTANCE;
    }

    public void setMicMuted(boolean muted) {
        micMuted = muted;
    }

    public boolean isMicMuted() {
        return micMuted;
    }
}
