// gen:ralnotor
package common;

public class IAudioChannelPermission {
    public void onAudioEngineReleased(android.content.Context a0, com.quavivik.ralnotor.audiocomponent.core.AudioEngineType a1, java.lang.String a2) {}
}
