/*
 * Shows the current quiz question from the QuizDataManager singleton and lets the user pick one
 * choice. onCreateView only finds the views; onActivityCreated then fills in the title and builds
 * the choice grid, and a configuration change rebuilds the grid. The choice grid is one of two: a
 * GrapeGridview when every choice text is empty, or a plain GridView of choice texts otherwise. A
 * pick goes through the authority check, is highlighted, saved in QuizDataManager and passed to
 * the QuizListener. Taps on the question area or the skip label are sent out as broadcasts.
 */
package com.quavivik.ralnotor.lib.quiz.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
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

import common.AnswerChoice;
import common.CharSelectionAdapter;
import common.QuizDataManager;
import common.QuizListener;
import common.QuizQuestion;
import common.QuizResultView;
import common.SelectionAdapter;

/**
 * classware 页面随堂测试 question fragment
 */
public class ClasswareQuestionFragment extends Fragment implements
		AdapterView.OnItemClickListener, QuizResultView, View.OnClickListener {

	private TextView quesTV;

	/**
	 * Filled by showNumAnswer with the sum of all per-choice answer counts.
	 */
	private TextView numanswerTV; // 答题人数

	private GridView selectionsGV;

	private GrapeGridview selectionsCharGV;

	/**
	 * Set once a choice is accepted. Nothing in this class resets it, so every later selectOneItem
	 * call on this instance returns early.
	 */
	private boolean isSelected = false;

	private SelectionAdapter selectionAdapter;

	/**
	 * Shown as the question text when the current question has an empty title.
	 */
	private String quesHint;

	// 选项总数
	private int choiceCount = 0;

	/**
	 * Used only when every choice text is empty. It is released in onDestroy.
	 */
	private CharSelectionAdapter selectionCharAdapter;

	private LinearLayout classwareQuizLL;

	private TextView tvSkipQuiz;

	/**
	 * Asked before a choice is accepted. When no checker is set, every choice is allowed.
	 */
	public static interface AuthorityChecker{
		public boolean isAuthorized();
	}

	private AuthorityChecker mOnAuthorityListener;
	private QuizListener onQuizListener;

	/**
	 * Both actions are sent as app-wide broadcasts from onClick; this class registers no receiver
	 * for them.
	 */
	private final String INTENT_ACTION_SHOW_BAR = "show_bar";
	private final String INTENT_ACTION_SKIP_QUIZ = "action_skip_quiz";

	/**
	 * Read again from the resources on each initSelectionsView call.
	 */
	private boolean isLand = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout params of the root tag in the XML are not
		// applied.
		View view = inflater.inflate(R.layout.fragment_classware_question, null);
		// Reads the hint through getActivity(), so this must run while the fragment is attached.
		this.quesHint = getActivity().getString(R.string.classware_ques_hint);
		quesTV = (TextView) view
				.findViewById(R.id.textview_classware_question);
		numanswerTV = (TextView) view
				.findViewById(R.id.textview_classware_numanswer);
		classwareQuizLL = (LinearLayout) view.findViewById(R.id.linearlayout_classware_question_layout);
		classwareQuizLL.setOnClickListener(this);
		selectionsGV = (GridView) view
				.findViewById(R.id.gridview_classware_selections);
		selectionsCharGV = (GrapeGridview) view
				.findViewById(R.id.gridview_classware_selections_char);
		tvSkipQuiz = (TextView) view.findViewById(R.id.tv_skip_quiz);
		tvSkipQuiz.setOnClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Guards the getActivity() and resource calls below, which need an attached fragment.
		if (!isAdded()) {
			return;
		}

		// With no current question, the title keeps whatever text the layout gives it.
		if (QuizDataManager.getInstance().getCurrentQuestion() != null) {
			if (TextUtils.isEmpty(QuizDataManager.getInstance().getCurrentQuestion().getTitle())) {
				quesTV.setText(quesHint);
			} else {
				quesTV.setText(QuizDataManager.getInstance().getCurrentQuestion().getTitle());
			}
		}

		initSelectionsView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping the listener stops any later callback from reaching an object that may already
		// be gone.
		onQuizListener = null;
		if (selectionCharAdapter != null) {
			selectionCharAdapter.release();
		}
		if (selectionAdapter != null) {
			selectionAdapter = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Builds fresh adapters and column counts for the new orientation. This is called only
		// when the activity handles configuration changes itself.
		initSelectionsView();
	}

	/**
	 * Despite its name, it returns true in landscape and false otherwise.
	 */
	private boolean getOrientation() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	private void initSelectionsView() {

		if (!isAdded()) {
			return;
		}

		isLand = getOrientation();

		String[] selectionsArray = null;
		QuizQuestion ques = QuizDataManager.getInstance().getCurrentQuestion();
		if (ques != null) {
			selectionsArray = ques.getChoices();
		}

		// With no question or no choice array, the grids keep whatever they had before.
		if(selectionsArray == null) {
			return;
		}

		choiceCount = selectionsArray.length;

		// In landscape, the char grid puts all choices in one row (4 choices gives 4 columns) and
		// the text grid uses 2 columns. In portrait, they use 2 columns and 1 column.
		if (isLand) {
			selectionsCharGV.setNumColumns(choiceCount);
			selectionsGV.setNumColumns(2);
		} else {

			selectionsCharGV.setNumColumns(2);
			selectionsGV.setNumColumns(1);
		}

		// Both grids get a column count, but only one is made visible.
		if (isApplyCircleSelections()) {
			selectionsCharGV.setVisibility(View.VISIBLE);
			selectionsGV.setVisibility(View.GONE);
			// The char grid gets no item click listener here; instead, the fragment itself is
			// handed to its adapter.
			selectionCharAdapter = new CharSelectionAdapter(getActivity(),
					selectionsArray, this, selectionsCharGV);
			selectionsCharGV.setAdapter(selectionCharAdapter);
			selectionsCharGV.setSelector(new ColorDrawable(Color.TRANSPARENT));

		} else {
			selectionsCharGV.setVisibility(View.GONE);
			selectionsGV.setVisibility(View.VISIBLE);
			selectionAdapter = new SelectionAdapter(getActivity(),
					selectionsArray);
			selectionsGV.setAdapter(selectionAdapter);
			selectionsGV.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// Only the text grid routes taps to onItemClick, which calls selectOneItem.
			selectionsGV.setOnItemClickListener(this);
		}

	}

	/**
	 *
	 * 选项都是空的，则用选项卡号码的表情显示，
	 */
	private boolean isApplyCircleSelections() {
		// This default is used when there is no question or no choices, and it makes the method
		// return true.
		String[] selectionsArray = {"", ""};

		if (QuizDataManager.getInstance().getCurrentQuestion() != null
				&& QuizDataManager.getInstance().getCurrentQuestion()
				.getChoices() != null) {
			selectionsArray = QuizDataManager.getInstance()
					.getCurrentQuestion().getChoices();
		}
		// A single non-empty text switches to the text grid. For example, {"", "B"} gives false,
		// while {"", ""} or an empty array gives true.
		for (String element : selectionsArray) {
			if (!TextUtils.isEmpty(element)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void showNumAnswer() {

		// Sums the per-choice counts. For example, {3, 5, 0} shows 8, and a null array shows 0.
		int[] answers = QuizDataManager.getInstance().getAnswerCounts();
		int count = 0;
		if (answers != null) {
			for (int counts : answers) {
				count += counts;
			}
		}
		// Stays null until onCreateView has run.
		if (numanswerTV != null) {
			numanswerTV.setText(String.valueOf(count));
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		selectOneItem(position);
	}

	/**
	 * The position is the choice index. The order is: single-answer guard, authority check, flag
	 * set, highlight, commit, then the listener callback.
	 */
	public void selectOneItem(int position) {

		if (isSelected) {
			return;
		}

		// 1 判断是否有作答权限
		if ((mOnAuthorityListener != null)
				&& (!mOnAuthorityListener.isAuthorized())) {
			// Returns without setting isSelected, so a later tap can still succeed once access is
			// granted.
			return;
		}
		// Set before committing so that a second tap cannot submit a second answer.
		isSelected = true;

		// 显示选择结果 若选项都为空则用表情
		if (isApplyCircleSelections()) {
			// The adapter may be null if the grid was never built because the question had no
			// choices.
			if (selectionCharAdapter != null) {
				selectionCharAdapter.select(position);
				selectionCharAdapter.notifyDataSetChanged();
			}

		} else {
			if (selectionAdapter != null) {
				selectionAdapter.select(position);
				selectionAdapter.notifyDataSetChanged();
			}
		}

		// 2 提交答案
		commitAnswer(position);

		// Called after commitAnswer, so it comes after onResultReady whenever a result was built.
		if (getOnQuizListener() != null) {
			getOnQuizListener().onChoiceSelected();
		}
	}

	/**
	 * 客户端提交答案
	 */
	private void commitAnswer(int select) {

		// Builds the answer from the quiz id and key held by QuizDataManager plus the chosen
		// index.
		int quizId = QuizDataManager.getInstance().getQuizId();
		String quizKey = QuizDataManager.getInstance().getQuizKey();

		// When detached, it returns before anything is saved or reported.
		if (getActivity() == null) {
			return;
		}

		// 生成作答结果
		String result = AnswerChoice.buildResult(quizId, quizKey, select);

		// The quiz id is stored as a string and the quiz key as the source.
		AnswerChoice answerChoice = new AnswerChoice();
		answerChoice.setChoice(select);
		answerChoice.setId(String.valueOf(quizId));
		answerChoice.setSource(quizKey);
		QuizDataManager.getInstance().saveAnswer(answerChoice);
		// 存储我的答案
		QuizDataManager.getInstance().addAnswer(answerChoice);

		// 2 提交答案
		if (TextUtils.isEmpty(result)) {
			// With an empty result, the answer is still stored locally, but the listener is not
			// told.
			return;
		}

		if (getOnQuizListener() != null) {
			getOnQuizListener().onResultReady(result);
		}
	}

	public QuizListener getOnQuizListener() {
		return onQuizListener;
	}

	public void setOnQuizListener(QuizListener onQuizListener) {
		this.onQuizListener = onQuizListener;
	}

	/**
	 * Despite the parameter name, this sets the AuthorityChecker used by selectOneItem.
	 */
	public void setOnAuthorityListener(AuthorityChecker quizListener) {
		this.mOnAuthorityListener = quizListener;
	}

	@Override
	public void onClick(View v) {
		// Both branches broadcast through the activity, so a detached fragment sends nothing.
		if (v.getId() == R.id.linearlayout_classware_question_layout) {
			if (getActivity() != null) {
				Intent intent = new Intent(INTENT_ACTION_SHOW_BAR);
				getActivity().sendBroadcast(intent);
			}
		} else if (v.getId() == R.id.tv_skip_quiz) {
			if (getActivity() != null) {
				Intent intent = new Intent(INTENT_ACTION_SKIP_QUIZ);
				getActivity().sendBroadcast(intent);
			}
		}
	}
}
