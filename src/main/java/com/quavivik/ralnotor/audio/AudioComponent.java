package com.quavivik.ralnotor.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

/** One audio engine: a MediaPlayer for playing or a MediaRecorder for recording, on a source file. */
public class AudioComponent {
    private static final String TAG = "AudioComponent";
    private boolean debug;
    private MediaPlayer player;
    private MediaRecorder recorder;
    private boolean recording;
    private String sourceFile;

    public void init(Context context) {
        // The engine needs no context of its own: MediaPlayer and MediaRecorder take paths.
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public String getSourceFile() {
        return sourceFile;
    }

    /** The player of what plays (null: none), for its position, length and end. */
    public MediaPlayer getPlayer() {
        return player;
    }

    /** The recording's loudest input (0..32767) since the last call; 0 while not recording. */
    public int getMaxAmplitude() {
        return recording ? recorder.getMaxAmplitude() : 0;
    }

    /** Plays a local file or URL from the start. */
    public void startPlay(String source) throws java.io.IOException {
        reset();
        sourceFile = source;
        player = new MediaPlayer();
        player.setDataSource(source);
        player.prepare();
        player.start();
    }

    /** Records from the microphone into the given file (AAC in MPEG-4). */
    public void startRecord(String outputFile) throws java.io.IOException {
        reset();
        sourceFile = outputFile;
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(outputFile);
        recorder.prepare();
        recorder.start();
        recording = true;
    }

    public void stopPlay() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                log("stopPlay: " + e);
            }
        }
    }

    public void stopRecord() {
        if (recorder != null && recording) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                log("stopRecord: " + e);
            }
        }
        recording = false;
    }

    /** Stops and frees the player and the recorder; the component can be used again. */
    public void reset() {
        stopRecord();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (player != null) {
            stopPlay();
            player.release();
            player = null;
        }
        sourceFile = null;
    }

    private void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
