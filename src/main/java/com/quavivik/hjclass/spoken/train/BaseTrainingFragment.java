/*
 * Shared base of the training cards: a card is built through withArguments, which packs the
 * question group, its position and three ids into the arguments, and onCreate unpacks them into
 * the protected fields the subclasses read. The host must call reverseAnimation before a
 * transition for it to run the other way. Navigation goes through the callback held by
 * TrainingCardManager, and because that callback can be gone, each use checks for null first.
 * Subscriptions the subclasses add to mDisposables are cleared when the fragment is destroyed.
 */
package com.quavivik.hjclass.spoken.train;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.quavivik.hjclass.network.model.SpokenQuestionResultBean;

import io.reactivex.disposables.CompositeDisposable;
import o.TrainingCardManager;

/**
 * A training card: one question group of the card screen. It slides in from the right and out to the
 * left, the other way round after reverseAnimation (going back a card).
 */
public abstract class BaseTrainingFragment extends Fragment {

    /**
     * Argument keys; withArguments and onCreate must use the same ones, since a recreated fragment
     * gets its values back from the arguments alone.
     */
    private static final String ARG_DATA = "arg_data";
    private static final String ARG_POSITION = "arg_position";
    private static final String ARG_TEST_ID = "arg_test_id";
    private static final String ARG_LESSON_ID = "arg_lesson_id";
    private static final String ARG_CLASS_ID = "arg_class_id";

    protected SpokenQuestionResultBean mBean;
    protected int mPosition;
    protected String mTestId;
    protected String mLessonId;
    protected String mClassId;
    protected final CompositeDisposable mDisposables = new CompositeDisposable();
    private boolean mReverse;

    /**
     * Arguments rather than constructor fields keep the values across the system recreating the
     * fragment; returns the same fragment for chaining.
     */
    static BaseTrainingFragment withArguments(BaseTrainingFragment fragment, SpokenQuestionResultBean bean, int position,
                                              String testId, String lessonId, String classId) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA, bean);
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_TEST_ID, testId);
        args.putString(ARG_LESSON_ID, lessonId);
        args.putString(ARG_CLASS_ID, classId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments is taken as non-null here, so a card not made through withArguments fails
        // at this line.
        mBean = (SpokenQuestionResultBean) args.getSerializable(ARG_DATA);
        mPosition = args.getInt(ARG_POSITION);
        mTestId = args.getString(ARG_TEST_ID);
        mLessonId = args.getString(ARG_LESSON_ID);
        mClassId = args.getString(ARG_CLASS_ID);
    }

    public void reverseAnimation() {
        // Only ever set to true, so a reversed card stays reversed for all its later enter and
        // exit animations.
        mReverse = true;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Offsets are in parent widths. Forward, entering goes from 1 to 0 and leaving from 0 to
        // -1; reversed, side is -1, so entering goes from -1 to 0 and leaving from 0 to 1.
        // Vertical offsets stay 0.
        float side = mReverse ? -1f : 1f;
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, enter ? side : 0f,
                Animation.RELATIVE_TO_PARENT, enter ? 0f : -side, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(300);
        return animation;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes pending requests, so their results can't reach the views of a destroyed
        // card.
        mDisposables.clear();
    }

    /** The card screen, or null once it has gone. */
    protected TrainingCardManager.Callback callback() {
        return TrainingCardManager.getInstance().getCallback();
    }

    /** The next card, or back to the list after the last one. */
    protected void goNext() {
        TrainingCardManager.Callback callback = callback();
        if (callback == null) {
            return;
        }
        if (callback.isLastCard(mPosition)) {
            // On the last card, finishing the activity is the way back to the list.
            getActivity().finish();
        } else {
            callback.onClickNextQuestion(mPosition);
        }
    }

    /** The next button's words: next, or done on the last card. */
    protected int nextTextRes() {
        TrainingCardManager.Callback callback = callback();
        // With no callback the text falls back to next.
        return callback != null && callback.isLastCard(mPosition) ? com.quavivik.hjclass.R.string.spoken_training_done
                : com.quavivik.hjclass.R.string.spoken_training_next;
    }
}
