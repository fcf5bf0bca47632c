/*
 * Runs one recording at a time on a background thread: startRecord checks the microphone
 * permission and that no earlier worker is still alive, then record writes 16-bit PCM after a
 * 44-byte placeholder, fills in the WAV header once recording stops, and hands the file to
 * AIOralEvaluator. The recording, cancelled and worker fields are shared between the calling
 * thread and the worker, so they are volatile. Each outcome (volume, cancel, score start, score
 * result, error) goes through post to the main looper and reaches every registered listener. Path,
 * notice text and dialog helpers for the practice screens sit alongside.
 */
package common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.SpokenQuestionResultBean;
import com.quavivik.hjclass.widgets.CommonDialog;
import com.quavivik.interfaces.aioral.model.RecognizeSentence;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import o.TrainingCardManager;

/**
 * Oral practice's recording and scoring: startRecord records the microphone (16 kHz mono PCM) into a WAV
 * file until stopRecord (or a minute at most), then has the speech-scoring SDK score it against the
 * sentence; the registered listeners hear of it on the main thread under the sentence's content id.
 */
public final class SpokenTrainingHelper {

    /**
     * Called instead of recording when startRecord cannot begin: no permission yet, or the
     * previous worker still finishing.
     */
    public interface RecordResetCallback {
        void onReset();
    }

    /** getRecordNotice: waiting for the user to record, and recording. */
    public static final int NOTICE_IDLE = 1000;
    public static final int NOTICE_RECORDING = 1001;

    private static final int SAMPLE_RATE = 16000;
    /**
     * Caps a recording at one minute: 16000 samples a second times 60 is 960000 samples, or
     * 1920000 bytes of audio.
     */
    private static final int MAX_SAMPLES = SAMPLE_RATE * 60;
    /**
     * Request code sent with the permission request; the answer comes back to the activity's own
     * permission callback.
     */
    private static final int REQUEST_RECORD_AUDIO = 0x51;
    private static final SpokenTrainingHelper INSTANCE = new SpokenTrainingHelper();

    /**
     * Copy-on-write so the main-thread loop in post can walk the list while listeners register or
     * unregister, even from inside a callback.
     */
    private final List<AIOralListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Set by startRecord and cleared by stopRecord, cancelRecord or the worker itself; the worker
     * checks it before each microphone read.
     */
    private volatile boolean recording;
    private volatile boolean cancelled;
    private volatile Thread worker;

    public static SpokenTrainingHelper getInstance() {
        return INSTANCE;
    }

