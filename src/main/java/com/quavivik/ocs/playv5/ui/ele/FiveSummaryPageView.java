/*
 * Builds the end-of-study summary screen from the exam records. It holds a finished or unfinished
 * image, an optional unfinished note, a correct-rate and score row and a restart button, all in a
 * centered vertical container scaled to the screen. update works out whether the study is passed,
 * stores the summary-shown and summary-passed flags, rebuilds the children and then applies the
 * scale. Once OCSManager reports the summary as passed, refreshContent keeps it passed, while a
 * pass by correct rate only counts before the summary has been flagged as shown. The restart
 * button clears the records when not passed and sends command 1010 to the listener.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

import o.CommandListener;
import common.DimenUtil;
import o.ElementView;
import o.ExamRecord;
import common.LayoutHelper;
import common.OCSManager;
import o.ScreenScale;

public class FiveSummaryPageView extends RelativeLayout implements ElementView {

    private CommandListener commandListener;
    /**
     * Last visibility reported to this view; refreshContent only flags the summary as shown, and
     * may send command 1031, while this is true.
     */
    private boolean visible;

    private LinearLayout container;
    /**
     * Result of the last refresh; the restart click listener reads it when clicked.
     */
    private boolean passed;

    /**
     * Raw pixel size of the top image, passed directly to LayoutParams; setViewScale later scales
     * the whole container.
     */
    private int imageWidth = 447;
    private int imageHeight = 292;

    public FiveSummaryPageView(Context context, CommandListener listener) {
        super(context);

        LayoutParams fl_param = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.setLayoutParams(fl_param);

        commandListener = listener;
    }

    /**
     * The content must be rebuilt before setViewScale runs, because it scales the newly built
     * container.
     */
    public void update(boolean isCheckResult) {
        refreshContent(isCheckResult);

        setViewScale();
    }

    private void refreshContent(boolean isCheckResult) {
        removeAllViews();

        // Example: no earlier pass, answers present, shown flag still false and a correct rate of
        // 85 give passed true. A rate of 70 gives false, and once the summary is flagged as shown
        // while visible, later refreshes can no longer pass by rate.
        passed = OCSManager.getInstance().isSummaryPassed() || isPassed();
        OCSManager.getInstance().setSummaryPassed(passed);

        // The shown flag is written after passed is computed, so the first visible refresh still
        // evaluates the rate.
        if (visible) {
            LayoutHelper.putBoolean(OCSManager.getInstance().getSummaryShownKey(), true);

            // Result-check refreshes still store the shown flag but send no command.
            if (commandListener != null && !isCheckResult) {
                commandListener.notifyCommand(1031, null, null);
            }
        }

        if (passed) {
            LayoutHelper.putBoolean(OCSManager.getInstance().getSummaryPassedKey(), true);
        }
        buildLayout(passed);
    }

    private void buildLayout(boolean passed) {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView ivTop = new ImageView(getContext());
        ivTop.setImageResource(passed ? R.drawable.ocs_summary_finished : R.drawable.ocs_summary_unfinished);
        ivTop.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        container.addView(ivTop, layoutParams);

        if (!passed) {
            TextView unfinishedTimeView = createUncompleteTimeView();
            LinearLayout.LayoutParams lpUnfinished = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            lpUnfinished.setMargins(0, getResources().getDimensionPixelSize(R.dimen.ocs_study_margin_note), 0, 0);
            container.addView(unfinishedTimeView, lpUnfinished);
        }

        LinearLayout rateLayout = new LinearLayout(getContext());
        rateLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView tvRate = createRateView();
        if (tvRate != null) {
            rateLayout.addView(tvRate);
        }
        if (passed) {
            TextView tvScore = createScoreView();
            if (tvScore != null) {
                // The left padding separates the score from the rate only when a rate view comes
                // before it.
                if (rateLayout.getChildCount() > 0) {
                    tvScore.setPadding(DimenUtil.dp2px(getContext(), 20f), 0, 0, 0);
                }
                rateLayout.addView(tvScore);
            }
        }
        // The row is left out entirely when empty, for example with no answers and not passed.
        if (rateLayout.getChildCount() > 0) {
            LinearLayout.LayoutParams lpMargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpMargin.setMargins(0, DimenUtil.dp2px(getContext(), 5f), 0, 0);
            container.addView(rateLayout, lpMargin);
        }

        TextView tvRestart = createRestartButton();
        LinearLayout.LayoutParams lpRestart = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        lpRestart.setMargins(0, DimenUtil.dp2px(getContext(), 14f), 0, 0);
        container.addView(tvRestart, lpRestart);

        LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(container, layout);
    }

    /**
     * Returns null when there are no answers. Example: a prefix P and a rate of 85 give the text P
     * + " 85 %", and the highlight runs from P's length to the end, covering the space, the number
     * and the percent sign.
     */
    private TextView createRateView() {
        if (hasAnswers()) {
            int textSize = 13;
            int endIndex;

            TextView tvRate = new TextView(getContext());
            tvRate.setTextColor(Color.parseColor("#333333"));
            tvRate.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            String strScorePrefix = getResources().getString(R.string.ocs_study_rate_five);
            String strScoreRate = strScorePrefix + " " + ExamRecord.getInstance().getCorrectRate() + " %";
            endIndex = strScoreRate.length();

            highlightText(tvRate, strScoreRate, strScorePrefix.length(), endIndex);

            return tvRate;
        }
        return null;
    }

    private TextView createScoreView() {
        int textSize = 13;
        int endIndex;

        TextView tvScore = new TextView(getContext());
        tvScore.setTextColor(Color.parseColor("#333333"));
        tvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        String strScorePrefix = getResources().getString(R.string.ocs_study_score_five);
        // The score is a fixed 10; the highlight starts at the prefix length, so " 10" is colored.
        String strScoreSuffix = " 10";
        String strScoreRate = strScorePrefix + strScoreSuffix;
        endIndex = strScoreRate.length();

        highlightText(tvScore, strScoreRate, strScorePrefix.length(), endIndex);

        return tvScore;
    }

    private TextView createRestartButton() {
        TextView tvRestart = new TextView(getContext());
        tvRestart.setTextColor(Color.parseColor("#333333"));
        tvRestart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        tvRestart.setText(R.string.ocs_restart_study_five);
        tvRestart.setBackgroundResource(R.drawable.ocs_bg_restart_five);

        tvRestart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an unpassed attempt clears answers, results and scores and resets the
                // question index and study progress to 0; a passed one keeps its records.
                if (!passed) {
                    ExamRecord.getInstance().clearAnswers();
                    ExamRecord.getInstance().clearResults();
                    ExamRecord.getInstance().clearScores();

                    OCSManager.getInstance().setCurrentQuestionIndex(0);
                    OCSManager.getInstance().setStudyProgress(0);
                }

                if (commandListener != null) {
                    // The third argument is true exactly when the records were cleared above.
                    commandListener.notifyCommand(1010, null, !passed);
                }
            }
        });

        return tvRestart;
    }

    /**
     * @param start      start index
     * @param end        end index
     */
    private void highlightText(TextView textView, String sourceText, int start, int end) {
        Spannable span = Spannable.Factory.getInstance().newSpannable(sourceText);
        // SPAN_INCLUSIVE_INCLUSIVE also colors text later inserted at either edge; start and end
        // must lie within sourceText or setSpan throws.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#49B849")), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(span);
    }

    /**
     * Takes the global view scale, shrinks it to 70% and rounds it to one decimal. For example,
     * 1.5 * 0.7 = 1.05, Math.round(10.5) = 11, giving 1.1. The 1 ms animator starting from 0
     * applies that scale almost at once on both axes.
     */
    public void setViewScale() {
        if (container != null) {
            ScreenScale.getInstance();
            float scale = ScreenScale.getViewScale();
            scale *= 0.7F;
            scale = (float) (Math.round(scale * 10)) / 10;
            ObjectAnimator ptoScaleX = ObjectAnimator.ofFloat(container, "scaleX", 0, scale);
            ObjectAnimator ptoScaleY = ObjectAnimator.ofFloat(container, "scaleY", 0, scale);
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(ptoScaleX, ptoScaleY);
            animSet.setDuration(1l);
            animSet.start();
        }
    }

    private TextView createUncompleteTimeView() {
        int textSize = 13;
        TextView unfinishedTimeView = new TextView(getContext());
        unfinishedTimeView.setTextColor(Color.parseColor("#333333"));
        unfinishedTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        unfinishedTimeView.setText(R.string.ocs_study_uncomplete_time);

        return unfinishedTimeView;
    }

    @Override
    public void onRefresh() {
        setViewScale();
    }

    //记录当前是否可见
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (View.VISIBLE == visibility) {
            visible = true;
        } else {
            visible = false;
        }
    }

    /**
     * True once at least one answer is counted as right or wrong.
     */
    public boolean hasAnswers() {
        return ExamRecord.getInstance().getRightCount() + ExamRecord.getInstance().getWrongCount() > 0;
    }

    /**
     * Passes only with answers present, before the summary has been flagged as shown, and with a
     * correct rate of at least 80: 80 passes, 79 fails.
     */
    public boolean isPassed() {
        if (hasAnswers()) {
            if (!LayoutHelper.getBoolean(OCSManager.getInstance().getSummaryShownKey(), false)) {
                return ExamRecord.getInstance().getCorrectRate() >= 80;
            }
        }
        return false;
    }
}
