package common;

public interface IAudio {
    com.quavivik.ralnotor.audio.AudioComponent createAudioEngine(android.content.Context a0, common.IAudio.AudioEngineType a1);
    void deleteAudioPlayer(android.content.Context a0, String a1);
    common.IAudio.AudioEngineType getCurrentAudioEngineType();
    void initAudio(android.content.Context a0);
    void releaseAudioEngine(android.content.Context a0, String a1);
    void stopAudioRecord(android.content.Context a0, String a1);
    void terminateAudio();
    public enum AudioEngineType {
        PLAYER, RECORD;
    }
}
