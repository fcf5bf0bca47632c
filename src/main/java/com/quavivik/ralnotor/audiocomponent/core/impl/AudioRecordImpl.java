package com.quavivik.ralnotor.audiocomponent.core.impl;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import common.AudioRecordCallback;

/**
 * Records the microphone into a file (AAC in MPEG-4) with MediaRecorder; while recording it reports
 * the elapsed milliseconds and the input level every 200 ms on the main thread.
 */
public class AudioRecordImpl {
    private static final long TICK_MS = 200L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private AudioRecordCallback callback;
    private long startedAt;
    private boolean released;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (recorder == null || callback == null) {
                return;
            }
            callback.onProgress(SystemClock.elapsedRealtime() - startedAt);
            try {
                // getMaxAmplitude is 0..32767; reported as 0..100
                callback.onVolume(recorder.getMaxAmplitude() * 100 / 32767);
            } catch (RuntimeException ignored) {
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    public AudioRecordImpl(Context context) {
    }

    public boolean isInitialized() {
        return !released;
    }

    /** Drops a recording in progress without reporting it. */
    public void reset() {
        handler.removeCallbacks(tick);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
            }
            recorder.release();
            recorder = null;
        }
        callback = null;
    }

    public void start(Context context, String path, AudioRecordCallback callback) {
        reset();
        this.callback = callback;
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(path);
            r.prepare();
            r.start();
        } catch (Exception e) {
            r.release();
            callback.onError(-1, e.getMessage());
            return;
        }
        recorder = r;
        startedAt = SystemClock.elapsedRealtime();
        callback.onStateChanged(AudioRecordCallback.STATE.startValue());
        handler.postDelayed(tick, TICK_MS);
    }

    /** Ends the recording; the file is complete and the callback hears "stopped". */
    public void stop() {
        AudioRecordCallback cb = callback;
        boolean wasRecording = recorder != null;
        reset();
        if (wasRecording && cb != null) {
            cb.onStateChanged(AudioRecordCallback.STATE.stopValue());
        }
    }

    public void release(Context context) {
        reset();
        released = true;
    }
}
