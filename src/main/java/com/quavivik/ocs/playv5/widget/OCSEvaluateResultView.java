/*
 * Shows the result of a spoken evaluation as an overlay: a total score, three score bars with
 * their values, and the prompt text with words colored by their scores. The constructor inflates
 * the layout, and setShowData then stores the element info, evaluation data and attached element
 * and calls refreshView, which sizes the layout and sets resultHeight for animateTo. Buttons
 * replay the user's recording or the reference audio through the shared RecordManager, and its
 * play events drive either the play icon or the speaking animation. Taps and double taps on the
 * panel or its text send commands to the CommandListener, and every path that hides the view stops
 * audio and resets those indicators.
 */
package com.quavivik.ocs.playv5.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.OralControlElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.model.OCSEvaluationData;
import com.quavivik.ocs.playv5.model.OCSEvaluationResult;
import com.quavivik.ocs.playv5.ui.ele.EleEvaluate;

import java.util.List;

import common.AnalyticsAgent;
import o.CommandListener;
import common.EvaluationController;
import common.GestureHelper;
import common.OCSManager;
import o.PathUtils;
import common.RecordManager;
import o.ScreenScale;
import common.TouchGestureDetector;

/**
 * Ocs evaluate result view.
 */
public class OCSEvaluateResultView extends RelativeLayout implements View.OnClickListener,
        TouchGestureDetector.GestureListener, TouchGestureDetector.DoubleTapListener {

    private ImageView correctBar;

    private MediaPlayer mediaPlayer;

    private TextView correctText;

    /**
     * Height in pixels of the result panel, chosen by refreshView according to whether the
     * reference text is shown. animateTo uses it to center the scaled panel, so it stays 0 until
     * refreshView has run with element info.
     */
    private int resultHeight = 0;

    CommandListener commandNotifier;

    private RelativeLayout restartButton;

    private TextView scoreText;

    private TextView fluencyText;

    private TextView integrityText;

    private ImageView voiceButton;

    /**
     * Frame animation taken from the sample button background on first start, kept so later stops
     * reset the same drawable.
     */
    private AnimationDrawable am;

    private ImageView fluencyBar;

    private ImageView integrityBar;

    private RelativeLayout playRecordButton;

    private LinearLayout contentLayout;

    private ImageView sampleButton;

    private LinearLayout centerLayout;

    private LinearLayout centerLayout2;

    private FrameLayout centerFrame;

    private android.view.View rootView;

    private OCSEvaluationData evaluationData;

    private ImageView closeButton;

    private OralControlElementInfo elementInfo;

    private EleEvaluate evaluateElement;

    private TextView textView;

    private GestureHelper touchHelper;

    /**
     * result must not be null here, because its fields are read before setShowData, which would
     * otherwise accept null. initViews runs first so that refreshView finds every child view.
     */
    public OCSEvaluateResultView(Context context, OCSEvaluationResult result, CommandListener cmdNotifier) {
        super(context);
        this.commandNotifier = cmdNotifier;

        initViews();
        this.evaluationData = result.evaluationData;
        this.elementInfo = result.elementInfo;
        setShowData(result);
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.ocs_evaluate_result, null);
        centerFrame = (FrameLayout) rootView.findViewById(R.id.rl_center1);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_center);
        closeButton = (ImageView) rootView.findViewById(R.id.imv_close);
        scoreText = (TextView) rootView.findViewById(R.id.tv_score);
        restartButton = (RelativeLayout) rootView.findViewById(R.id.rl_restart);

        voiceButton = (ImageView) rootView.findViewById(R.id.imv_voice);
        sampleButton = (ImageView) rootView.findViewById(R.id.imv_sample);
        centerLayout = (LinearLayout) rootView.findViewById(R.id.rl_center);
        centerLayout2 = (LinearLayout) rootView.findViewById(R.id.rl_center2);
        correctText = (TextView) rootView.findViewById(R.id.tv_correct);
        fluencyText = (TextView) rootView.findViewById(R.id.tv_fluency);
        integrityText = (TextView) rootView.findViewById(R.id.tv_integrity);
        textView = (TextView) rootView.findViewById(R.id.tv_text);
        fluencyBar = (ImageView) rootView.findViewById(R.id.pb_fluency);
        correctBar = (ImageView) rootView.findViewById(R.id.pb_correct);
        integrityBar = (ImageView) rootView.findViewById(R.id.pb_integrity);
        playRecordButton = (RelativeLayout) rootView.findViewById(R.id.rl_play_record);

        closeButton.setOnClickListener(this);
        playRecordButton.setOnClickListener(this);

        restartButton.setOnClickListener(this);
        sampleButton.setOnClickListener(this);
        // This view is both the gesture listener and the double-tap listener, so taps on the panel
        // reach onSingleTapConfirmed and onDoubleTap.
        touchHelper = new GestureHelper(getContext(), this);
        touchHelper.setDoubleTapListener(this);

        // The tree was inflated with no parent, so the layout root's own layout params are not
        // applied and it is attached here at wrap-content size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(rootView, layoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so the panel consumes every touch and nothing underneath receives
        // it, even when the helper does not act on the event.
        touchHelper.onTouchEvent(event);
        return true;
    }

    /**
     * A null result keeps the previous data and only redraws. The attached element is taken only
     * here, which is what lets restartEvaluation notify it.
     */
    public void setShowData(OCSEvaluationResult result) {
        if (result != null) {
            this.elementInfo = result.elementInfo;
            this.evaluationData = result.evaluationData;
            this.evaluateElement = result.attachedView;
        }
        refreshView();
    }

    private void refreshView() {
        // Without element info nothing is drawn. evaluationData is then assumed present, as it is
        // read without a check.
        if (elementInfo == null) {
            return;
        }
        int lengthDp = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_score_width);
        // The score is truncated, not rounded, so 86.7 shows as 86.
        scoreText.setText("" + (int) evaluationData.getScore());
        // Each bar's width is its score as a percentage of the full bar width. For example, a full
        // width of 200 px and a pronunciation score of 75 give (75 / 100.0) * 200 = 150 px, and
        // 74.9 gives 149 px after the cast.
        int widthDp = (int) ((evaluationData.getPronuciation() / 100.0) * lengthDp);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(widthDp, ViewGroup.LayoutParams.MATCH_PARENT);
        correctBar.setLayoutParams(layoutParam);
        correctBar.setBackgroundResource(R.drawable.ocs_record_result_progress_bg);

        widthDp = (int) ((evaluationData.getFluency() / 100.0) * lengthDp);
        layoutParam = new RelativeLayout.LayoutParams(widthDp, ViewGroup.LayoutParams.MATCH_PARENT);
        fluencyBar.setLayoutParams(layoutParam);
        fluencyBar.setBackgroundResource(R.drawable.ocs_record_result_progress_bg);

        widthDp = (int) ((evaluationData.getIntegrity() / 100.0) * lengthDp);
        layoutParam = new RelativeLayout.LayoutParams(widthDp, ViewGroup.LayoutParams.MATCH_PARENT);
        integrityBar.setLayoutParams(layoutParam);
        integrityBar.setBackgroundResource(R.drawable.ocs_record_result_progress_bg);

        correctText.setText("" + (int) evaluationData.getPronuciation());
        fluencyText.setText("" + (int) evaluationData.getFluency());
        integrityText.setText("" + (int) evaluationData.getIntegrity());

        int heightcentorDp = 0;
        int heightDp = 0;
        // With the reference text shown, the taller set of dimensions is used and the sample
        // button appears only when pronunciation is enabled. Otherwise the shorter no-word set is
        // used and both the button and the text are hidden.
        if (elementInfo.getShowReference()) {
            sampleButton.setVisibility(elementInfo.getShowPronunciation() ? VISIBLE : GONE);
            textView.setVisibility(VISIBLE);
            resultHeight = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_height);
            heightcentorDp = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_content_height);
            heightDp = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_center_height);
        } else {
            sampleButton.setVisibility(GONE);
            textView.setVisibility(GONE);
            resultHeight = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_no_word_height);
            heightcentorDp = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_no_word_content_height);
            heightDp = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_no_word_center_height);
        }
        centerLayout.getLayoutParams().height = heightcentorDp;
        contentLayout.getLayoutParams().height = heightDp;
        // The second center layout and the center frame both take resultHeight, so the frame
        // matches the height that animateTo centers on.
        centerLayout2.getLayoutParams().height = resultHeight;
        centerFrame.getLayoutParams().height = resultHeight;
        // Scrolling lets long reference text move inside its fixed height. A new debounced
        // listener is set on each refresh, so single and double clicks on the text send the same
        // command codes as taps on the panel.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        textView.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDoubleClick() {
                if (commandNotifier != null) {
                    commandNotifier.notifyCommand(1002, null, null);
                }
            }

            @Override
            public void onSingleClick() {
                if (commandNotifier != null) {
                    commandNotifier.notifyCommand(1000, null, null);
                }
            }
        });

        // Runs last so that the colored text replaces whatever the text view held before.
        highlightWords();

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. voiceButton has no listener of its own and only shows the play
        // state of the user's recording.
        if (v.getId() == R.id.imv_close) {
            close();
        } else if (v.getId() == R.id.rl_play_record) {
            playMyRecord();
        } else if (v.getId() == R.id.rl_restart) {
            restartEvaluation();
        } else if (v.getId() == R.id.imv_sample) {
            playReferenceAudio();
        }
    }

    /**
     * Stops playback and resets the icon before notifying the controller. setVisibility(GONE) then
     * also reports onResultDismiss and repeats the stop, so closing sends both notifications.
     */
    private void close() {
        stopAudio();
        updatePlayIcon(false);
        EvaluationController.getInstance().onResultClose();
        setVisibility(GONE);
    }

    private void updatePlayIcon(boolean isPlay) {
        // true shows the pause image while the user's recording plays; false shows the replay
        // image.
        voiceButton.setImageResource(isPlay ? R.drawable.player_voice_pause : R.drawable.player_voice_replay);
    }

    private void stopSpeakingAnimation() {
        // Resets to the first frame after stopping, so the button rests on its idle image instead
        // of whichever frame was current.
        if (am != null && am.isRunning()) {
            am.stop();
            am.selectDrawable(0);
        }
    }

    private void startSpeakingAnimation() {
        if (am == null) {
            // The cast requires the sample button background to be an AnimationDrawable. A null
            // background leaves am null, and the animation is skipped until one exists.
            am = (AnimationDrawable) sampleButton.getBackground();
        }
        if (am != null && !am.isRunning()) {
            am.start();
        }
    }

    private void playReferenceAudio() {
        // Resets both indicators first, so only the playback started here shows activity.
        resetPlayback();

        // With no reference audio URL there is nothing to play, so the click only resets the
        // indicators.
        if (TextUtils.isEmpty(elementInfo.getReferenceAudioUrl()))
            return;

        String path = PathUtils.getLocalPath(elementInfo.getReferenceAudioUrl());
        // Acts as a toggle: a second click while the same local file is playing stops it, and the
        // stop event resets the animation through recordCallback.
        if (RecordManager.getInstance().isPlaying(path)) {
            RecordManager.getInstance().stop();
        } else {
            // The listener is set before play so that this playback's start event reaches
            // recordCallback and starts the speaking animation.
            RecordManager.getInstance().setPlayListener(this.recordCallback);
            RecordManager.getInstance().play(path);// 播放
            // The analytics event is sent only when a current item exists, carrying its lesson id
            // and the evaluated text.
            OCSItemEntity item = OCSManager.getInstance().getCurrentItem();
            if (item != null) {
                AnalyticsAgent.onEvent(
                        "onclick_speaking_voice",
                        new String[]{"lessonId", "speakingtext"},
                        new String[]{String.valueOf(item.mLessonID), evaluationData.getText()});

            }
        }
    }

    private void playMyRecord() {
        resetPlayback();
        // Resolves the stored recording from the evaluation's record file key. It toggles like the
        // reference audio, but playCallback drives the play icon instead of the animation.
        String path = RecordManager.getInstance().getRecordPath(evaluationData.getRecordFileKey());
        if (RecordManager.getInstance().isPlaying(path)) {
            RecordManager.getInstance().stop();
        } else {
            RecordManager.getInstance().setPlayListener(this.playCallback);
            RecordManager.getInstance().play(path);// 播放
            OCSItemEntity item = OCSManager.getInstance().getCurrentItem();
            if (item != null) {
                AnalyticsAgent.onEvent(
                        "onclick_speaking_myvoice",
                        new String[]{"lessonId", "speakingtext"},
                        new String[]{String.valueOf(item.mLessonID), evaluationData.getText()});
            }
        }
    }

    private void resetPlayback() {
        updatePlayIcon(false);
        stopSpeakingAnimation();
    }

    private void stopAudio() {
        RecordManager.getInstance().stop();
    }

    private void restartEvaluation() {
        // Order: dismiss is reported, the stored record for the evaluation key is cleared, the
        // attached element (if any) is marked as recording and sent trigger 1027, and then close
        // hides this view.
        EvaluationController.getInstance().onResultDismiss();
        RecordManager.getInstance().clearRecord(evaluationData.getKey());
        if (evaluateElement != null) {
            evaluateElement.setIsRecording(true);
            evaluateElement.notifyTrigger(1027);
        }
        close();
    }

    /**
     * Word score thresholds for highlightWords. A score at or above goodScoreType takes the score
     * color, one at or below poorScoreType turns red, and one in between, such as 8, stays
     * uncolored.
     */
    private int poorScoreType = 7;
    private int goodScoreType = 9;

    private void highlightWords() {
        if (evaluationData != null) {
            // Spans are placed on the full evaluation text, using offsets built by joining the
            // word texts with nothing between them.
            Spannable sp = Spannable.Factory.getInstance().newSpannable(evaluationData.getText());

            StringBuffer stringTodo = new StringBuffer();
            OCSEvaluationData.SourceBean source = evaluationData.getSource();
            // source and its word list are read without checks, so both must be present whenever
            // evaluation data is.
            List<OCSEvaluationData.SourceBean.WordsBean> words = source.getWords();
            for (OCSEvaluationData.SourceBean.WordsBean word : words) {
                // Null entries are skipped and add no length to the offsets.
                if (word == null) {
                    continue;
                }
                // start and end give the word's range in the joined string; for example, the words
                // "I" and "am" give 0–1 and 1–3. setSpan rejects a range past the end of the text,
                // so the joined words must not be longer than it.
                int start = stringTodo.length();
                stringTodo.append(word.getText());

                int end = stringTodo.length();

                // Only words of type 1 or 2 are colored, but words of every type still advance the
                // offsets.
                if (word.getType() == 2 || word.getType() == 1) {
                    if (word.getScore() >= goodScoreType) {
                        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ocs_record_text_score)), start, end,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else if (word.getScore() <= poorScoreType) {
                        sp.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            textView.setText(sp);
        }
    }

    /**
     * 展现动画
     *
     * @param positionLeft 缩放文件起始左坐标位置
     * @param positionTop  缩放文件起始上坐标位置
     * @param time         缩放文件时间
     * @param opacity      是否需要透明度渐变
     */
    public void animateTo(int positionLeft, int positionTop, long time, boolean opacity) {
        // The end point is the screen center. The panel scales from zero to 1.5 times the screen
        // scale.
        float endPositionLeft = ScreenScale.getInstance().getScreenWidth() / 2.0f;
        float endPositionTop = ScreenScale.getInstance().getScreenHeight() / 2.0f;
        float ratio = 1.5f * ScreenScale.getInstance().getScale();
        // Half the scaled size is subtracted so that the panel's center, not its corner, lands on
        // the screen center. For example, a 1080×1920 screen, scale 1 and resultHeight 400 give a
        // ratio of 1.5, an offset of 300 and a final translationY of 960 − 300 = 660. getWidth is
        // 0 before the first layout, which would leave the left edge at the center.
        float movePositionTop = resultHeight * ratio / 2;
        float movePositionLeft = rootView.getWidth() * ratio / 2;
        // A pivot at the top-left corner makes scaling grow from the translated corner, which the
        // offsets above assume.
        rootView.setPivotX(0);
        rootView.setPivotY(0);
        ObjectAnimator startYAnimator = ObjectAnimator.ofFloat(rootView, "translationY", positionTop,
                endPositionTop - movePositionTop);
        ObjectAnimator startXAnimator = ObjectAnimator.ofFloat(rootView, "translationX", positionLeft,
                endPositionLeft - movePositionLeft);
        ObjectAnimator startScalexAnimator = ObjectAnimator.ofFloat(rootView, "scaleX", 0, ratio);
        ObjectAnimator startScaleyAnimator = ObjectAnimator.ofFloat(rootView, "scaleY", 0, ratio);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(startYAnimator, startXAnimator, startScalexAnimator, startScaleyAnimator);
        if (opacity) {
            ObjectAnimator opacityAnimator = ObjectAnimator.ofFloat(rootView, "alpha", 0.0F, 1.0F);
            // A second playTogether with a single animator adds it with no dependency, so it
            // starts together with the others. setDuration then gives every child the same time.
            animatorSet.playTogether(opacityAnimator);
        }
        animatorSet.setDuration(time).start();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // A confirmed single tap sends 1000 and a double tap sends 1002, the same codes the text's
        // debounced listener uses.
        if (commandNotifier != null) {
            commandNotifier.notifyCommand(1000, null, null);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        if (commandNotifier != null) {
            commandNotifier.notifyCommand(1002, null, null);
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent firstEvent, MotionEvent secondEvent, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public boolean onFling(MotionEvent firstEvent, MotionEvent secondEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onUp(MotionEvent event) {

    }

    @Override
    public void setVisibility(int visibility) {
        // Every hide, whether from close, restart or an outside caller, passes through here, so
        // the controller is told and audio, icon and animation are reset. Other visibility values
        // pass through unchanged.
        if (visibility == GONE) {
            EvaluationController.getInstance().onResultDismiss();

            stopAudio();
            updatePlayIcon(false);
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            stopSpeakingAnimation();
        }
        super.setVisibility(visibility);
    }

    /**
     * Listener for the user's recording: start shows the pause icon, and stop, error or completion
     * restore the replay icon.
     */
    private RecordManager.PlayListener playCallback = new RecordManager.PlayListener() {

        @Override
        public void onError(String audioPath) {
            updatePlayIcon(false);
        }

        @Override
        public void onStop() {
            updatePlayIcon(false);
        }

        @Override
        public void onStart() {
            updatePlayIcon(true);
        }

        @Override
        public void onComplete() {
            updatePlayIcon(false);
        }
    };

    /**
     * Listener for the reference audio: start runs the speaking animation on the sample button,
     * and every ending event stops it.
     */
    private RecordManager.PlayListener recordCallback = new RecordManager.PlayListener() {

        @Override
        public void onError(String audioPath) {
            stopSpeakingAnimation();
        }

        @Override
        public void onStop() {
            stopSpeakingAnimation();
        }

        @Override
        public void onStart() {
            startSpeakingAnimation();
        }

        @Override
        public void onComplete() {
            stopSpeakingAnimation();
        }
    };

    /**
     * Separates single clicks from double clicks. A first click posts a message delayed by
     * CLICK_INTERVAL_MS, and a second click within that time cancels it and fires onDoubleClick.
     * For example, clicks at 0 and 200 ms give one double click and no single; clicks at 0 and 400
     * ms give a single at 300 ms and post another from 400 ms.
     */
    public abstract class DebounceClickListener implements View.OnClickListener {

        private static final long CLICK_INTERVAL_MS = 300;
        private static final int MSG_CLICK = 200;
        private long lastClickTime;

        @Override
        public void onClick(View v) {
            if (SystemClock.elapsedRealtime() - lastClickTime < CLICK_INTERVAL_MS) {
                handler.removeMessages(MSG_CLICK);
                onDoubleClick();
            } else {
                Message msg = obtainClickMessage();
                handler.sendMessageDelayed(msg, CLICK_INTERVAL_MS);
            }
            // Updated on every click, so a third click within 300 ms of the second counts as
            // another double click.
            lastClickTime = SystemClock.elapsedRealtime();
        }

        private Message obtainClickMessage() {
            Message msg = handler.obtainMessage();
            if (msg != null) {
                msg.what = MSG_CLICK;
            }
            return msg;
        }

        /**
         * Built with the no-argument Handler constructor, so it uses the looper of the thread that
         * creates the listener (the one running refreshView), and onSingleClick runs on that
         * thread.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null && msg.what == MSG_CLICK) {
                    onSingleClick();
                }
            }
        };

        public abstract void onSingleClick();

        public abstract void onDoubleClick();
    }
}
