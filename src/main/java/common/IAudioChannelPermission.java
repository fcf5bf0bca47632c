package common;

public class IAudioChannelPermission {
    public void onAudioEngineReleased(android.content.Context a0, common.IAudio.AudioEngineType a1, java.lang.String a2) {}
}
