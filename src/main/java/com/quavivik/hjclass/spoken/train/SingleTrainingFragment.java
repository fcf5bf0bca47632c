/*
 * Runs the single-sentence card as a loop: mIndex picks the sentence shown, the record button
 * starts or stops a recording through the shared SpokenTrainingHelper, and the score comes back
 * through the AIOralListener calls, for which the card registers between onResume and onPause.
 * Each result is kept as a report in mReports and moves mIndex on. After the last sentence,
 * submitReports sends the whole set and, on success, writes the mean score into mBean and passes
 * it to the card screen through onUpdateCache. Events are matched to the current sentence by
 * content id, and callback() is checked for null on every use.
 */
package com.quavivik.hjclass.spoken.train;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.SpokenQuestionBean;
import com.quavivik.hjclass.network.model.SpokenQuestionReportBean;
import com.quavivik.hjclass.network.model.SpokenReportSubmitResultBean;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.interfaces.aioral.model.RecognizeSentence;
import com.quavivik.network.model.BaseDataBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;

import common.AIOralListener;
import common.OralError;
import common.SpokenReportHelper;
import common.SpokenTrainingApi;
import common.SpokenTrainingHelper;
import o.AppPreferences;
import o.ObserverAdapter;
import o.TrainingCardManager;

/**
 * The card of single sentences: the sentence (a tap flips the card to its translation), a record
 * button, and the score. Each sentence is read in turn; when all have a score their reports go to the
 * server and the card counts as finished.
 */
public class SingleTrainingFragment extends BaseTrainingFragment implements AIOralListener {

