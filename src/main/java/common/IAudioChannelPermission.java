package common;

import android.content.Context;

import com.quavivik.ralnotor.audiocomponent.core.AudioEngineType;

/** Lets the host (e.g. a live class holding the microphone) refuse recording and hear of engine releases. */
public interface IAudioChannelPermission {
    boolean isAllowedRecord(Context context);

    void onAudioEngineReleased(Context releaseByContext, AudioEngineType type, String reason);
}