    public void registerOralListener(AIOralListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterOralListener(AIOralListener listener) {
        listeners.remove(listener);
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Starts recording the sentence; without the microphone permission it asks for it and resets the
     * caller's record button instead.
     */
    public void startRecord(Activity activity, final String path, final String questionText, final String contentId,
                            RecordResetCallback resetCallback) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            if (resetCallback != null) {
                resetCallback.onReset();
            }
            return;
        }
        if (recording) {
            return;
        }
        // stopRecord only clears the flag, so the worker may still be writing the header or
        // scoring; a new start is refused until that thread has ended instead of overlapping it.
        if (worker != null && worker.isAlive()) {
            if (resetCallback != null) {
                resetCallback.onReset();
            }
            return;
        }
        // Set before the thread starts so a second tap in between sees recording and returns;
        // cancelled is reset so an earlier cancel does not drop this score.
        recording = true;
        cancelled = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                record(path, questionText, contentId);
            }
        }, "spoken-record");
        worker.start();
    }

    /** Ends the recording; its score follows. */
    public void stopRecord() {
        recording = false;
    }

    /** Ends the recording without scoring it. */
    public void cancelRecord() {
        // cancelled is set before recording is cleared, so once the worker leaves its loop on the
        // cleared flag it already sees the cancel.
        cancelled = true;
        recording = false;
    }

    private void record(String path, String questionText, final String contentId) {
        // The buffer is the device minimum or a tenth of a second of samples in bytes (16000 / 10
        // * 2 = 3200), whichever is larger; a negative error value from getMinBufferSize thus
        // yields 3200.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 10 * 2);
        AudioRecord recorder = null;
        int samples = 0;
        // Mode rw with setLength(0) truncates the previous recording; the 44 zero bytes reserve
        // room for the header, written at the end once the sample count is known.
        try (RandomAccessFile out = new RandomAccessFile(path, "rw")) {
            out.setLength(0);
            out.write(new byte[44]);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("microphone not available");
            }
            recorder.startRecording();
            short[] buffer = new short[bufferSize / 2];
            byte[] bytes = new byte[buffer.length * 2];
            long lastVolume = 0;
            // Reads until stopped or capped; each read asks only for the samples still allowed, so
            // the data never exceeds MAX_SAMPLES.
            while (recording && samples < MAX_SAMPLES) {
                int n = recorder.read(buffer, 0, Math.min(buffer.length, MAX_SAMPLES - samples));
                if (n < 0) {
                    throw new IOException("microphone read failed: " + n);
                }
                int peak = 0;
                for (int i = 0; i < n; i++) {
                    // Each 16-bit sample is stored little-endian, low byte first, as WAV expects;
                    // peak keeps the largest absolute value of this read.
                    bytes[2 * i] = (byte) buffer[i];
                    bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
                    peak = Math.max(peak, Math.abs((int) buffer[i]));
                }
                out.write(bytes, 0, 2 * n);
                samples += n;
                long now = System.currentTimeMillis();
                // Volume is sent at most every 100 ms, scaled to 0..100 from the peak of the read
                // that triggers it: a peak of 16384 gives 50, and 32768 gives 100.
                if (now - lastVolume >= 100) {
                    lastVolume = now;
                    final int volume = peak * 100 / 32768;
                    post(new Event() {
                        void to(AIOralListener l) {
                            l.onVolume(contentId, volume);
                        }
                    });
                }
            }
            // Cleared here too because the loop may end on the one-minute cap while the flag is
            // still set, and isRecording must then report false.
            recording = false;
            recorder.stop();
            // The header goes over the placeholder with the final sample count only after the loop
            // ends normally.
            out.seek(0);
            out.write(wavHeader(samples));
        } catch (IOException | RuntimeException e) {
            // Any failure, including an AudioRecord that did not initialize, clears the flag,
            // reports RECORD_FAILED and returns before scoring.
            recording = false;
            final String message = String.valueOf(e.getMessage());
            post(new Event() {
                void to(AIOralListener l) {
                    l.onError(contentId, new OralError(OralError.RECORD_FAILED, message));
                }
            });
            return;
        } finally {
            // The recorder is released on every path, after stop on a normal end.
            if (recorder != null) {
                recorder.release();
            }
        }
        // A cancelled recording is left complete on disk but not scored.
        if (cancelled) {
            post(new Event() {
                void to(AIOralListener l) {
                    l.onCancel(contentId);
                }
            });
            return;
        }
        post(new Event() {
            void to(AIOralListener l) {
                l.onScoreStart(contentId);
            }
        });
        try {
            // Scoring runs on the worker thread, so only that thread waits; an IOException from it
            // is reported as NO_SPEECH.
            final RecognizeSentence result = AIOralEvaluator.evaluate(path, questionText);
            post(new Event() {
                void to(AIOralListener l) {
                    l.onScoreResult(contentId, result);
                }
            });
        } catch (IOException e) {
            final String message = e.getMessage();
            post(new Event() {
                void to(AIOralListener l) {
                    l.onError(contentId, new OralError(OralError.NO_SPEECH, message));
                }
            });
        }
    }

    private abstract static class Event {
        abstract void to(AIOralListener listener);
    }

    /**
     * Each event is delivered on the main thread to the listeners registered when it runs, not
     * those registered when it was posted.
     */
    private void post(final Event event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (AIOralListener l : listeners) {
                    event.to(l);
                }
            }
        });
    }

    /**
     * A 44-byte PCM WAV header: RIFF size 36 plus data bytes, fmt chunk size 16, format 1, one
     * channel, 16000 Hz, byte rate 32000, block align 2, 16 bits; one second of audio gives 32000
     * data bytes and a RIFF size of 32036.
     */
    private static byte[] wavHeader(int samples) {
        int dataBytes = samples * 2;
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        putInt(h, 4, 36 + dataBytes);
        put(h, 8, "WAVEfmt ");
        putInt(h, 16, 16);
        h[20] = 1;
        h[22] = 1;
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, SAMPLE_RATE * 2);
        h[32] = 2;
        h[34] = 16;
        put(h, 36, "data");
        putInt(h, 40, dataBytes);
        return h;
    }

    private static void put(byte[] to, int at, String ascii) {
        for (int i = 0; i < ascii.length(); i++) {
            to[at + i] = (byte) ascii.charAt(i);
        }
    }

    /**
     * Little-endian: 32000 (0x7D00) is stored as the bytes 00 7D 00 00.
     */
    private static void putInt(byte[] to, int at, int value) {
        for (int i = 0; i < 4; i++) {
            to[at + i] = (byte) (value >> (8 * i));
        }
    }

    /** A finished question group goes back to the training cards, which keep it for that card. */
    public void notifyQuestionFinished(SpokenQuestionResultBean bean, int position) {
        // Nothing happens when the card manager has no callback set.
        TrainingCardManager.Callback callback = TrainingCardManager.getInstance().getCallback();
        if (callback != null) {
            callback.onUpdateCache(bean, position);
        }
    }

    /** The one recording file of oral practice; each recording overwrites it. */
    public static String getRecordFilePath(Context context) {
        // Uses the app's internal cache when getExternalCacheDir gives null.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, "spoken_record.wav").getAbsolutePath();
    }

    public static CharSequence getRecordNotice(Context context, int status) {
        // Any status other than NOTICE_RECORDING, NOTICE_IDLE included, gives the idle text.
        return context.getText(status == NOTICE_RECORDING ? R.string.spoken_training_notice_recording
                : R.string.spoken_training_notice_idle);
    }

    /** Asks whether to send the scores again (confirm) or to leave (cancel). */
    public static Dialog createRetryDialog(Context context, View.OnClickListener cancel, View.OnClickListener confirm) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setMessage(R.string.spoken_training_retry_upload);
        dialog.setCancelText(R.string.spoken_training_quit);
        dialog.setConfirmText(R.string.spoken_training_retry);
        // A null listener leaves that button as CommonDialog sets it up.
        if (cancel != null) {
            dialog.setCancelClickListener(cancel);
        }
        if (confirm != null) {
            dialog.setConfirmClickListener(confirm);
        }
        return dialog;
    }

    /** Asks before leaving the practice; the cancel button stays. */
    public static Dialog createExitDialog(Context context, final View.OnClickListener confirm) {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setMessage(R.string.spoken_training_exit_message);
        dialog.setCancelText(R.string.spoken_training_stay);
        dialog.setConfirmText(R.string.spoken_training_quit);
        // The confirm handler dismisses first, then runs the caller's listener when one was given.
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (confirm != null) {
                    confirm.onClick(v);
                }
            }
        });
        return dialog;
    }
}
