package o;

/**
 * The live service's state: whether a group is hung (kept running in the background) and which,
 * whether I hold a mic and have local media, third-party media playing, and the rating notice.
 */
public final class LiveStatusManager {
    private static final LiveStatusManager INSTANCE = new LiveStatusManager();
    /** Minutes in the channel before the rating notice is offered. */
    private static final int EVALUATE_DELAY_MINUTES = 5;

    private volatile boolean serviceActive;
    private volatile boolean hanging;
    private volatile long hangGroupId = -1L;
    private volatile boolean inMic;
    private volatile boolean micActive;
    private volatile boolean hasLocalMedia;
    private volatile boolean thirdMediaPlaying;
    private volatile boolean evaluateNotifyEnabled;
    private volatile boolean evaluatePending;

    public static LiveStatusManager getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        hanging = false;
        hangGroupId = -1L;
        inMic = false;
        micActive = false;
        hasLocalMedia = false;
        thirdMediaPlaying = false;
        evaluateNotifyEnabled = false;
        evaluatePending = false;
    }

    public boolean isServiceActive() { return serviceActive; }
    public void setServiceActive(boolean active) { serviceActive = active; }
    public boolean isHanging() { return hanging; }
    public void setHanging(boolean hanging) { this.hanging = hanging; }
    public long getHangGroupId() { return hangGroupId; }
    public void setHangGroupId(long groupId) { hangGroupId = groupId; }
    public boolean isInMic() { return inMic; }

    /** Leaving the mic also closes it. */
    public void setInMic(boolean inMic) {
        this.inMic = inMic;
        if (!inMic) {
            micActive = false;
        }
    }

    /** My mic is open (I hold a place on the mic and may speak). */
    public boolean isMicActive() { return micActive; }
    public void setMicActive(boolean active) { micActive = active; }
    public boolean hasLocalMedia() { return hasLocalMedia; }
    public void setHasLocalMedia(boolean has) { hasLocalMedia = has; }
    public boolean isThirdMediaPlaying() { return thirdMediaPlaying; }
    public void setThirdMediaPlaying(boolean playing) { thirdMediaPlaying = playing; }
    public boolean isEvaluateNotifyEnabled() { return evaluateNotifyEnabled; }
    public void setEvaluateNotifyEnabled(boolean enabled) { evaluateNotifyEnabled = enabled; }
    public boolean isEvaluatePending() { return evaluatePending; }
    public void setEvaluatePending(boolean pending) { evaluatePending = pending; }

    public int getEvaluateDelayMinutes() {
        return EVALUATE_DELAY_MINUTES;
    }
}
