/*
 * A tinted overlay that shows one centred child at a time: a two-button question, a note holding
 * text or an image, or a study-complete view. Each show method removes the current children, adds
 * its view, stores it in currentView, makes the overlay visible and sets whether a backdrop tap or
 * dismiss() may hide it. setViewScale sizes currentView to the screen width, and the overridden
 * setVisibility starts or stops the study-complete animation. The question's wording depends on a
 * shared exam mode, which is read and then reset to 0.
 */
package com.quavivik.ocs.playv5.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;

import o.ExamRecord;
import common.OCSManager;
import o.PlaybackController;
import o.ScreenScale;

public class OCSAlertView extends RelativeLayout implements View.OnClickListener{

    /**
     * Callback for the question view's two buttons, called after the overlay has already been
     * hidden.
     */
    public interface OnButtonClickListener {
        void onButtonClick(View v);
    }

    private OnButtonClickListener buttonClickListener;

    private OCSQuestionAlertView questionView;
    private OCSAlertNoteView noteView;
    private OCSStudyCompleteView studyCompleteView;

    private float defaultScale = 1.7f;
    /**
     * Gates dismiss(); showQuestion sets it false, while showNote and showStudyComplete set it
     * true.
     */
    private boolean cancelable;
    /**
     * Gates onClick, which hides the overlay on a tap that reaches the overlay itself.
     */
    private boolean canceledOnTouchOutside;

    /**
     * The child added by the last show method; null until one runs, and read by setViewScale,
     * refresh and setVisibility.
     */
    private View currentView;

    public OCSAlertView(Context context) {
        super(context);
        init();
    }

    public OCSAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OCSAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundResource(R.color.ocs_alert_dialog_bg);
        // The overlay listens to its own clicks so that a backdrop tap can hide it when
        // canceledOnTouchOutside is set.
        setOnClickListener(this);
    }


    public void showQuestion() {
        // The question view is rebuilt each time so that its wording follows the current mode.
        createQuestionView();
        this.removeAllViews();


        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        this.addView(questionView, params);

        setVisibility(VISIBLE);

        currentView = questionView;

        // Runs after currentView is assigned, because setViewScale acts only on currentView.
        setViewScale();

        // With both flags off, only the question's two buttons can hide the overlay.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }

    public void showNote(String message, int type) {

        // The note view is created once and reused, so a type other than 1 or 2 leaves the text or
        // image it last held.
        if(noteView == null) {
            noteView = new OCSAlertNoteView(getContext());

        }
        // 1: text message, 2: image url
        if(type == 1){
            noteView.setMessage(message);
        } else if (type == 2){
            noteView.setImageUrl(message);
        }


        this.removeAllViews();

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int h_magin = getResources().getDimensionPixelSize(R.dimen.ocs_note_margin);
        int v_magin = getResources().getDimensionPixelSize(R.dimen.ocs_note_margin);
        // Both margins read the same dimension, leaving equal space above and below the centred
        // note.
        params.topMargin = h_magin;
        params.bottomMargin = v_magin;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        this.addView(noteView, params);

        setVisibility(VISIBLE);

        currentView = noteView;

        setViewScale();

        setCanceledOnTouchOutside(true);
        setCancelable(true);

    }

    public void showStudyComplete() {

        // Created once; its completion callback hides the whole overlay.
        if(studyCompleteView == null) {
            studyCompleteView = new OCSStudyCompleteView(getContext());
            studyCompleteView.setOnStudyCompleteViewListener(new OCSStudyCompleteView.OnStudyCompleteListener() {
                @Override
                public void onStudyComplete() {
                    setVisibility(GONE);
                }
            });
        }

        this.removeAllViews();

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        this.addView(studyCompleteView, params);

        currentView = studyCompleteView;

        // currentView is set first, so the overridden setVisibility sees the study-complete view
        // and starts its animation before play() runs.
        setVisibility(VISIBLE);
        studyCompleteView.play();

        setCanceledOnTouchOutside(true);
        setCancelable(true);

    }


    private void createQuestionView() {


        String message,left_label,right_label;
        // mode 2: widget exam
        if(ExamRecord.getInstance().getMode() == 2) {
            message = getResources().getString(R.string.ocs_widget_msg);
            left_label = getResources().getString(R.string.ocs_widget_left);
            right_label  = getResources().getString(R.string.ocs_widget_right);

        } else {
            message = getResources().getString(R.string.ocs_msg_start_question);
            left_label = getResources().getString(R.string.ocs_label_start);
            right_label  = getResources().getString(R.string.ocs_label_continue_study);

        }
        // The mode is reset after being read. The wording chosen here applies to this question
        // view only.
        ExamRecord.getInstance().setMode(0);


        // A new question view is built on every call, and each button gets its own listener.
        questionView = new OCSQuestionAlertView(getContext());
        questionView.setMessage(message);
        questionView.setMessageTextSize(15);
        questionView.setLeftButton(left_label, new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hiding before the callback lets the listener run with the overlay already gone.
                setVisibility(GONE);

                if(buttonClickListener != null) {
                    buttonClickListener.onButtonClick(v);
                }
            }
        });
        questionView.setRightButton(right_label, new OnClickListener() {
            @Override
            public void onClick(View v) {

                setVisibility(GONE);

                // Continue-study resumes playback only when the manager is not paused and the
                // controller is not already playing.
                if(!OCSManager.getInstance().isPaused()) {
                    if(!PlaybackController.getInstance().isPlaying()) {
                        PlaybackController.getInstance().play();
                    }
                }

                if(buttonClickListener != null) {
                    buttonClickListener.onButtonClick(v);
                }
            }
        });

    }

    /**
     * 设置点击空白区域是否自动隐藏.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    public void refresh() {
        // Replays the study-complete view if it is the current view and visible. Otherwise the
        // current view is rescaled.
        if(studyCompleteView != null && currentView == studyCompleteView && studyCompleteView.getVisibility() == VISIBLE ){
            studyCompleteView.play();
        } else {
            setViewScale();
        }
    }


    /**
     * 设置视图缩放
     */
    public void setViewScale() {
        // The scale is the screen width over a 1920-pixel base, so 1280 gives about 0.667 and 3840
        // gives 2.0. Both axes use this ratio, which keeps the aspect ratio. The 0-to-scale
        // animation lasts 1 ms, so in effect the view jumps to its final size.
        if(currentView != null) {
            ScreenScale.init();
            float scalex = ScreenScale.getWidth(getContext()) / (float)1920;
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(currentView,"scaleX", new float[]{0,scalex});
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(currentView,"scaleY", new float[]{0,scalex});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleX,scaleY);
            animatorSet.setDuration(1);
            animatorSet.start();
        }
    }




    public void setOnButtonClickListener(OnButtonClickListener listener) {
        buttonClickListener = listener;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }


    public void dismiss() {
        // Only a cancelable view (note or study complete) is hidden here; a question stays up.
        if(cancelable)
            setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {

        if(canceledOnTouchOutside) {
            setVisibility(GONE);
        }

    }

    @Override
    public void setVisibility(int visibility) {
        // The base visibility is applied first. Then VISIBLE starts the study-complete animation
        // and GONE stops it; INVISIBLE does neither.
        super.setVisibility(visibility);

        if(currentView != null && currentView instanceof OCSStudyCompleteView) {
            if(visibility == VISIBLE) {
                ((OCSStudyCompleteView)currentView).startAnimation();
            } else if(visibility == GONE) {
                ((OCSStudyCompleteView)currentView).stopAnimation();
            }
        }
    }
}
