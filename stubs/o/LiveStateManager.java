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

    // The live room's own state (GroupLiveFragment): foreground, the group's activity, media, video, mobile data.
    /** Told when my mute in a group changed. */
    public interface Listener {
        void onMuteChanged(long groupId);
    }

    private volatile boolean active;
    private volatile long subjectId;
    private final java.util.Set<Long> activeGroups = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private final java.util.Set<Long> mediaReadyGroups = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private final java.util.Set<Long> mutedForEver = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private volatile boolean suspended;
    private volatile boolean playing;
    private volatile boolean evaluating;
    private volatile boolean videoActive;
    private volatile boolean localVideoOpened;
    private volatile boolean previewActive;
    private volatile boolean mobileAllowed;
    private volatile boolean wifiLive = true;
    private volatile Listener listener;

    /** Whether the live room is in the foreground. */
    public void setActive(boolean active) {
        this.active = active;
    }

    /** Whether the group's live activity is on. */
    public void setActive(boolean active, long groupId) {
        if (active) activeGroups.add(groupId); else activeGroups.remove(groupId);
    }

    /** The same as setActive(active, groupId). */
    public void updateState(boolean active, long groupId) {
        setActive(active, groupId);
    }

    /** The group whose live room is open. */
    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public void setMediaReady(boolean ready, long groupId) {
        if (ready) mediaReadyGroups.add(groupId); else mediaReadyGroups.remove(groupId);
    }

    /** Whether the room is held in the background (I am on the mic while it is away). */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /** Whether the live's stream plays. */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setEvaluatingState(boolean evaluating) {
        this.evaluating = evaluating;
    }

    /** The same as setLive. */
    public void setLiveRunning(boolean running) {
        setLive(running);
    }

    /** The same as isLive. */
    public boolean isLiveStarted() {
        return isLive();
    }

    /** The same as isInMic. */
    public boolean isOnMic() {
        return isInMic();
    }

    /** Whether my audio goes out now (the same as isInAudio). */
    public boolean isSpeaking() {
        return isInAudio();
    }

    /** The same as isDualVideo. */
    public boolean isDualVideoOn() {
        return isDualVideo();
    }

    /** Whether my camera's video is on in the live. */
    public void setVideoActive(boolean videoActive) {
        this.videoActive = videoActive;
    }

    public boolean isOnVideo() {
        return videoActive;
    }

    /** Whether my local video is published (my video is on). */
    public boolean isPublishingLocalVideo() {
        return videoActive;
    }

    public boolean isLocalVideoOpened() {
        return localVideoOpened;
    }

    public void setLocalVideoOpened(boolean opened) {
        localVideoOpened = opened;
    }

    /** Whether the live holds the camera (my video is on or opened), so no photo may be taken. */
    public boolean isCameraCommandeered() {
        return videoActive || localVideoOpened;
    }

    /** Whether the mobile live's preview shows. */
    public boolean isPreviewActive() {
        return previewActive;
    }

    public void setPreviewActive(boolean active) {
        previewActive = active;
    }

    /** Whether the live may go on over mobile data (the user agreed). */
    public boolean isMobileAllowed() {
        return mobileAllowed;
    }

    public void setAllow4GLive(boolean allow) {
        mobileAllowed = allow;
    }

    /** Whether lives are set to play on Wi-Fi only (the default). */
    public boolean isWifiLive() {
        return wifiLive;
    }

    public void setWifiLive(boolean wifiOnly) {
        wifiLive = wifiOnly;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** I am muted in the group for ever: my messages are not sent there; the listener is told. */
    public void notifyMuteChanged(long groupId) {
        mutedForEver.add(groupId);
        Listener l = listener;
        if (l != null) l.onMuteChanged(groupId);
    }

    /** Whether I am muted in the group for ever. */
    public boolean isInBlacklist(long groupId) {
        return mutedForEver.contains(groupId);
    }

    /** Off the mic and the video (the media engine was reset). */
    public void reset() {
        setInMic(false);
        setInAudio(false);
        videoActive = false;
        localVideoOpened = false;
        setDualVideo(false);
    }

    /** Keeps whether the board was open in the group's live, for the next visit (preferences "live_board"). */
    public void saveBoardStatus(com.quavivik.ralnotor.business.tgroup.object.TGroupBoardHistoryStatusVo status) {
        com.quavivik.hjclass.MainApplication.getContext().getSharedPreferences("live_board", android.content.Context.MODE_PRIVATE)
                .edit()
                .putString(status.getGroupId() + "_video", status.getHistoryVideoId())
                .putBoolean(status.getGroupId() + "_open", status.isBoardOpen())
                .apply();
    }

    // The group chat panel's state: listening or the live's audio stopped, and the extra map of the join prompt.
    private volatile boolean listenStopped;
    private volatile boolean audioStopped;
    private volatile java.util.Map<String, String> extraMap;

    /** Whether I stopped listening to the live (voices neither play nor record then). */
    public boolean isListenStopped() {
        return listenStopped;
    }

    public void setListenStopped(boolean stopped) {
        listenStopped = stopped;
    }

    /** Whether the live's audio is stopped. */
    public boolean isAudioStopped() {
        return audioStopped;
    }

    public void setAudioStopped(boolean stopped) {
        audioStopped = stopped;
    }

    /** What the group was entered from, for the join prompt (null: nothing). */
    public java.util.Map<String, String> getExtraMap() {
        return extraMap;
    }

    public void setExtraMap(java.util.Map<String, String> extraMap) {
        this.extraMap = extraMap;
    }
}
