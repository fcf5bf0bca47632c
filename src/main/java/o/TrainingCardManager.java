package o;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.quavivik.hjclass.network.model.SpokenQuestionResultBean;
import com.quavivik.hjclass.spoken.train.ui.PlayBtn;

import common.SpokenTrainingHelper;

/**
 * Ties the training cards (fragments) to the card screen that holds them: the screen is the callback,
 * and its play button plays back the user's latest recording.
 */
public final class TrainingCardManager {

    /** What a card asks of the card screen. */
    public interface Callback {
        void onClickNextQuestion(int position);

        /** A card's group came back from the server (scored or finished): keep it for that card. */
        void onUpdateCache(SpokenQuestionResultBean bean, int position);

        boolean isLastCard(int position);

        void showProcessDialog(boolean isVisible);

        /** Points the first-time guide at a view: its y on screen and its height. */
        void showGuide(int viewLocation, int viewHeight);

        void enableScroll(boolean scrollable);
    }

    private static final TrainingCardManager INSTANCE = new TrainingCardManager();

    private Callback callback;
    private PlayBtn playBtn;

    public static TrainingCardManager getInstance() {
        return INSTANCE;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setPlayBtn(PlayBtn playBtn) {
        this.playBtn = playBtn;
    }

    /** Offers the recording at path on the play button (null hides it). */
    public void setPlayAudio(String path) {
        if (playBtn != null) {
            playBtn.setAudioPath(path);
        }
    }

    /** Stops a running recording and lets go of the card screen. */
    public void release() {
        if (SpokenTrainingHelper.getInstance().isRecording()) {
            SpokenTrainingHelper.getInstance().cancelRecord();
        }
        callback = null;
        playBtn = null;
    }

    /** The card screen's leave confirmation; confirm runs once it is dismissed. */
    public static Dialog createDialog(Context context, View.OnClickListener confirm) {
        return SpokenTrainingHelper.createExitDialog(context, confirm);
    }

    /** The preference that is true once the user has closed the record-button guide. */
    public static String getGuideKey() {
        return "spoken_training_guide_shown";
    }
}
