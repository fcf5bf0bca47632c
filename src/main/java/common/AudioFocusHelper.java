/*
 * Keeps one instance for the whole process, and only the application context of the first caller
 * is used. Later calls to getInstance ignore their Context argument.
 */
package common;

import android.content.Context;
import android.media.AudioManager;

/** Requests and gives back audio focus through the system AudioManager. */
public final class AudioFocusHelper {
    private static AudioFocusHelper instance;
    private final AudioManager audioManager;

    private AudioFocusHelper(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized AudioFocusHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AudioFocusHelper(context);
        }
        return instance;
    }

    public boolean requestAudioFocus(AudioManager.OnAudioFocusChangeListener listener, int streamType, int durationHint) {
        // True only when the system grants focus at once; any other result of the request gives
        // false.
        return audioManager.requestAudioFocus(listener, streamType, durationHint) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
        audioManager.abandonAudioFocus(listener);
    }
}
