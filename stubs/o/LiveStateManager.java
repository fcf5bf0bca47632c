/*
 * Stand-in for the live-room SDK's live state, which can't be had: whether the user is in a live session, in memory.
 */
package o;

public final class LiveStateManager {
    private static final LiveStateManager INSTANCE = new LiveStateManager();
    private volatile boolean inLive;
    private volatile boolean recording;

    /** Busy with the live's audio: the chat's voices may not play or record then. */
    public boolean isBusy() {
        return isInAudio();
    }

    /** A voice message is being recorded. */
    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }
    private volatile boolean dualVideo;
    private volatile boolean panelVisible;
    private volatile boolean ratingEnabled;
    private volatile boolean ratingTipVisible;

    /** Whether I am in a two-way video with the lecturer. */
    public boolean isDualVideo() {
        return dualVideo;
    }

    public void setDualVideo(boolean dual) {
        dualVideo = dual;
    }

    /** Whether the live room's panel (under the control bars) is shown. */
    public boolean isPanelVisible() {
        return panelVisible;
    }

    public void setPanelVisible(boolean visible) {
        panelVisible = visible;
    }

    /** Whether the live's rating is open to me (the rating push opened it, evaluating closes it). */
    public boolean isRatingEnabled() {
        return ratingEnabled;
    }

    public void setRatingEnabled(boolean enabled) {
        ratingEnabled = enabled;
    }

    /** Whether the rating's tip is to be shown by its button. */
    public boolean isRatingTipVisible() {
        return ratingTipVisible;
    }

    public void setRatingTipVisible(boolean visible) {
        ratingTipVisible = visible;
    }

    public static LiveStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isInLive() {
        return inLive;
    }

    public void setInLive(boolean inLive) {
        this.inLive = inLive;
    }

    private final java.util.Set<Long> micForbidden = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Whether the lecturer has closed the mic in the group's live room. */
    public boolean isMicForbidden(long groupId) {
        return micForbidden.contains(groupId);
    }

    public void setMicForbidden(long groupId, boolean forbidden) {
        if (forbidden) micForbidden.add(groupId); else micForbidden.remove(groupId);
    }

    private volatile boolean inAudio;
    private volatile boolean micAllowed = true;

    /** Whether I am on the mic (my audio goes out) now. */
    public boolean isInAudio() {
        return inAudio;
    }

    public void setInAudio(boolean inAudio) {
        this.inAudio = inAudio;
    }

    /** Whether the microphone may be used (no call or other app holds it). */
    public boolean isMicAllowed() {
        return micAllowed;
    }

    public void setMicAllowed(boolean allowed) {
        micAllowed = allowed;
    }

    private volatile boolean inMic;
    private volatile boolean paused;
    private volatile boolean live;

    /** Whether I am on the mic in the live now. */
    public boolean isInMic() {
        return inMic;
    }

    public void setInMic(boolean inMic) {
        this.inMic = inMic;
    }

    /** Whether the teacher has paused the live. */
    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** Whether a live is running. */
    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    private volatile boolean thirdMediaPlaying;

    /** Whether another media source (a media file, a call) is playing in the live room now. */
    public boolean isThirdMediaPlaying() {
        return thirdMediaPlaying;
    }

    public void setThirdMediaPlaying(boolean playing) {
        thirdMediaPlaying = playing;
    }

    /** Whether a wired headset is plugged in (the system's audio routes). */
    public boolean isWiredHeadsetConnected() {
        return audio().isWiredHeadsetOn();
    }

    /** Whether sound goes to a Bluetooth headset. */
    public boolean isBluetoothHeadsetConnected() {
        android.media.AudioManager am = audio();
        return am.isBluetoothA2dpOn() || am.isBluetoothScoOn();
    }

    private static android.media.AudioManager audio() {
        return (android.media.AudioManager) com.quavivik.hjclass.MainApplication.getContext()
                .getSystemService(android.content.Context.AUDIO_SERVICE);
    }
}
