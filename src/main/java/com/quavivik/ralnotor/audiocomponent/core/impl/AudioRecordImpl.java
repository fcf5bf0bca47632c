package com.quavivik.ralnotor.audiocomponent.core.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.quavivik.ralnotor.audio.AudioComponent;
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager;
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineType;

import common.AudioRecordCallback;

/**
 * Records the microphone into a file (AAC in MPEG-4) on the app's audio engine (AudioEngineManager's
 * recording engine for the caller); while recording it reports the elapsed milliseconds and the input
 * level every 200 ms on the main thread. A recording the engine stopped (a call, an alarm) is told as
 * stopped at the next report.
 */
public class AudioRecordImpl {
    private static final long TICK_MS = 200L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AudioComponent recorder;
    private AudioRecordCallback callback;
    private long startedAt;
    private boolean released;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (recorder == null || callback == null) {
                return;
            }
            if (!recorder.isRecording()) {
                stop();
                return;
            }
            callback.onProgress(SystemClock.elapsedRealtime() - startedAt);
            // getMaxAmplitude is 0..32767; reported as 0..100
            callback.onVolume(recorder.getMaxAmplitude() * 100 / 32767);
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
            recorder.stopRecord();
            recorder = null;
        }
        callback = null;
    }

    public void start(Context context, String path, AudioRecordCallback callback) {
        reset();
        this.callback = callback;
        AudioEngineManager.INSTANCE.initAudio(context);
        AudioComponent r = AudioEngineManager.INSTANCE.createAudioEngine(context, AudioEngineType.RECORD);
        try {
            r.startRecord(path);
        } catch (Exception e) {
            r.reset();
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
        AudioEngineManager.INSTANCE.releaseAudioEngine(context, "record released");
        released = true;
    }
}
