/*
 * Shows the outcome of an answered quiz question: an image for a late, right or wrong answer that
 * bounces in with a matching sound, the total answer count, and a grid of choices built with the
 * user's and the correct choice index. All data comes from the shared QuizDataManager singleton.
 * onActivityCreated reads both indices, plays the result unless the "reentry" argument is true,
 * then sets the total and builds the grid; onConfigurationChanged rebuilds only the grid.
 * showResult picks the image and posts playSound, whose load callback starts the self-repeating
 * startAnim bounce. Taps broadcast show-bar or close-quiz actions.
 */
package com.quavivik.ralnotor.lib.quiz.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.lib.quiz.R;
import com.quavivik.ralnotor.lib.quiz.view.GrapeGridview;

import java.lang.reflect.Field;
import java.util.HashMap;

import common.QuizQuestion;
import common.QuizDataManager;
import common.QuizResultView;
import quiz.RightAnswerAdapter;
import quiz.RightAnswerCharAdapter;

/**
 * show the result for Statistics Quiz.
 * 
 * 1.show the result of the quiz by an animated image and a sound. 2.show the
 * statistics info of the answers.
 */
public class ClasswareQuesRightAnswerFragment extends Fragment implements
        QuizResultView, View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView quesTV;
    private TextView numanswerTV;
    private TextView tvCloseQuiz;
    private ImageView resultIV;
    private GridView rightGV;
    private GrapeGridview rightCharGV;
    private RelativeLayout classwareQuizRL;
    private RightAnswerAdapter adapter;
    private RightAnswerCharAdapter charAdapter;
    /**
     * The pool is created in onCreateView and released in onDestroyView; spMap maps a sound type
     * (TIME_OUT, RIGHT_ANSWER, WRONG_ANSWER) to the sample id returned by load.
     */
    private SoundPool sp;
    private HashMap<Integer, Integer> spMap;
    /**
     * Bounce state shared across startAnim calls: the start offset in pixels above rest, the
     * duration in ms, and whether the next move is a drop. Each drop halves the distance and cuts
     * the duration to two thirds; neither value is ever restored.
     */
    private int animationDistance = -600;
    private int animationDuration = 400;
    private boolean isAniDown = true; // true if the view is going to be down.
    /**
     * Result code set by showResult: 0 for late, 1 for right, 2 for wrong; adding 1 gives the
     * matching sound constant.
     */
    private int answertype = -1;
    private int choiceCount = 0;
    /**
     * True when the arguments carry reentry=true; the result image and sound are then skipped.
     */
    private boolean isReentry;

    /**
     * Sound types; each equals answertype + 1.
     */
    private static final int TIME_OUT = 1;
    private static final int RIGHT_ANSWER = 2;
    private static final int WRONG_ANSWER = 3;
    private final String INTENT_ACTION_SHOW_BAR = "show_bar";
    private final String INTENT_ACTION_CLOSE_QUIZ = "action_close_quiz";

    private boolean isLand = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_classware_rightanswer,
                null);
        // A new pool is built for every created view, which pairs with the release in
        // onDestroyView.
        initSoundPool();
        quesTV = (TextView) v
                .findViewById(R.id.textview_classware_right_question);
        numanswerTV = (TextView) v
                .findViewById(R.id.textview_classware_right_numanswer);

        resultIV = (ImageView) v.findViewById(R.id.imageview_answer_state);
        rightGV = (GridView) v
                .findViewById(R.id.gridview_classware_right_selections);
        rightCharGV = (GrapeGridview) v.findViewById(R.id.gridview_classware_right_char);
        classwareQuizRL = (RelativeLayout) v.findViewById(R.id.relativelayout_classware_rightanswer_layout);
        classwareQuizRL.setOnClickListener(this);

        tvCloseQuiz = (TextView) v.findViewById(R.id.tv_close_quiz);
        tvCloseQuiz.setOnClickListener(this);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedinstance) {
        super.onActivityCreated(savedinstance);

        if (!isAdded()) {
            return;
        }

        String mQuestion = "";
        int correctIndex = -1;
        int userIndex = -1;// do not know the user choose

        QuizQuestion mQues = QuizDataManager.getInstance().getQuestion();

        if (mQues != null) {
            mQuestion = mQues.getQuestionText();
        }

        if (!TextUtils.isEmpty(mQuestion)) {
            this.quesTV.setText(mQuestion);
        }

        // -1 for either index means no known user choice or no known right choice; showResult and
        // the adapters receive -1 unchanged.
        if (QuizDataManager.getInstance().getUserChoice() != null) {
            userIndex = QuizDataManager.getInstance().getUserChoice()
                    .getChoiceIndex();
        }

        if (QuizDataManager.getInstance().getRightChoice() != null) {
            correctIndex = QuizDataManager.getInstance().getRightChoice()
                    .getChoiceIndex();
        }

        if (this.getArguments() != null) {
            isReentry = this.getArguments().getBoolean(
                    "reentry", false);
        }

        // The result plays only on a first entry, so coming back with reentry=true does not replay
        // the sound and animation.
        if (!isReentry) {
            showResult(userIndex, correctIndex);
        }
        // The total is shown even when the question has no choices, because initSelectionViews
        // returns early in that case.
        this.showNumAnswer();
        initSelectionViews(userIndex, correctIndex);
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The indices are not kept in fields, so they are read again from QuizDataManager; the
        // result is not replayed here.
        int userIndex = -1;
        int correctIndex = -1;
        // do not know the user choose
        if (QuizDataManager.getInstance().getUserChoice() != null) {
            userIndex = QuizDataManager.getInstance().getUserChoice()
                    .getChoiceIndex();
        }
        if (QuizDataManager.getInstance().getRightChoice() != null) {
            correctIndex = QuizDataManager.getInstance().getRightChoice()
                    .getChoiceIndex();
        }
        initSelectionViews(userIndex, correctIndex);
    }

    private void initSelectionViews(int userIndex, int correctIndex) {
        // Returns early when detached, because the adapters are built with getActivity().
        if (!isAdded()) {
            return;
        }
        QuizQuestion mQues = null;
        String[] mChoices = null;
        mQues = QuizDataManager.getInstance().getQuestion();
        if (mQues != null) {
            mChoices = mQues.getChoices();
        }

        // With no question or no choices, the grids keep their previous state.
        if (mChoices == null) {
            return;
        }

        choiceCount = mChoices.length;

        isLand = getOrientation();
        // In landscape, 4 choices give the letter grid 4 columns and the text grid 2; in portrait
        // these are 2 and 1.
        if (isLand) {
            rightCharGV.setNumColumns(choiceCount);
            rightGV.setNumColumns(2);
        } else {
            rightCharGV.setNumColumns(2);
            rightGV.setNumColumns(1);
        }

        // The letter grid is used when every choice text is empty and the text grid otherwise.
        // Each call builds a new adapter from the user index, the correct index and the current
        // counts.
        if (this.isApplyCircleSelections()) {
            this.rightGV.setVisibility(View.GONE);
            this.rightCharGV.setVisibility(View.VISIBLE);

            rightCharGV.setSelector(new ColorDrawable(0));
            rightCharGV.setOnItemClickListener(this);
            charAdapter = new RightAnswerCharAdapter(getActivity(), mChoices,
                    userIndex, QuizDataManager.getInstance().getAnswerCounts(),
                    correctIndex, this.rightCharGV);
            rightCharGV.setAdapter(charAdapter);
        } else {
            this.rightGV.setVisibility(View.VISIBLE);
            this.rightCharGV.setVisibility(View.GONE);

            rightGV.setSelector(new ColorDrawable(0));
            rightGV.setOnItemClickListener(this);
            adapter = new RightAnswerAdapter(getActivity(), mChoices, userIndex,
                    correctIndex, QuizDataManager.getInstance().getAnswerCounts());
            rightGV.setAdapter(adapter);
        }
    }

    private void initSoundPool() {
        // At most 5 simultaneous streams on the music stream, at source quality 0.
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        spMap = new HashMap<Integer, Integer>();
    }

    private void showResult(int userIndex, int correctIndex) {
        // userIndex -1 is checked first, so a missing choice counts as late even when correctIndex
        // is also -1. Otherwise equal indices mean right (user 2, correct 2), and any other pair,
        // including a correct index of -1, means wrong.
        if (userIndex == -1) {
            resultIV.setBackgroundResource(R.drawable.result_late);
            answertype = 0;
        } else {
            if (userIndex == correctIndex) {
                resultIV.setBackgroundResource(R.drawable.result_right);
                answertype = 1;
            }
            if (userIndex != correctIndex) {
                resultIV.setBackgroundResource(R.drawable.result_wrong);
                answertype = 2;
            }
        }
        // After 50 ms, plays sound answertype + 1 once (loop 0); a wrong answer (2), for example,
        // plays WRONG_ANSWER (3).
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                playSound(answertype + 1, 0);
            }
        }, 50);
    }

    /**
     * Play the sound info of the result
     * 
     * @param soundType
     */
    private void playSound(final int soundType, final int loop) {
        // When detached, nothing loads, so no sound plays and the image is never shown or
        // animated.
        if (this.getActivity() == null) {
            return;
        }
        // Each call loads the raw sound again and stores the new sample id under its type,
        // replacing any earlier id.
        switch (soundType) {
            case TIME_OUT:
                spMap.put(soundType,
                        sp.load(getActivity(), R.raw.out, 1));
                break;
            case RIGHT_ANSWER:
                spMap.put(soundType, sp.load(getActivity(),
                        R.raw.rightanswer, 1));
                break;
            case WRONG_ANSWER:
                spMap.put(soundType, sp.load(getActivity(),
                        R.raw.wronganswer, 1));
                break;
        }

        // Volume is the current music volume over its maximum, so 6 of 15 gives 0.4 on both
        // channels; the music stream is also unmuted before playing.
        AudioManager am = (AudioManager) getActivity().getSystemService(
                Context.AUDIO_SERVICE);
        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        am.setStreamMute(AudioManager.STREAM_MUSIC, false);
        final float volume = volumnCurrent / audioMaxVolumn;
        // Showing the image, the animation and playback all wait until the load finishes; play
        // uses priority 2, the given loop count and rate 1. Setting this listener replaces any
        // earlier one on the pool.
        sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                    int status) {
                resultIV.setVisibility(View.VISIBLE);
                startAnim(resultIV);
                sp.play(spMap.get(soundType), volume, volume, 2, loop, 1);
            }
        });
    }

    /**
     * start the animation of the result.Start the next animation when one
     * animation is finished
     * 
     * @param view
     */
    private void startAnim(final View view) {
        /** up and down the view. */
        TranslateAnimation animation;
        // A drop moves the view from animationDistance down to rest, and a rise moves it back up
        // by the current distance. From -600 and 400: a drop of 600 px in 400 ms, then a rise and
        // a drop of 300 in 266 ms each, then 150 in 177, 75 in 118 and 37 in 78. After that last
        // drop the distance is -18 and the chain stops.
        if (isAniDown) {
            animation = new TranslateAnimation(0f, 0f, animationDistance, 0f);
            animation.setDuration(animationDuration);

            // create next animation
            animationDuration = animationDuration * 2 / 3;
            animationDistance = animationDistance * 1 / 2;
            // the view is going to be up in the next animation
            isAniDown = false;
        } else {
            animation = new TranslateAnimation(0f, 0f, 0f, animationDistance);
            animation.setDuration(animationDuration);
            // the view is going to be down in the next animation
            isAniDown = true;
        }

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The distance changes only on drops, so the stop always follows a drop, and the
                // view hides 2 s later from its rest position.
                if (Math.abs(animationDistance) < 20) {
                    // hide the view 2s after the last animation has stopped.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(View.GONE);
                        }
                    }, 2000);
                    return;
                }

                startAnim(view);
            }

        });

        view.startAnimation(animation);
    }

    @Override
    public void showNumAnswer() {
        // Sums all counts, so {1, 4, 2} shows "7" and null shows "0"; only the total label
        // changes, and the grid adapters are not refreshed here.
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
    }

    @Override
    public void onClick(View v) {
        // Background taps and close-label taps are told apart by view id; other ids are ignored.
        if (v.getId() == R.id.relativelayout_classware_rightanswer_layout) {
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
     * Returns true only when every choice text is null or empty, which selects the letter grid.
     * With no question or no choices it tests the fallback {"", ""} and returns true; {"A", ""}
     * returns false at the first entry.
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
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView builds a new pool each time the view is created.
        if (sp != null) {
            sp.release();
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        try
        {
            // After the base detach, sets the support Fragment's private mChildFragmentManager
            // field to null through reflection; a missing or unwritable field is rethrown
            // unchecked from onDetach.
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
