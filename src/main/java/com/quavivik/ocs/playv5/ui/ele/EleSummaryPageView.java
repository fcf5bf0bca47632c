/*
 * Builds the end-of-course summary page by inflating one of three layouts, chosen from whether the
 * course has questions, whether it is completed and whether ExamRecord holds questions, and then
 * binding that layout's views. withoutQuestion is read once in the constructor, while completion
 * and the submit flag are re-read on every rebuild. Both refreshView and onRefresh rebuild the
 * page, but only refreshView sends command 1004 for a completed or question-free course; onRefresh
 * suppresses it through pendingRefresh. The re-study and submit buttons change shared state and
 * then send their own commands.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.ui.RatingBarView;
import com.zenrevan.ui.view.RoundProgressScoreBar;

import o.CommandListener;
import o.ElementView;
import o.ExamRecord;
import common.LayoutHelper;
import o.NetworkChecker;
import common.OCSManager;
import o.StudyRecorder;
import o.ToastHelper;
import o.ViewInflater;

@SuppressLint("ViewConstructor")
public class EleSummaryPageView extends LinearLayout implements ElementView {

    private CommandListener commandListener;

    private Context context;
    private boolean isCompleted;
    private boolean isSubmitted;
    private boolean withoutQuestion;
    /**
     * Set only by onRefresh and cleared by the next rebuild, so it silences command 1004 for
     * exactly one rebuild.
     */
    private boolean pendingRefresh;

    public EleSummaryPageView(Context context, CommandListener commandListener) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.commandListener = commandListener;
        this.context = context;

        withoutQuestion = OCSManager.getInstance().isWithoutQuestion();
        isSubmitted = LayoutHelper.readFlag(OCSManager.getInstance().getSubmitKey(), false);
        isCompleted = OCSManager.getInstance().isCompleted();
        // The completion flag is persisted as soon as the view is built for a completed course;
        // this class never writes it back to false.
        if(isCompleted) {
            LayoutHelper.writeFlag(OCSManager.getInstance().getCompleteKey(), true);
        }
    }

    /**
     * 重新刷新布局
     */
    public void refreshView() {
        rebuildViews();
    }

    /**
     * 刷新布局
     */
    private void rebuildViews() {
        removeAllViews();
        isCompleted = OCSManager.getInstance().isCompleted();
        isSubmitted = LayoutHelper.readFlag(OCSManager.getInstance().getSubmitKey(), false);
        // Example: refreshView on a completed course sends 1004, while onRefresh on the same
        // course sends nothing, because pendingRefresh is still true at this check.
        if(!pendingRefresh && (isCompleted || withoutQuestion)) {
            commandListener.notifyCommand(1004, null, null);
        }

        // Cleared before inflating, so a later refreshView call sends the command again.
        pendingRefresh = false;
        if(withoutQuestion) {
            addLayout(R.layout.ocs_player_v5_ele_summary_without_question);
        } else {
            // With questions present, an uncompleted course gets the uncomplete layout; a
            // completed course gets the result page only if ExamRecord has questions, and
            // otherwise falls back to the without-question layout.
            if (!isCompleted) {
                addLayout(R.layout.ocs_player_v5_ele_summary_uncomplete);
            } else if (ExamRecord.getInstance().hasQuestions()) {    //有答题
                addLayout(R.layout.ocs_player_v5_ele_summary_page);
            } else {
                addLayout(R.layout.ocs_player_v5_ele_summary_without_question);
            }
        }
    }

    /**
     * 解析布局并显示
     */
    private void addLayout(int layoutId) {
        View view = ViewInflater.inflate(getContext(), layoutId);
        bindLayout(layoutId, view);
        addView(view);
    }

    /**
     * 布局处理
     */
    private void bindLayout(int layoutId, View view) {
        if(layoutId == R.layout.ocs_player_v5_ele_summary_page) {
            bindPageViews(view);
        } else if(layoutId == R.layout.ocs_player_v5_ele_summary_uncomplete) {
            bindReStudyButton(view);
        } else if(layoutId == R.layout.ocs_player_v5_ele_summary_without_question) {
            bindWithoutQuestion(view);
        }

        // Each of the three layouts must contain ll_summaryPage_container, since the lookup is
        // used without a null check; the container is stretched to fill this view and centred.
        LinearLayout container = (LinearLayout) view.findViewById(R.id.ll_summaryPage_container);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        container.setLayoutParams(layoutParams);
    }

    /**
     * 绑定答题结果页
     */
    private void bindPageViews(View view) {
        TextView tvRate = (TextView) view.findViewById(R.id.tv_summarypage_rate);
        TextView tvScore = (TextView) view.findViewById(R.id.tv_summarypage_score);
        RoundProgressScoreBar roundProgressBar = (RoundProgressScoreBar) view.findViewById(R.id.round_progress_score);
        roundProgressBar.setMax(ExamRecord.getInstance().getMaxScore());

        // The rating block appears only with a network connection and no earlier submit; otherwise
        // the whole rating container is hidden.
        if(NetworkChecker.isNetworkAvailable(context) && !isSubmitted) {
            bindRatingBars(view);
        } else {
            LinearLayout rating = (LinearLayout) view.findViewById(R.id.ll_summaryPage_rating);
            rating.setVisibility(GONE);
        }

        int rate = ExamRecord.getInstance().getRate();
        roundProgressBar.setProgress(ExamRecord.getInstance().getProgress());
        // The rate gets a percent sign appended, e.g. 85 becomes "85%".
        tvRate.setText(rate + "%");
        tvScore.setText(ExamRecord.getInstance().getScore() + "");
    }

    private void bindWithoutQuestion(View view) {
        TextView tvScore = (TextView) view.findViewById(R.id.tv_summarypage_score);
        // The score text in this layout is always 10, whatever ExamRecord holds.
        tvScore.setText(String.valueOf(10));

        // Because withoutQuestion is part of this test, the rating bars are offered here only when
        // this layout serves a completed course without recorded questions, the network is up and
        // nothing was submitted.
        if(!NetworkChecker.isNetworkAvailable(context) || withoutQuestion || isSubmitted) {
            LinearLayout ccatDone = (LinearLayout) view.findViewById(R.id.ll_summaryPage_cccatdone);
            ccatDone.setVisibility(GONE);
        } else {
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_summarypage_cccat_done);
            imageView.setVisibility(GONE);
            bindRatingBars(view);
        }
    }

    /**
     * 绑定学习未完成页面
     */
    private void bindReStudyButton(View view) {
        Button reStudyButton = (Button) view.findViewById(R.id.btnReStudy);
        reStudyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exam state, score, progress and the study's records are all cleared before
                // command 1010 is sent, so the listener sees the reset state.
                ExamRecord.getInstance().reset();
                ExamRecord.getInstance().clearRecords();
                OCSManager.getInstance().setScore(0);
                OCSManager.getInstance().setProgress(0);

                StudyRecorder.resetStudy(OCSManager.getInstance().getStudyId());
                commandListener.notifyCommand(1010, null, null);
            }
        });
    }

    private void bindRatingBars(View view) {
        final RatingBarView teacherBar = (RatingBarView) view.findViewById(R.id.rb_teacher_player);
        final RatingBarView contentBar = (RatingBarView) view.findViewById(R.id.rb_content_player);
        final RatingBarView designBar = (RatingBarView) view.findViewById(R.id.rb_design_player);
        teacherBar.setClickable(true);
        contentBar.setClickable(true);
        designBar.setClickable(true);

        final Button submitButton = (Button) view.findViewById(R.id.btn_submit_player);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the command goes out, so any later rebuild reads
                // isSubmitted as true and hides the ratings.
                LayoutHelper.writeFlag(OCSManager.getInstance().getSubmitKey(), true);
                int i = teacherBar.getRating();
                int i1 = contentBar.getRating();
                int i2 = designBar.getRating();
                // Ratings are sent in a fixed order: teacher, content, design.
                commandListener.notifyCommand(1007, new int[]{
                        i, i1, i2
                }, null);
                // After one submit, the button and all three bars are disabled, so this view
                // cannot submit a second time.
                v.setEnabled(false);
                teacherBar.setClickable(false);
                contentBar.setClickable(false);
                designBar.setClickable(false);
                submitButton.setText("已提交");
                ToastHelper.show(getContext(), "提交成功");
            }
        });
    }

    @Override
    public void onRefresh() {
        pendingRefresh = true;
        rebuildViews();
    }
}
