/*
 * Builds the dialogue card's view from mBean and wires the start button to open the dialogue
 * screen with this card's position and ids, and the next button to the shared goNext. renderData
 * is public so it can be called again with a newer result to switch the card to its finished
 * state. It only turns elements on, so an unfinished bean leaves the view as inflated.
 */
package com.quavivik.hjclass.spoken.train;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.SpokenQuestionReportBean;
import com.quavivik.hjclass.network.model.SpokenQuestionResultBean;

import o.TrainingCardManager;

/**
 * The card of a multi-sentence dialogue: its scene, and a start button that opens the dialogue
 * (MultiTrainingDetailActivity). When the dialogue comes back finished the card shows its score.
 */
public class MultiTrainingFragment extends BaseTrainingFragment {

    private TextView mScoreText;
    private TextView mStartBtn;
    private TextView mNextBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spoken_multi_training, container, false);
        ((TextView) view.findViewById(R.id.scene_title)).setText(mBean.itemName);
        ((TextView) view.findViewById(R.id.scene_description)).setText(mBean.sceneDescriptions);
        mScoreText = (TextView) view.findViewById(R.id.score_text);
        mStartBtn = (TextView) view.findViewById(R.id.start_btn);
        mNextBtn = (TextView) view.findViewById(R.id.next_btn);
        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiTrainingDetailActivity.Companion.start(getActivity(), mBean, mPosition, mTestId, mLessonId, mClassId);
            }
        });
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });
        mNextBtn.setText(nextTextRes());
        TrainingCardManager.getInstance().setPlayAudio(null);
        renderData(mBean);
        return view;
    }

    /** Shows the group: once finished, its score (the mean of its sentences' scores), the next button and practising again. */
    public void renderData(SpokenQuestionResultBean bean) {
        if (bean.isFinished) {
            float score = bean.score;
            // When reports exist, their mean replaces bean.score; each score is divided before
            // adding, so reports of 80 and 90 give 40 + 45 = 85, which is then rounded for
            // display.
            if (bean.report != null && !bean.report.isEmpty()) {
                score = 0;
                for (SpokenQuestionReportBean report : bean.report) {
                    score += report.score / bean.report.size();
                }
            }
            mScoreText.setText(getString(R.string.spoken_training_score, Math.round(score)));
            mScoreText.setVisibility(View.VISIBLE);
            // Once finished, the start button reads practise again but still opens the same
            // dialogue.
            mStartBtn.setText(R.string.spoken_training_practise_again);
            mNextBtn.setVisibility(View.VISIBLE);
        }
    }
}
