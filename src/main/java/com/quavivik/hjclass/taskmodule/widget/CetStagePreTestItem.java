/*
 * Shows a stage pre-test card whose buttons depend on the test's finish status and forwards taps
 * to an ItemClickListener. setData stores the bean and sets one of three display states. onClick
 * uses that stored bean as the callback argument and, for taps on the card body, to choose between
 * doing and viewing the test. Taps are routed only after setOnItemClickListener receives a
 * non-null listener.
 */
package com.quavivik.hjclass.taskmodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.LearningSystemStageTestBean;

import common.ItemClickListener;

public class CetStagePreTestItem extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "CetStagePreTest";
    private ItemClickListener itemClickListener;
    private TextView promptView;
    private TextView skippedView;
    private Button makeUpButton;
    private Button viewResultButton;
    private LearningSystemStageTestBean stageTest;

    public CetStagePreTestItem(Context context) {
        super(context);
        initViews(context);
    }

    public CetStagePreTestItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_stage_pretest, this);

        promptView = (TextView) view.findViewById(R.id.tv_prompt_stage_pretest);
        skippedView = (TextView) view.findViewById(R.id.tv_has_skipped_stage_pretest);
        makeUpButton = (Button) view.findViewById(R.id.btn_make_up_stage_pretest);
        viewResultButton = (Button) view.findViewById(R.id.btn_view_pretest_result_stage_pretest);
    }

    /**
     * A non-null listener registers this on both buttons and on the whole card; null removes all
     * three.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
        if (itemClickListener == null) {
            makeUpButton.setOnClickListener(null);
            viewResultButton.setOnClickListener(null);
            setOnClickListener(null);
            return;
        }
        makeUpButton.setOnClickListener(this);
        viewResultButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    /**
     * A null bean is ignored, so the previously stored bean and the current views stay as they
     * were.
     */
    public void setData(LearningSystemStageTestBean data) {
        if (data == null) {
            return;
        }
        this.stageTest = data;

        // "0" shows the make-up button, "1" the view-result button and "2" only the skipped label.
        // Any other status leaves the previous visibility unchanged, while the prompt text is
        // still updated.
        switch (data.getFinishStatus()) {
            case "0":
                showMakeUpState();
                break;
            case "1":
                showResultState();
                break;
            case "2":
                showSkippedState();
                break;
        }

        promptView.setText(data.getStageTestContent());


    }

    private void showSkippedState() {
        makeUpButton.setVisibility(GONE);
        viewResultButton.setVisibility(GONE);
        skippedView.setVisibility(VISIBLE);
    }

    private void showResultState() {
        makeUpButton.setVisibility(GONE);
        viewResultButton.setVisibility(VISIBLE);
        skippedView.setVisibility(GONE);
    }

    private void showMakeUpState() {
        makeUpButton.setVisibility(VISIBLE);
        viewResultButton.setVisibility(GONE);
        skippedView.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_make_up_stage_pretest:
                itemClickListener.onDoStageTestButtonClick(stageTest);
                break;
            case R.id.btn_view_pretest_result_stage_pretest:
                itemClickListener.onViewStageTestButtonClick(stageTest);
                break;
            // A tap elsewhere on the card acts like the button that status "0" or "1" shows;
            // status "2" and any other value do nothing.
            default:
                switch (stageTest.getFinishStatus()) {
                    case "1":
                        itemClickListener.onViewStageTestButtonClick(stageTest);
                        break;
                    case "0":
                        itemClickListener.onDoStageTestButtonClick(stageTest);
                        break;
                }
                break;

        }
    }


}
