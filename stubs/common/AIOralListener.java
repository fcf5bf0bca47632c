/*
 * Stand-in for the speech-scoring SDK's listener (not served on Maven Central): what a recording of a
 * reference sentence brings, keyed by the audio id the recording was started with.
 */
package common;

import com.quavivik.interfaces.aioral.model.RecognizeSentence;

public interface AIOralListener {
    void onScoreStart(String audioID);

    void onScoreResult(String audioID, RecognizeSentence result);

    void onError(String audioID, OralError error);

    void onCancel(String audioID);

    /** The loudness of the running recording, 0-100. */
    void onVolume(String audioID, int volume);
}
