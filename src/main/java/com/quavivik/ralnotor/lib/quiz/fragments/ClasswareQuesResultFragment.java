/*
 * Shows a finished quiz question's text, the total number of answers and a grid of choices with
 * their answer counts, all read from the shared QuizDataManager singleton. onCreateView binds the
 * views. onActivityCreated fills in the question text, builds the choice grid and sets the total.
 * onConfigurationChanged rebuilds only the grid for the new orientation. Callers push fresh counts
 * through showNumAnswer, which refreshes the total and the adapter of the visible grid. Taps on
 * the background or on any cell broadcast a show-bar request, and the close label broadcasts a
 * close-quiz request.
 */
package com.quavivik.ralnotor.lib.quiz.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.lib.quiz.R;
import com.quavivik.ralnotor.lib.quiz.view.GrapeGridview;

import java.lang.reflect.Field;

import common.AnswerChoice;
import common.QuizQuestion;
import common.QuizDataManager;
import common.QuizResultView;
import quiz.ResultAdapter;
import quiz.ResultCharAdapter;

/**
 * Show the result of quiz.
 */
public class ClasswareQuesResultFragment extends Fragment implements
        QuizResultView, View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView quesTV;
    private TextView numanswerTV;
    private TextView tvCloseQuiz;
    private LinearLayout classwareQuizLL;
    private GridView resultGV;
    private GrapeGridview resultCharGV;
    private ResultAdapter adapter;
    private ResultCharAdapter charAdapter;

    /**
     * Number of choices in the current question; in landscape it becomes the letter grid's column
     * count, so all choices sit in one row.
     */
    private int choiceCount = 0;
    /**
     * Broadcast actions, sent with no extras, that ask for the control bar or ask to close the
     * quiz.
     */
    private final String INTENT_ACTION_SHOW_BAR = "show_bar";
    private final String INTENT_ACTION_CLOSE_QUIZ = "action_close_quiz";

    private boolean isLand = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so layout params declared on the root element are not applied
        // from container.
        View v = inflater
                .inflate(R.layout.fragment_classware_quesresult, null);
        quesTV = (TextView) v
                .findViewById(R.id.textview_classware_result_question);
        numanswerTV = (TextView) v
                .findViewById(R.id.textview_classware_result_numanswer);
        classwareQuizLL = (LinearLayout) v
                .findViewById(R.id.linearlayout_classware_result_layout);
        classwareQuizLL.setOnClickListener(this);
        resultGV = (GridView) v
                .findViewById(R.id.gridview_classware_result_selections);
        resultCharGV = (GrapeGridview) v
                .findViewById(R.id.gridview_classware_result_selections_char);
        tvCloseQuiz = (TextView) v.findViewById(R.id.tv_close_quiz);
        tvCloseQuiz.setOnClickListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedinstance) {
        super.onActivityCreated(savedinstance);

        // Skips all data binding if the fragment is no longer attached to its activity.
        if (!isAdded()) {
            return;
        }

        // The question text is set only when it is present and non-empty; otherwise the layout's
        // own text stays.
        if (QuizDataManager.getInstance().getQuestion() != null) {
            String mQuestion = QuizDataManager.getInstance().getQuestion()
                    .getQuestionText();
            if (!TextUtils.isEmpty(mQuestion)) {
                this.quesTV.setText(mQuestion);
            }
        }

        // The grid is built before the total is shown, so showNumAnswer finds the new adapter and
        // refreshes it on the first run.
        initSelectionViews();
        this.showNumAnswer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the column counts and adapters for the new orientation; the question text and
        // the total are left as they are.
        initSelectionViews();
    }

    /**
     * get the Orientation of the PAD.
     * 
     * @return true if orientation is landscape, false if it is portrait.
     */
    private boolean getOrientation() {
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? true
                : false;
    }

    private void initSelectionViews() {
        AnswerChoice mUserChoice = null;
        QuizQuestion mQues = null;
        String[] mChoices = null;
        // -1 marks that no user choice is known; the adapters receive it unchanged.
        int userIndex = -1;// do not know the user choose

        mQues = QuizDataManager.getInstance().getQuestion();
        mUserChoice = QuizDataManager.getInstance().getUserChoice();

        if (mQues != null) {
            mChoices = mQues.getChoices();
        }

        if (mUserChoice != null) {
            userIndex = mUserChoice.getChoiceIndex();
        }

        // With no question or no choices, the grids keep their previous adapters and column
        // counts.
        if (mChoices == null) {
            return;
        }

        choiceCount = mChoices.length;

        isLand = getOrientation();
        // In landscape, 4 choices give the letter grid 4 columns (one row) and the text grid 2
        // columns; in portrait these are 2 and 1.
        if (isLand) {
            resultCharGV.setNumColumns(choiceCount);
            resultGV.setNumColumns(2);
        } else {
            resultCharGV.setNumColumns(2);
            resultGV.setNumColumns(1);
        }

        // Only one grid is visible: the letter grid when every choice text is empty, and the text
        // grid otherwise. A new adapter is created on every call.
        if (this.isApplyCircleSelections()) {
            this.resultGV.setVisibility(View.GONE);
            this.resultCharGV.setVisibility(View.VISIBLE);

            charAdapter = new ResultCharAdapter(getActivity(), mChoices,
                    userIndex, QuizDataManager.getInstance().getAnswerCounts(),
                    this.resultCharGV);
            resultCharGV.setAdapter(charAdapter);
            // A transparent selector, so a tapped cell shows no highlight.
            resultCharGV.setSelector(new ColorDrawable(0));
            resultCharGV.setOnItemClickListener(this);
        } else {
            this.resultGV.setVisibility(View.VISIBLE);
            this.resultCharGV.setVisibility(View.GONE);

            adapter = new ResultAdapter(getActivity(), mChoices, userIndex,
                    QuizDataManager.getInstance().getAnswerCounts());
            resultGV.setAdapter(adapter);
            resultGV.setSelector(new ColorDrawable(0));
            resultGV.setOnItemClickListener(this);
        }
    }

    @Override
    public void showNumAnswer() {
        // Sums all counts into the total, so counts {3, 5, 0, 2} show "10" and a null array shows
        // "0".
        int numAnswer = 0;
        int[] answerCounts = QuizDataManager.getInstance().getAnswerCounts();

        if (answerCounts != null) {
            for (Integer answerNum : answerCounts) {
                numAnswer += answerNum.intValue();
            }
        }

        if (this.numanswerTV != null) {
            this.numanswerTV.setText(numAnswer + "");
        }

        // Pushes the latest counts into the adapter of the visible grid; that adapter is null if
        // initSelectionViews returned early, and then no grid is refreshed.
        if (isApplyCircleSelections()) {
            if (charAdapter != null) {
                charAdapter.updateAnswerCounts(QuizDataManager.getInstance()
                        .getAnswerCounts());
                charAdapter.notifyDataSetChanged();
            }
        } else {
            if (adapter != null) {
                adapter.updateAnswerCounts(QuizDataManager.getInstance()
                        .getAnswerCounts());
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Background taps and close-label taps are told apart by view id; other ids are ignored.
        if (v.getId() == R.id.linearlayout_classware_result_layout) {
            showControlBar();
        } else if (v.getId() == R.id.tv_close_quiz) {
            closeQuiz();
        }
    }

    /**
     * close the quiz
     */
    private void closeQuiz() {
        Intent mIntent = new Intent(INTENT_ACTION_CLOSE_QUIZ);
        getActivity().sendBroadcast(mIntent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Any cell tap, whatever its position, only asks for the control bar.
        showControlBar();
    }

    /**
     * Show the bar to control the quiz or video.
     */
    private void showControlBar() {
        Intent mIntent = new Intent(INTENT_ACTION_SHOW_BAR);
        getActivity().sendBroadcast(mIntent);
    }

    /**
     * Returns true only when every choice text is null or empty, which selects the letter-circle
     * grid. With no question or no choices it tests the fallback {"", ""} and returns true; {"",
     * "B"} returns false at the second entry.
     */
    private boolean isApplyCircleSelections() {
        String[] mSelections = null;

        QuizQuestion mQues = QuizDataManager.getInstance().getQuestion();
        if (mQues != null) {
            mSelections = mQues.getChoices();
        }

        if (mSelections == null) {
            mSelections = new String[] {
                "", ""
            };
        }

        for (String selection : mSelections) {
            if (!TextUtils.isEmpty(selection)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        try
        {
            // After the base detach, sets the support Fragment's private mChildFragmentManager
            // field to null through reflection; if the field is missing or cannot be written, the
            // error is rethrown unchecked from onDetach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        }
        catch (NoSuchFieldException e)
        {
            throw new RuntimeException(e);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }
}
