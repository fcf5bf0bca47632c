/*
 * Header for the result page, showing the paper name, an arc of the correct rate, a tip chosen by
 * that rate, the time used and a right-over-total count. Everything is read from the
 * QuestionManager singleton once, during construction. The manager must therefore already hold the
 * results when the view is created, and the header does not update later.
 */
package com.quavivik.question.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import common.QuestionManager;
import core.TimeFormatter;

/**
 * 结果header控件
 */
public class QuestionResultHeaderView extends LinearLayout {

    private TextView nameText;
    private TextView timeText;
    private TextView scoreText;
    private TextView tipText;
    private ArcProgress progressView;

    public QuestionResultHeaderView(Context context) {
        this(context, null);
    }

    public QuestionResultHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionResultHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        View v = View.inflate(getContext(), R.layout.question_result_header_layout, null);
        nameText = (TextView) v.findViewById(R.id.tv_question_result_header_name);
        progressView = (ArcProgress) v.findViewById(R.id.tv_question_result_header_progress);
        timeText = (TextView) v.findViewById(R.id.tv_question_result_header_time);
        scoreText = (TextView) v.findViewById(R.id.tv_question_result_header_score);
        tipText = (TextView) v.findViewById(R.id.tv_question_result_header_tip);

        // Data is bound from the constructor, so the shown values are a snapshot taken at
        // creation.
        bindData();
        addView(v);
    }

    /**
     * 数据绑定
     */
    private void bindData() {
        nameText.setText(QuestionManager.getInstance().getPaperName());
        float progress = QuestionManager.getInstance().getCorrectRate();
        progressView.setProgress(progress);
        // 80 and above gives level3, 60 up to 80 gives level2, and below 60 gives level1; for 72.5
        // the tip is level2.
        if (progress >= 80) {
            tipText.setText(getResources().getString(R.string.question_result_level3));
        } else if (progress >= 60) {
            tipText.setText(getResources().getString(R.string.question_result_level2));
        } else {
            tipText.setText(getResources().getString(R.string.question_result_level1));
        }
        timeText.setText(TimeFormatter.formatTime(QuestionManager.getInstance().getUsedTime()));
        // Seven right answers out of ten questions show as "7/10".
        scoreText.setText(String.valueOf(QuestionManager.getInstance().getRightCount()) + "/" + QuestionManager.getInstance().getQuestionCount());
    }
}