    private View mCard;
    private TextView mSentenceText;
    private TextView mTranslationText;
    private TextView mRecordBtn;
    private TextView mScoreText;
    private TextView mNextBtn;
    /**
     * Index of the sentence being practised in mBean.items; runs from 0 to size - 1 and goes back
     * to 0 when a round is submitted.
     */
    private int mIndex;
    /**
     * The current round's reports, one per scored sentence in order; emptied when the round is
     * submitted.
     */
    private final ArrayList<SpokenQuestionReportBean> mReports = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spoken_single_training, container, false);
        mCard = view.findViewById(R.id.training_card);
        mSentenceText = (TextView) view.findViewById(R.id.sentence_text);
        mTranslationText = (TextView) view.findViewById(R.id.translation_text);
        mRecordBtn = (TextView) view.findViewById(R.id.record_btn);
        mScoreText = (TextView) view.findViewById(R.id.score_text);
        mNextBtn = (TextView) view.findViewById(R.id.next_btn);
        mCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The front is whichever text is visible, so each tap swaps sentence and
                // translation.
                boolean front = mSentenceText.getVisibility() == View.VISIBLE;
                mSentenceText.setVisibility(front ? View.GONE : View.VISIBLE);
                mTranslationText.setVisibility(front ? View.VISIBLE : View.GONE);
            }
        });
        mRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecordClick();
            }
        });
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });
        mNextBtn.setText(nextTextRes());
        showSentence();
        // A card already finished shows its stored score and the next button at once, yet starts
        // at the first sentence for another round.
        if (mBean.isFinished) {
            showScore(mBean.score);
            mNextBtn.setVisibility(View.VISIBLE);
        }
        TrainingCardManager.getInstance().setPlayAudio(null);
        // The guide is shown only while the stored flag is false. The position is read in a posted
        // Runnable because the button has no screen position or height before layout.
        if (!AppPreferences.getInstance(inflater.getContext()).getBoolean(TrainingCardManager.getGuideKey(), false)) {
            mRecordBtn.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    mRecordBtn.getLocationOnScreen(location);
                    if (callback() != null) {
                        callback().showGuide(location[1], mRecordBtn.getHeight());
                    }
                }
            });
        }
        return view;
    }

    private SpokenQuestionBean sentence() {
        // Assumes items is non-empty, since the card needs at least one sentence.
        return mBean.items.get(mIndex);
    }

    private void showSentence() {
        mSentenceText.setText(sentence().questionText);
        mTranslationText.setText(sentence().questionTranslation);
        mSentenceText.setVisibility(View.VISIBLE);
        // Back to the front side, so a new sentence never opens on its translation.
        mTranslationText.setVisibility(View.GONE);
    }

    private void showScore(float score) {
        mScoreText.setText(getString(R.string.spoken_training_score, Math.round(score)));
        mScoreText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps scoring events away from a card that
        // isn't in front.
        SpokenTrainingHelper.getInstance().registerOralListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        SpokenTrainingHelper.getInstance().unregisterOralListener(this);
        // A recording still running when the card leaves is cancelled and the button reset;
        // otherwise the button would stay in its stop state with card scrolling locked.
        if (SpokenTrainingHelper.getInstance().isRecording()) {
            SpokenTrainingHelper.getInstance().cancelRecord();
            setRecording(false);
        }
    }

    private void onRecordClick() {
        SpokenTrainingHelper helper = SpokenTrainingHelper.getInstance();
        // A second tap stops the recording, and the button stays disabled until a score, error or
        // cancel event calls setRecording, so a stop can't be sent twice.
        if (helper.isRecording()) {
            mRecordBtn.setEnabled(false);
            helper.stopRecord();
            return;
        }
        // Button and scroll lock switch before startRecord; the reset callback undoes them when
        // the helper calls onReset.
        setRecording(true);
        helper.startRecord(getActivity(), SpokenTrainingHelper.getRecordFilePath(getActivity()), sentence().questionText,
                sentence().contentId, new SpokenTrainingHelper.RecordResetCallback() {
                    @Override
                    public void onReset() {
                        setRecording(false);
                    }
                });
    }

    /**
     * Each state change enables the button again and, through the card screen, locks card
     * scrolling while recording and unlocks it afterwards.
     */
    private void setRecording(boolean recording) {
        mRecordBtn.setEnabled(true);
        mRecordBtn.setText(recording ? R.string.spoken_training_stop_record : R.string.spoken_training_record);
        if (callback() != null) {
            callback().enableScroll(!recording);
        }
    }

    private boolean isMine(String audioID) {
        // Events carry the audio id given to startRecord, here the sentence's contentId; any other
        // id belongs to another card or sentence.
        return audioID != null && audioID.equals(sentence().contentId);
    }

    @Override
    public void onScoreStart(String audioID) {
        if (isMine(audioID) && callback() != null) {
            callback().showProcessDialog(true);
        }
    }

    @Override
    public void onScoreResult(String audioID, RecognizeSentence result) {
        if (!isMine(audioID)) {
            return;
        }
        if (callback() != null) {
            callback().showProcessDialog(false);
        }
        setRecording(false);
        // The score shown is this sentence's; the card's mean appears only once the round is
        // submitted.
        showScore(result.getScore());
        TrainingCardManager.getInstance().setPlayAudio(result.getAudioTransUrl());
        mReports.add(SpokenReportHelper.createReport(result, mBean.itemId, sentence().questionId));
        // With three sentences, results at indexes 0 and 1 move on to the next sentence, and the
        // result at index 2 submits all three reports.
        if (mIndex + 1 < mBean.items.size()) {
            mIndex++;
            showSentence();
        } else {
            submitReports();
        }
    }

    private void submitReports() {
        // The round is copied and reset before the request, so a new round can start while it is
        // in flight and the callbacks work on the copy alone.
        final ArrayList<SpokenQuestionReportBean> reports = new ArrayList<>(mReports);
        mReports.clear();
        mIndex = 0;
        showSentence();
        mDisposables.add(SpokenTrainingApi.submitReports(reports, mTestId, mLessonId, mClassId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                    @Override
                    public void onNext(BaseDataBean result) {
                        if (result.isSuccess() && result.data instanceof SpokenReportSubmitResultBean
                                && ((SpokenReportSubmitResultBean) result.data).result) {
                            // The card's score is the round's mean: 70, 80 and 90 give 80. reports
                            // is never empty here, because a round is submitted only after its
                            // last sentence adds a report.
                            float sum = 0;
                            for (SpokenQuestionReportBean report : reports) {
                                sum += report.score;
                            }
                            mBean.report = reports;
                            mBean.score = sum / reports.size();
                            mBean.isFinished = true;
                            showScore(mBean.score);
                            mNextBtn.setVisibility(View.VISIBLE);
                            if (callback() != null) {
                                callback().onUpdateCache(mBean, mPosition);
                            }
                        } else {
                            // A reply that isn't a success counts as a failure and shows the same
                            // toast as a network error.
                            onError(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HJToast.show(R.string.spoken_training_upload_failed);
                        // The round's reports are dropped on failure, and the user reads the
                        // sentences again from the first.
                        showSentence();
                    }
                }));
    }

    @Override
    public void onError(String audioID, OralError error) {
        if (!isMine(audioID)) {
            return;
        }
        if (callback() != null) {
            callback().showProcessDialog(false);
        }
        setRecording(false);
        HJToast.show(R.string.spoken_training_record_failed);
    }

    @Override
    public void onCancel(String audioID) {
        if (isMine(audioID)) {
            setRecording(false);
        }
    }

    /**
     * This card doesn't show volume levels.
     */
    @Override
    public void onVolume(String audioID, int volume) {
    }
}
