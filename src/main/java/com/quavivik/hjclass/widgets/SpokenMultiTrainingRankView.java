/*
 * Shows a spoken-training result: an overall score and accuracy, fluency and integrity scores,
 * each displayed as rounded integer text. Each of the three sub-scores also drives a progress bar
 * whose color depends on a threshold of 70. Every constructor runs init, which inflates the
 * content layout, binds the fields through ButterKnife and adds the content as this view's only
 * child. The setters return the view so calls can be chained.
 */
package com.quavivik.hjclass.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.widgets.progress.TextRoundCornerProgressBar;


public class SpokenMultiTrainingRankView extends LinearLayout {

    @Bind(R.id.score_text)
    TextView scoreText;

    @Bind(R.id.accuracy_progress)
    TextRoundCornerProgressBar accuracyProgress;

    @Bind(R.id.fluency_progress)
    TextRoundCornerProgressBar fluencyProgress;
    
    @Bind(R.id.integrity_progress)
    TextRoundCornerProgressBar integrityProgress;
    
    @Bind(R.id.accuracy_score_text)
    TextView accuracyScoreText;

    @Bind(R.id.fluency_score_text)
    TextView fluencyScoreText;

    @Bind(R.id.integrity_score_text)
    TextView integrityScoreText;

    @Bind(R.id.finished_text)
    TextView titleText;
    
    private View contentView;

    public SpokenMultiTrainingRankView(Context context) {
        super(context);
        init();
    }

    public SpokenMultiTrainingRankView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpokenMultiTrainingRankView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public SpokenMultiTrainingRankView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflated without a parent, so the layout root's own layout params are dropped; addView
        // below supplies match-parent width and wrap-content height instead.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.widget_spoken_multi_training_rank, null);

        ButterKnife.bind(this, contentView);
        
        // Clears any existing children so the inflated content is the only child.
        removeAllViews();

        LinearLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        );
        addView(contentView, params);
    }

    public SpokenMultiTrainingRankView setTitle(String title) {
        titleText.setText(title);
        return this;
    }

    /**
     *  设置最终分数，分数四舍五入取整
     */
    public SpokenMultiTrainingRankView setScore(float score) {
        // Math.round rounds halves up, so 84.5 shows as "85" and 84.49 as "84".
        String scoreStr = "" + Math.round(score);
        scoreText.setText(scoreStr);

        return this;
    }

    public SpokenMultiTrainingRankView setAccuracy(float score) {
        // The score is rounded before the color is chosen, so 69.5 becomes 70 and gets the
        // 70-or-above color, while 69.4 becomes 69 and gets the other color; the same applies to
        // fluency and integrity.
        int scoreInt = Math.round(score);
        String scoreStr = "" + scoreInt;
        accuracyScoreText.setText(scoreStr);
        accuracyProgress.setProgress(scoreInt);
        accuracyProgress.setProgressColor(getColorForScore(scoreInt));
        return this;
    }

    public SpokenMultiTrainingRankView setFluency(float score) {
        int scoreInt = Math.round(score);
        String scoreStr = "" + scoreInt;
        fluencyScoreText.setText(scoreStr);
        fluencyProgress.setProgress(scoreInt);
        fluencyProgress.setProgressColor(getColorForScore(scoreInt));
        return this;
    }

    public SpokenMultiTrainingRankView setIntegrity(float score) {
        int scoreInt = Math.round(score);
        String scoreStr = "" + scoreInt;
        integrityScoreText.setText(scoreStr);
        integrityProgress.setProgress(scoreInt);
        integrityProgress.setProgressColor(getColorForScore(scoreInt));
        return this;
    }
    
    /**
     * Scores of 70 and above get the first color; every score below 70, negatives included, gets
     * the second.
     */
    private int getColorForScore(int score) {
        if (score >= 70) {
            return Color.parseColor("#00ca79");
        } else {
            return Color.parseColor("#ffc748");
        }
    }
}
