package common;

import android.content.Context;

import com.quavivik.ralnotor.audio.AudioComponent;
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineType;

/** The app-wide audio engine: one player or recorder at a time, handed to the screen that asks. */
public interface IAudio {
    void initAudio(Context app);

    AudioComponent createAudioEngine(Context context, AudioEngineType type);

    void releaseAudioEngine(Context releaseByContext, String reason);

    void stopAudioRecord(Context releaseByContext, String reason);

    AudioEngineType getCurrentAudioEngineType();

    void deleteAudioPlayer(Context deleteByContext, String url);

    void terminateAudio();
}
