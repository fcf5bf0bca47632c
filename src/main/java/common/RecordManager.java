package common;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.View;

import com.quavivik.ocs.player.common.record.Mp3RecordErrors;
import com.quavivik.ocs.playv5.model.OCSEvaluationData;
import com.quavivik.ocs.playv5.ui.ele.EleBaseRecordView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import shared.OCSRuntime;

/**
 * The oral elements' recorder and player. setRecordKey(key) starts recording the microphone to
 * that key's file; stopRecording ends it and hands the file to the record callback. Scores are
 * kept by element key for the lesson being played (saveEvaluationData / loadEvaluationData).
 * One recording or one playback at a time.
 */
public class RecordManager {

    public interface RecordCallback {
        void onRecordStart();

        void onRecordResult(String audioPath);

        void onRecordError(Mp3RecordErrors error);
    }

    public interface PlayListener {
        void onStart();

        void onStop();

        void onComplete();

        void onError(String audioPath);
    }

    /** Whether the recorder is running. */
    public enum State {
        IDLE, RECORDING;

        public boolean isActive() {
            return this == RECORDING;
        }
    }

    private static final RecordManager INSTANCE = new RecordManager();

    private final Map<String, OCSEvaluationData> scores = new HashMap<>();
    private RecordCallback recordCallback;
    private PlayListener playListener;
    private EleBaseRecordView recordView;
    private MediaRecorder recorder;
    private String recordKey;
    private State state = State.IDLE;
    private MediaPlayer player;
    private String playingPath;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    /** A record button of an oral element. */
    public void register(View recordButton) {
        recordButton.setSoundEffectsEnabled(false);
    }

    public void setRecordCallback(RecordCallback callback) {
        recordCallback = callback;
    }

    public RecordCallback getRecordCallback() {
        return recordCallback;
    }

    /** The oral element recording now; another one that was recording is interrupted. */
    public void setRecordView(EleBaseRecordView view) {
        if (recordView != null && recordView != view && recordView.isRecording()) {
            recordView.start();
        }
        recordView = view;
    }

    public String getRecordPath(String key) {
        File dir = new File(OCSRuntime.getInstance().getApplication().getCacheDir(), "ocs_record");
        dir.mkdirs();
        return new File(dir, key + ".m4a").getPath();
    }

    public String getRecordFileKey(String key) {
        return key;
    }

    /** Starts recording for this key. */
    public void setRecordKey(String key) {
        stop();
        if (recorder != null) {
            recorder.release();
        }
        recordKey = key;
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(getRecordPath(key));
            recorder.prepare();
            recorder.start();
            state = State.RECORDING;
            if (recordCallback != null) {
                recordCallback.onRecordStart();
            }
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            state = State.IDLE;
            if (recordCallback != null) {
                recordCallback.onRecordError(Mp3RecordErrors.ERROR_REC_START);
            }
        }
    }

    /** Ends the recording and hands its file to the record callback. */
    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        recorder.release();
        recorder = null;
        state = State.IDLE;
        if (recordCallback != null) {
            if (ok) {
                recordCallback.onRecordResult(getRecordPath(recordKey));
            } else {
                recordCallback.onRecordError(Mp3RecordErrors.ERROR_REC_STOP);
            }
        }
    }

    public void stopRecord() {
        stopRecording();
    }

    public State getState() {
        return state;
    }

    public boolean isRecording() {
        return state.isActive();
    }

    public boolean isBusy() {
        return isRecording();
    }

    /** A recording or sample is being played back; recording waits for it. */
    public boolean isLocked() {
        return player != null && player.isPlaying();
    }

    public void setPlayListener(PlayListener listener) {
        playListener = listener;
    }

    public boolean isPlaying(String path) {
        return isLocked() && path != null && path.equals(playingPath);
    }

    /** Plays a recording or a sample file. */
    public void play(final String path) {
        stop();
        player = new MediaPlayer();
        playingPath = path;
        final PlayListener listener = playListener;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
            if (listener != null) {
                listener.onStart();
            }
        } catch (Exception e) {
            player.release();
            player = null;
            if (listener != null) {
                listener.onError(path);
            }
        }
    }

    /** Stops playback. */
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
            playingPath = null;
            if (playListener != null) {
                playListener.onStop();
            }
        }
    }

    public void saveEvaluationData(String key, OCSEvaluationData data) {
        scores.put(key, data);
    }

    /** The score kept for an element of a page. */
    public OCSEvaluationData loadEvaluationData(String pageId, String key) {
        return scores.get(key);
    }

    /** Forgets an element's score and deletes its recording. */
    public void clearRecord(String key) {
        if (key != null) {
            scores.remove(key);
            new File(getRecordPath(key)).delete();
        }
    }

    /** Forgets the scores of a page's elements (their keys end with the page id). */
    public void removeRecord(String pageId) {
        for (String key : new java.util.ArrayList<>(scores.keySet())) {
            if (key.endsWith(pageId)) {
                scores.remove(key);
            }
        }
    }

    public void clear() {
        stop();
        scores.clear();
    }

    public void reset() {
        stop();
        stopRecording();
        recordView = null;
    }
}
