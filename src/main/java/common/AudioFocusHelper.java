package common;

public class AudioFocusHelper {
    private static final AudioFocusHelper INSTANCE = new AudioFocusHelper();
    public void abandonAudioFocus(Object a0) {}
    public static common.AudioFocusHelper getInstance(android.app.Application a0) {
        return INSTANCE;
    }
    public void requestAudioFocus(Object a0, int a1, int a2) {}
}
