/*
 * Records microphone audio as AAC in an MPEG-4 file at the given path, one recording at a time.
 * stop ends the recording but keeps the object until release. getAmplitude reads the peak level
 * while a recorder exists.
 */
package o;

import android.media.MediaRecorder;

import java.io.IOException;

/** Records the microphone into a file (MediaRecorder), with the current loudness. */
public class AudioRecorder {

    private MediaRecorder recorder;

    public void start(String path) {
        // Releasing first means a second start drops the running recording instead of holding two
        // recorders.
        release();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(path);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            AppLogger.e("AudioRecorder", "start failed: " + e);
            release();
        }
    }

    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                AppLogger.e("AudioRecorder", "stop failed: " + e);
            }
        }
    }

    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /** The loudest level since the last call, 0 when not recording. */
    public double getAmplitude() {
        return recorder == null ? 0 : recorder.getMaxAmplitude();
    }
}
