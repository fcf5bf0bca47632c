/*
 * Singleton focus callback that AudioEngineManager passes when requesting or abandoning focus; on
 * permanent or transient focus loss it stops playback if audio is in use and ignores every other
 * change.
 */
package com.quavivik.ralnotor.audiocomponent.core;

import android.content.Context;
import android.media.AudioManager;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public static final AudioFocusListener INSTANCE;

    private AudioFocusListener() {
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        AudioEngineManager instance;
        switch (focusChange) {
            // Recording is not stopped here, and the context is null because finishPlay only logs
            // it.
            case AudioManager.AUDIOFOCUS_LOSS: {
                instance = AudioEngineManager.INSTANCE;
                if (instance.isUsing()) {
                    instance.finishPlay((Context) null, "focusChangeListener");
                    break;
                }
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                instance = AudioEngineManager.INSTANCE;
                if (instance.isUsing()) {
                    instance.finishPlay((Context) null, "focusChangeListener");
                    break;
                }
                break;
            // Duckable loss and focus gains end here with no action.
            default: {
            }
        }
    }

    static {
        AudioFocusListener listener = new AudioFocusListener();
        INSTANCE = listener;
    }
}
