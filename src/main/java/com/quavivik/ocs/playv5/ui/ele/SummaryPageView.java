/*
 * Builds the end-of-course summary screen as a full-screen RelativeLayout. It shows either a
 * finished layout (image, score and an optional correct rate) or an unfinished layout (image, time
 * note and a restart button). The choice depends on the review-mode flag, read once at
 * construction, and the completion flag, re-read on each rebuild. Nothing is built until refresh()
 * is called, which rebuilds and then scales the centred layout held in currentView. Progress lives
 * in the OCSManager and ExamRecord singletons, which the restart button resets before sending
 * command 1010 to the listener.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

import o.CommandListener;
import o.ElementView;
import o.ExamRecord;
import common.LayoutHelper;
import common.OCSManager;
import o.ScreenScale;

public class SummaryPageView extends RelativeLayout implements ElementView
{

    private LinearLayout finishedLayout;
    private LinearLayout unfinishedLayout;
    /**
     * Fixed pixel size of the status image; it is not scaled here, because the whole centred block
     * is scaled later by setViewScale.
     */
    private int itemWidth = 373;
    private int itemHeight = 243;
    /**
     * Layout most recently added by a build method; it is null until the first refresh, so
     * onRefresh and setViewScale do nothing before then.
     */
    private View currentView;
    /**
     * Read only in the constructor, so rebuild never picks up a later change of review mode.
     */
    private boolean reviewMode;
    private boolean completed;

    private CommandListener listener;

    public SummaryPageView(Context context, CommandListener listener)
    {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        this.listener = listener;
        this.reviewMode = OCSManager.getInstance().isReviewMode();
        completed = OCSManager.getInstance().isCompleted();

        // The finished state is pushed to the layout helper at construction as well, so it applies
        // even before refresh is called.
        if (completed)
        {
            LayoutHelper.update(OCSManager.getInstance().getFinishedState(), true);
        }
    }

    public void refresh()
    {
        rebuild();
        setViewScale();
    }

    private void rebuild()
    {
        // Clears the previous summary so repeated refreshes do not stack layouts; completion is
        // re-read because it can change after construction.
        removeAllViews();
        completed = OCSManager.getInstance().isCompleted();

        // 如果学习已经完成,重置掉时间和翻页数据
        if (completed)
        {
            LayoutHelper.update(OCSManager.getInstance().getFinishedState(), true);
        }

        //如果学习已经完成 or 为复习模式 则接着要结束整个ppt
        if (completed || reviewMode)
        {
            // Sent before any view is built, for both the completed and the review case; the
            // command number is interpreted by the listener.
            listener.notifyCommand(1004, null, null);
        }

        // Review mode takes precedence over completion: it shows the finished layout with
        // isComplete false, so the rate line is never added. Otherwise an incomplete study shows
        // the restart layout and a complete one shows the full finished layout.
        if (reviewMode)
        {
            buildFinishedView(false);
        }
        else
        {
            if (completed == false)
            {
                buildUnfinishedView();
            }
            else
            {
                buildFinishedView(true);
            }
        }
    }

    /**
     * 布局已学习完成页面
     */
    private void buildFinishedView(boolean isComplete)
    {
        // A new layout is created per build; addScoreText and addRateText append to this field, so
        // it must be assigned before they run.
        finishedLayout = new LinearLayout(getContext());
        finishedLayout.setOrientation(LinearLayout.VERTICAL);
        finishedLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.ocs_summary_finished);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        finishedLayout.addView(imageView, params);

        // 添加分数
        addScoreText();

        //有考试数据，且是学习模式完成
        if (ExamRecord.getInstance().hasExam() && isComplete)
        {
            // The rate appears only with exam data in a completed study session; review mode and
            // courses without an exam show the score alone.
            addRateText();
        }

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Centred in this view; currentView points at it so setViewScale scales the whole block at
        // once.
        addView(finishedLayout, lp);
        currentView = finishedLayout;
    }

    /**
     * 添加分数文字(无考试时预设为10)
     */
    private void addScoreText()
    {
        TextView tvScore = new TextView(getContext());
        tvScore.setTextColor(Color.parseColor("#333333"));
        tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ocs_text_size_9));

        // Shown when there is no exam; otherwise the exam score replaces it, turned into text by
        // string concatenation.
        String score = "10";

        //有考试则显示考试分数
        if (ExamRecord.getInstance().hasExam())
        {
            score = ExamRecord.getInstance().getScore() + "";
        }

        String content = getResources().getString(R.string.ocs_study_score) + " " + score;
        // Colours from character index 4 to the end, so the text before that index keeps the grey
        // colour and the rest is highlighted.
        setColorSpan(tvScore, content, 4, content.length());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.ocs_study_margin_note), 0, 0);
        finishedLayout.addView(tvScore, params);
    }

    /**
     * 添加正确率文字
     */
    private void addRateText()
    {
        TextView tvRate = new TextView(getContext());
        tvRate.setTextColor(Color.parseColor("#333333"));
        tvRate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ocs_text_size_9));

        String content = getResources().getString(R.string.ocs_study_rate) + " "
                + ExamRecord.getInstance().getCorrectRate() + " %";

        // The highlight starts at index 5 here rather than 4; everything from there to the end,
        // including the trailing percent sign, is coloured.
        setColorSpan(tvRate, content, 5, content.length());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.ocs_study_margin_note), 0, 0);
        finishedLayout.addView(tvRate, params);
    }

    /**
     * 设置显示在小结页文本数字所处位置的文字前景色
     */
    private void setColorSpan(TextView tv, String content, int start, int end)
    {
        Spannable span = Spannable.Factory.getInstance().newSpannable(content);
        // Text inserted at either edge would also take the colour with INCLUSIVE_INCLUSIVE, but
        // the text is set once, so only the start-to-end range matters.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#49B849")), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(span);
    }

    /**
     * 布局未学习完成页面
     */
    private void buildUnfinishedView()
    {
        // Uses its own field, which addUncompleteTimeText and addRestartButton append to, so it
        // must be assigned before they are called.
        unfinishedLayout = new LinearLayout(getContext());
        unfinishedLayout.setOrientation(LinearLayout.VERTICAL);
        unfinishedLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.ocs_summary_unfinished);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        unfinishedLayout.addView(imageView, params);

        addUncompleteTimeText();
        addRestartButton();

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(unfinishedLayout, lp);
        currentView = unfinishedLayout;
    }

    /**
     * 添加本次学习时间文字
     */
    private void addUncompleteTimeText()
    {
        TextView tvTime = new TextView(getContext());
        tvTime.setTextColor(Color.parseColor("#333333"));
        tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ocs_text_size_9));
        tvTime.setText(R.string.ocs_study_uncomplete_time);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.ocs_study_margin_note), 0, 0);
        unfinishedLayout.addView(tvTime, params);
    }

    private void addRestartButton()
    {
        TextView tvRestart = new TextView(getContext());
        tvRestart.setTextColor(Color.parseColor("#333333"));
        tvRestart.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ocs_text_size_7));
        tvRestart.setText(R.string.ocs_restart_study);
        tvRestart.setBackgroundResource(R.drawable.ocs_bg_restart);
        tvRestart.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The restart clears exam answers, page timing and records, then rewinds the
                // player to page 0 at time 0 before notifying the listener.
                ExamRecord.getInstance().resetExam();
                // 清除掉页面计时
                ExamRecord.getInstance().clearPageTime();
                ExamRecord.getInstance().resetRecords();
                //注意这中间的步骤不能反过来，不然会导致有些数据没有reset 到
                OCSManager.getInstance().setCurrentPageIndex(0);
                OCSManager.getInstance().setCurrentTime(0);
                listener.notifyCommand(1010, null, null);
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.ocs_reStudy_margin_note), 0, 0);
        unfinishedLayout.addView(tvRestart, params);
    }

    public void setViewScale()
    {
        if (currentView != null)
        {
            // The result of getInstance is unused; the scale is read through the static
            // getContentScale.
            ScreenScale.getInstance();
            float currentScale = ScreenScale.getContentScale();
            // Animating from 0 to the target over 1 ms applies the content scale almost at once;
            // both axes run together so the block keeps its aspect ratio.
            ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(currentView, "scaleX", 0.0f, currentScale);
            ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(currentView, "scaleY", 0.0f, currentScale);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorScaleX, animatorScaleY);
            animatorSet.setDuration(1).start();
        }
    }

    @Override
    public void onRefresh()
    {
        // Only rescales the existing layout and does not rebuild, so a change in completion needs
        // refresh().
        setViewScale();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        if (View.VISIBLE == visibility)
        {
            // Each time the page becomes visible, the summary state is pushed to the layout
            // helper, whether or not it was rebuilt.
            LayoutHelper.update(OCSManager.getInstance().getSummaryState(), true);
        }
    }

}
