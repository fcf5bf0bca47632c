/*
 * Records the learner reading a reference text aloud, uploads the audio as a multipart form to a
 * scoring endpoint, and shows the returned score, optionally asking the host to open a full result
 * view. Recorder callbacks and the permission flow never touch the UI directly; they post message
 * codes to a Handler, which drives the visual states: ready, recording with a countdown popup,
 * loading spinner, score and error. The recording, paused and showingResult flags are shared by
 * click handling, the handler and the HTTP callback, and they decide which late events still take
 * effect. The last result is kept per contentId and can be saved to and reloaded from
 * RecordManager.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.common.http.HttpResponse;
import com.quavivik.ocs.player.common.record.Mp3RecordErrors;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.OralControlElementInfo;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.model.OCSEvaluationData;
import com.quavivik.ocs.playv5.model.OCSEvaluationResult;
import com.quavivik.permissiondispatcher.PermissionItem;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.Logger2;
import shared.EventTracker;
import common.OCSManager;
import shared.ApiConfig;
import shared.ResponseCallback;
import shared.HttpExecutor;
import shared.HttpRequestBuilder;
import o.ToastHelper;
import o.CommandListener;
import o.ElementView;
import o.TriggerListener;
import shared.RecordViewManager;
import shared.RecordViewCallback;
import o.ElementEvents;
import o.ScreenScale;
import o.EffectController;
import common.RecordManager;
import core.LayoutParamsFactory;
import o.PermissionDispatcher;
import o.PermissionDispatchCallback;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * Serves both as a placed page element (layout scaling, effects, triggers, visibility) and as a
 * record view driven by the shared RecordManager. In this class stop() begins a take, start()
 * interrupts and discards it, and release() ends the capture and the countdown.
 */
public class EleEvaluate extends EleBaseRecordView implements ElementEvents.ElementCallback, ElementView, ElementEvents.ElementObserver, View.OnClickListener, View.OnLongClickListener, RecordViewCallback {

    /**
     * Design placement and look; applyAttributes reads it again when the page is left.
     */
    private LayoutAttributes attributes;
    /**
     * Set when a result is shown and cleared by recording, by interrupting and by activation;
     * isReady reports it.
     */
    private boolean showingResult;
    /**
     * True from MSG_START_RECORD through the upload until a response arrives or start()
     * interrupts. Record results and HTTP responses that arrive while it is false are ignored.
     */
    private boolean recording;
    private String viewId;
    private FrameLayout buttonContainer;
    /**
     * notifyTrigger forwards commands only when this list is non-empty.
     */
    private List<Trigger> triggers;
    private ImageView recordIcon;
    private TextView scoreText;
    private OralControlElementInfo elementInfo;
    private List<OCSEffectInfo> effects;
    private EffectController effectPlayer;
    private TriggerListener triggerListener;
    private PopupWindow recordTimePopup; // 录音计时器提示
    private TextView timeText;
    private ImageView timeTipIcon;
    /**
     * Holds whichever spinner was started last. onClick uses its started state to tell an upload
     * in progress from a live capture.
     */
    private ObjectAnimator rotateAnimator;
    private CommandListener commandNotifier;
    /**
     * Set by onPause and onPageLeave and cleared by resumeFromPause. While it is set, clicks,
     * stop() and both response handlers do nothing.
     */
    private boolean paused;
    /**
     * Last scoring result. When it is non-null, a tap shows this result instead of starting a new
     * recording.
     */
    private OCSEvaluationData evaluationData;
    private PageInfo pageInfo;
    private String referenceText;
    /**
     * Built in the constructor and used as the RecordManager record key, as the cId form field and
     * as the key of the saved result.
     */
    private String contentId;
    private String denyMessage;
    private String settingText;
    private String closeText;
    /**
     * x, y, width and height are unscaled design values; ScreenScale converts them whenever the
     * layout or the popup is sized.
     */
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Scaled width, in pixels, at which the score text keeps its base size; a scaled width of 180
     * doubles the text size.
     */
    private float scaleBase = 90.0f;
    /**
     * Recording limit and countdown length in seconds; release() sets it back to 15.
     */
    private int recordSeconds = 15;
    private CountDownTimer countDownTimer;
    /**
     * Reused across uploads. start() sets it to null, so the next upload creates a fresh one.
     */
    private ResponseCallback<OCSEvaluationData> evaluationCallback;
    /**
     * -1 means no layout has been applied yet, so the first updateLayout always runs.
     */
    private float lastScale = -1;
    private ImageView loadingIcon;

    /**
     * new Handler() binds to the looper of the constructing thread. Every UI change triggered by a
     * recorder callback passes through here, so it runs on that thread in the order it was posted.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_UPDATE_TIME:
                    // Formats recordSeconds as "00:SS", padding values below 9 with a zero, and
                    // ends the capture once the count passes 15.
                    String secondStr = recordSeconds < 9 ? "0" + recordSeconds : "" + recordSeconds;
                    if (timeText != null) {
                        timeText.setText("00:" + secondStr);
                    }
                    if (recordSeconds > 15) {
                        release();
                    }
                    break;
                case MSG_STOP_RECORD:
                    stop();
                    break;
                // Capture has begun: show the recording UI and start the countdown.
                case MSG_PREPARE_RECORD:
                    showRecordingState();
                    startCountdown();
                    break;
                // The callback and key are installed on the shared RecordManager before the flag
                // is set, so later results are routed here and accepted. The step also fires
                // trigger 1027 and logs the lesson and reference text.
                case MSG_START_RECORD:
                    RecordManager.getInstance().setRecordCallback(EleEvaluate.this.recordCallback);
                    RecordManager.getInstance().setRecordKey(contentId);
                    EleEvaluate.this.setIsRecording(true);
                    notifyTrigger(1027);
                    OCSItemEntity entity = OCSManager.getInstance().getCurrentItem();
                    if (entity != null) {
                        EventTracker.track("onclick_speaking", new String[]{"lessonId", "speakingtext"}, new String[]{String.valueOf(entity.mLessonID), String.valueOf(referenceText)});
                    }
                    break;
                // obj carries the path of the recorded audio file.
                case MSG_FINISH_RECORD:
                    showLoadingState();
                    uploadAudio((String) msg.obj);
                    break;
                case MSG_PREPARE_READY:
                    showReadyState();
                    break;
                case MSG_UPDATE_POPUP_SIZE:
                    if (recordTimePopup != null && recordTimePopup.isShowing()) {
                        updateTimeTipSize();
                    }
                    break;
                // Posted 500 ms after showResult. It puts this element's callback back if the
                // shared RecordManager now holds another callback or none.
                case MSG_UPDATE_POPUP_CALLBACK:
                    RecordManager.RecordCallback callback = RecordManager.getInstance().getRecordCallback();
                    if (callback == null || callback != recordCallback) {
                        RecordManager.getInstance().setRecordCallback(EleEvaluate.this.recordCallback);
                    }
                    break;
                case MSG_SHOW_PERMISSION_DIALOG:
                    showPermissionDialog(EleEvaluate.this.denyMessage, EleEvaluate.this.closeText, EleEvaluate.this.settingText);
                    break;

            }
        }

    };


    /**
     * Registered with RecordManager. Each event only posts a handler message, so the actual work
     * runs on the handler's thread.
     */
    RecordManager.RecordCallback recordCallback = new RecordManager.RecordCallback() {

        @Override
        public void onRecordStart() {
            postMessage(MSG_PREPARE_RECORD);
        }

        @Override
        public void onRecordResult(String audioPath) {
            // Drops the result once recording is false, for example after start() has interrupted
            // the take.
            if (recording) {
                postMessage(MSG_FINISH_RECORD, audioPath, 0);
            }
        }

        @Override
        public void onRecordError(Mp3RecordErrors errorState) {
            // A failure to start capture is treated as a permission problem and offers the
            // settings dialog; any other error returns the element to the ready state.
            if (errorState.equals(Mp3RecordErrors.ERROR_REC_START)) {
                postMessage(MSG_SHOW_PERMISSION_DIALOG);
            } else {
                postMessage(MSG_PREPARE_READY);
            }
        }
    };

    /**
     * Fields are assigned before initViews, because it reads contentId, pageInfo and elementInfo.
     * pageInfo is dereferenced here, so it must be non-null. contentId combines the attribute id
     * with the page id.
     */
    public EleEvaluate(@NonNull Context context, final OralControlElementInfo elementInfo, LayoutAttributes attributes, final List<OCSEffectInfo> effects, final CommandListener commandNotifier, PageInfo pageInfo) {
        super(context);
        this.attributes = attributes;
        this.elementInfo = elementInfo;
        this.effects = effects;
        this.commandNotifier = commandNotifier;
        this.pageInfo = pageInfo;
        this.contentId = attributes.getAttId() + pageInfo.getPageId();
        referenceText = this.elementInfo.getReference();
        initViews();
        applyAttributes();
    }

    /**
     * Restores the design placement: zero translation, the stored alpha and rotation, a new effect
     * controller when effects are given, then layout. onPageLeave calls it as well.
     */
    private void applyAttributes() {
        referenceText = elementInfo.getReference();
        x = (int) attributes.getX();
        y = (int) attributes.getY();
        width = (int) attributes.getWidth();
        height = (int) attributes.getHeight();

        setTranslationX(0);
        setTranslationY(0);
        setAlpha(attributes.getAlpha());
        setRotation(attributes.getRotation());
        if (effects != null && effects.size() > 0) {
            effectPlayer = new EffectController(this, effects);
            effectPlayer.reset();
        }
        updateLayout(false);
    }

    /**
     * The button container is the click target and is registered with RecordManager. Without a
     * reference text the element shows the disabled error state and skips loading saved data;
     * otherwise a saved result for this page and contentId is restored and its score shown.
     */
    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.ocs_player_ele_evaluate, null);
        recordIcon = (ImageView) root.findViewById(R.id.imv_record);
        scoreText = (TextView) root.findViewById(R.id.tv_score);
        buttonContainer = (FrameLayout) root.findViewById(R.id.fl_btn);
        loadingIcon = (ImageView) root.findViewById(R.id.imv_loading);
        buttonContainer.setOnClickListener(this);
        RecordManager.getInstance().register(buttonContainer);
        addView(root);
        denyMessage = getResources().getString(R.string.ocs_evaluate_deny_message);
        settingText = getResources().getString(R.string.ocs_setting_text);
        closeText = getResources().getString(R.string.ocs_close_btn);
        if (elementInfo == null || TextUtils.isEmpty(elementInfo.getReference())) {
            showErrorState();
            return;
        } else {
            if (pageInfo != null) {
                evaluationData = RecordManager.getInstance().loadEvaluationData(pageInfo.getPageId(), contentId);
            }
            if (evaluationData != null) {
                // The int cast drops any fractional part of the score before display.
                int score = (int) evaluationData.getScore();
                showScore(score + "");
            }
        }

    }

    /**
     * At alpha exactly 0, all touches are intercepted, so the record button inside never receives
     * them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.getAlpha() == 0.f) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * The touch is also left unconsumed, so it passes on to views below the invisible element.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.getAlpha() == 0.f) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * Recomputes only when the screen scale has changed or an animated layout is requested.
     * Position and size come from the design values through ScreenScale, and the score text size
     * is scaled by scaled width / scaleBase.
     */
    @Override
    public void updateLayout(boolean animated) {
        float currentScale = ScreenScale.getScale();
        if (lastScale != currentScale || animated) {
            // The translation is rescaled so an offset keeps its relative place. For example, a
            // last scale of 1.0 and a new scale of 1.5 give a ratio of 1.5, so a translation of 40
            // becomes 60. On the first call lastScale is -1, so the ratio is the current scale
            // itself.
            float ratio = lastScale > 0 ? currentScale / lastScale : currentScale;
            lastScale = currentScale;
            LayoutParams info = LayoutParamsFactory.create(ScreenScale.getInstance().scaleWidth(x), ScreenScale.getInstance().scaleHeight(y), ScreenScale.getInstance().scaleWidth(width), ScreenScale.getInstance().scaleHeight(height));
            setLayoutParams(info);

            setTranslationX(getTranslationX() * ratio);
            setTranslationY(getTranslationY() * ratio);
            int baseSize = getResources().getDimensionPixelSize(R.dimen.ocs_text_size_13);
            float rate = ScreenScale.getInstance().scaleWidth(width) / scaleBase;
            scoreText.setTextSize(0, baseSize * rate);
            // The popup is resized 20 ms later; the handler skips this unless the popup is
            // showing.
            postMessage(MSG_UPDATE_POPUP_SIZE, null, 20l);
        }
    }

    /**
     * Lays out again and then lets the effect controller refresh its own layout and effects.
     */
    @Override
    public void onRefresh() {
        updateLayout(false);
        if (effectPlayer != null) {
            effectPlayer.refreshLayout();
            effectPlayer.refreshEffects();
        }
    }

    @Override
    public void seekEffect(int effectId) {
        if (effectPlayer != null) {
            effectPlayer.play(effectId);
        }
    }

    /**
     * Clears any view animation before the effect controller resets; does nothing without effects.
     */
    @Override
    public void restartAnimation() {
        if (effectPlayer != null) {
            clearAnimation();
            effectPlayer.reset();
        }
    }

    @Override
    public void hideEffects() {
        if (effectPlayer != null) {
            effectPlayer.pause();
        }
    }

    @Override
    public void showEffects() {
        if (effectPlayer != null) {
            effectPlayer.resume();
        }
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    public List<Trigger> getTriggers() {
        return this.triggers;
    }

    /**
     * Returns a new wrapper around the attributes on each call.
     */
    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        return new EleLayoutAttributes(attributes);
    }

    @Override
    public void setViewId(String id) {
        this.viewId = id;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    /**
     * Always reports the click as handled.
     */
    @Override
    public boolean handleClick() {
        return true;
    }

    @Override
    public void addEffects(List<OCSEffectInfo> effects) {
        if (effectPlayer != null) {
            effectPlayer.start(effects);
        }
    }

    @Override
    public void removeEffects(List<OCSEffectInfo> effects) {
        if (effectPlayer != null) {
            effectPlayer.stop(effects);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        this.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isVisibleToUser() {
        // Any non-zero alpha counts as visible, as long as the view is VISIBLE.
        return getVisibility() == View.VISIBLE && getAlpha() > 0;
    }

    /**
     * Reports the element as shown only when it is VISIBLE with non-zero alpha; nothing is sent
     * without a listener.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null) {
            boolean shown = getAlpha() != 0.f && visibility == View.VISIBLE;
            triggerListener.onVisibilityChanged(this, shown);
        }
    }

    @Override
    public void setTriggerListener(TriggerListener triggerListener) {
        this.triggerListener = triggerListener;
    }

    /**
     * Ignored while RecordManager is locked or the element is paused.
     */
    @Override
    public void onClick(View v) {
        logState("onClick");
        if (RecordManager.getInstance().isLocked() || paused) {
            return;
        }
        // While recording, a running spinner means the upload is in flight, so start() abandons
        // it; otherwise capture is live and release() ends it early.
        if (recording) {
            if (rotateAnimator != null && rotateAnimator.isStarted()) {
                start();
            } else {
                release();
            }
        } else {
            // With a saved result, a tap reopens that result after clearing the record view,
            // instead of recording again.
            if (evaluationData != null) {
                RecordManager.getInstance().setRecordView((EleBaseRecordView) null);
                showResult(evaluationData);
                return;
            } else {
                requestRecordPermission();
            }
        }

    }

    /**
     * Fires trigger 1013 and returns false, so the long click is not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        notifyTrigger(1013);
        return false;
    }

    /**
     * Shows the result and always asks the host to open the result view.
     */
    private void showResult(OCSEvaluationData data) {
        showResult(data, true);
    }

    /**
     * forceShow decides whether the host is asked to display the result or any open result view is
     * dismissed. The data is saved only when the page keeps its leaving state.
     */
    private void showResult(OCSEvaluationData data, boolean forceShow) {
        logState("showResult");
        showingResult = true;
        if (data != null) {
            int[] location = new int[2];
            this.getLocationInWindow(location);
            int itemX = location[0];
            int itemY = location[1];
            // Clearing first and then attaching leaves this element as the one tracked result
            // owner.
            RecordViewManager.getInstance().clear();
            RecordViewManager.getInstance().attach(this);
            if (data != null) {
                data.setShowReference(elementInfo.getShowReference());
            }
            int[] locations = new int[]{itemX, itemY};
            // Command 1018 carries the window position of this view plus a bundle of element info,
            // result data and this view.
            if (forceShow) {
                if (commandNotifier != null) {
                    OCSEvaluationResult info = new OCSEvaluationResult();
                    info.elementInfo = elementInfo;
                    info.evaluationData = data;
                    info.attachedView = this;
                    commandNotifier.notifyCommand(1018, locations, info);
                }
            } else {
                RecordViewManager.getInstance().dismiss();
            }
            if (pageInfo.getRecordLeavingStateEnabled()) {
                RecordManager.getInstance().saveEvaluationData(contentId, data);
            }
            // Reclaims the recorder callback after the host has had 500 ms to react to the result.
            postMessage(MSG_UPDATE_POPUP_CALLBACK, null, 500);
        }
    }

    /**
     * Like the ready state, but it also disables both the icon and the button so no recording can
     * start.
     */
    private void showErrorState() {
        setIsRecording(false);
        dismissTimeTip();
        scoreText.setVisibility(View.GONE);
        loadingIcon.setImageResource(0);
        recordIcon.setEnabled(false);
        buttonContainer.setEnabled(false);
        recordIcon.setImageResource(R.drawable.ocs_record_mic);
        cancelRotation();
    }

    /**
     * Clears the recording flag, hides the popup, score and loading image, and stops the spinner.
     */
    private void showReadyState() {
        setIsRecording(false);
        dismissTimeTip();
        scoreText.setVisibility(View.GONE);
        loadingIcon.setImageResource(0);
        recordIcon.setImageResource(R.drawable.ocs_record_mic);
        cancelRotation();
    }

    /**
     * Sets the recording flag and shows the timer popup; showTimeTip only displays it while
     * recording, so the flag must be set first.
     */
    private void showRecordingState() {
        showingResult = false;
        setIsRecording(true);
        showTimeTip();
        scoreText.setVisibility(View.GONE);
        loadingIcon.setImageResource(0);
        recordIcon.setImageResource(R.drawable.ocs_recording);
    }

    /**
     * Keeps recording true during the upload, so the response is accepted and a tap cancels it.
     * The spinner turns from 0 to 359 degrees each second and repeats until cancelRotation.
     */
    private void showLoadingState() {
        setIsRecording(true);
        dismissTimeTip();
        scoreText.setVisibility(View.GONE);
        loadingIcon.setImageResource(R.drawable.ocs_voice_loading);
        recordIcon.setImageResource(R.drawable.ocs_record_mic);
        rotateAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0f, 359f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

    /**
     * Resets the loading icon angle, since a cancelled spinner can leave it at any rotation.
     */
    private void showScore(String score) {
        setIsRecording(false);
        cancelRotation();
        dismissTimeTip();
        scoreText.setVisibility(View.VISIBLE);
        scoreText.setText(score);
        loadingIcon.setRotation(0);
        loadingIcon.setImageResource(R.drawable.ocs_record_score);
        recordIcon.setImageResource(R.drawable.ocs_record_mic);
    }

    /**
     * One 500 ms turn without repeating; it replaces rotateAnimator, so onClick sees it as started
     * only during that turn.
     */
    private void startLoadingRotation() {
        rotateAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0f, 360f);
        rotateAnimator.setDuration(500);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

    private void cancelRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    private void dismissTimeTip() {
        if (recordTimePopup != null) {
            recordTimePopup.dismiss();
        }
    }

    /**
     * The popup is created once on first use. It is not focusable and not touchable outside, so it
     * does not take input from the page. Size and position are recomputed on every call.
     */
    private void showTimeTip() {
        if (recordTimePopup == null) {
            View popView = LayoutInflater.from(getContext()).inflate(R.layout.ocs_record_time, null);
            timeTipIcon = (ImageView) popView.findViewById(R.id.imv_time_tip);
            timeText = (TextView) popView.findViewById(R.id.tv_record_time);
            recordTimePopup = new PopupWindow(popView);
            recordTimePopup.setFocusable(false);
            recordTimePopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            recordTimePopup.setOutsideTouchable(false);
            recordTimePopup.setAnimationStyle(R.style.ocs_show_record_time);
        }
        updateTimeTipSize();
    }

    /**
     * Each dimension resource is converted through ScreenScale before it is applied to the popup,
     * icon and text.
     */
    private void updateTimeTipSize() {
        logState("setPopupSize");
        if (recordTimePopup != null) {
            int popWidth = getResources().getDimensionPixelSize(R.dimen.ocs_record_time_land_width);

            popWidth = ScreenScale.getInstance().scaleWidth(popWidth);
            int popHeight = getResources().getDimensionPixelSize(R.dimen.ocs_record_time_land_height);
            popHeight = ScreenScale.getInstance().scaleHeight(popHeight);
            // Half the width difference centres the popup over the element. For example, a popup
            // 120 wide over an element 80 wide gives an offset of 20, which shifts the popup 20 to
            // the left.
            int offset = (popWidth - ScreenScale.getInstance().scaleWidth(width)) / 2;
            int tipSize = (int) getResources().getDimension(R.dimen.ocs_record_tip_size_land);
            tipSize = ScreenScale.getInstance().scaleWidth(tipSize);
            timeTipIcon.getLayoutParams().width = tipSize;
            timeTipIcon.getLayoutParams().height = tipSize;
            int leftMargin = (int) getResources().getDimension(R.dimen.ocs_record_tip_margin_left);
            leftMargin = ScreenScale.getInstance().scaleWidth(leftMargin);
            int topMargin = (int) getResources().getDimension(R.dimen.ocs_record_tip_margin_top);
            topMargin = ScreenScale.getInstance().scaleWidth(topMargin);
            ((LinearLayout.LayoutParams) timeTipIcon.getLayoutParams()).topMargin = topMargin;
            ((LinearLayout.LayoutParams) timeTipIcon.getLayoutParams()).leftMargin = leftMargin;
            int textSize = getResources().getDimensionPixelSize(R.dimen.ocs_text_size_8);
            textSize = ScreenScale.getInstance().scaleWidth(textSize);
            timeText.setTextSize(0, textSize);
            int timeTopMargin = (int) getResources().getDimension(R.dimen.ocs_record_time_padding_top);
            timeTopMargin = ScreenScale.getInstance().scaleWidth(timeTopMargin);
            int timeLeftMargin = (int) getResources().getDimension(R.dimen.ocs_record_time_padding_left);
            timeLeftMargin = ScreenScale.getInstance().scaleHeight(timeLeftMargin);
            ((LinearLayout.LayoutParams) timeText.getLayoutParams()).topMargin = timeTopMargin;
            ((LinearLayout.LayoutParams) timeText.getLayoutParams()).leftMargin = timeLeftMargin;
            recordTimePopup.setWidth(popWidth);
            recordTimePopup.setHeight(popHeight);
            // showAsDropDown places the popup below the anchor; a vertical offset of minus
            // (element height + popup height) lifts it to sit just above. It is shown only while
            // recording and not paused.
            if (!paused && recording) {
                recordTimePopup.showAsDropDown(this, -offset, -(ScreenScale.getInstance().scaleHeight(height) + popHeight));
            } else {
                if (recordTimePopup.isShowing()) {
                    recordTimePopup.dismiss();
                }
            }
        }
    }

    /**
     * The permission item allows sending the user to the app settings and carries the rationale
     * and denial texts shown by PermissionDispatcher.
     */
    private void requestRecordPermission() {
        final PermissionItem record = new PermissionItem("android.permission.RECORD_AUDIO");
        record.needGotoSetting = true;
        record.settingText("去设置");
        record.deniedButton("忽略");
        record.deniedMessage(denyMessage);
        record.rationalMessage("允许使用麦克风吗？使用口语评分功能需要您授予麦克风访问权限");
        record.rationalButton("确定");
        PermissionDispatcher.with(getContext()).request(record, new PermissionDispatchCallback() {
            @Override
            public void permissionGranted() {
                // Below API 23, the settings dialog is shown instead of recording whenever
                // RecordManager is neither recording nor busy; otherwise, and on API 23 and above,
                // a take is started through MSG_STOP_RECORD.
                if (Build.VERSION.SDK_INT < 23) {
                    if (!RecordManager.getInstance().isRecording() && !RecordManager.getInstance().isBusy()) {
                        showPermissionDialog(denyMessage, closeText, settingText);
                    } else {
                        postMessage(MSG_STOP_RECORD);
                    }
                } else {
                    postMessage(MSG_STOP_RECORD);
                }
            }

            // Denial leaves the element in its current state.
            @Override
            public void permissionDenied() {
            }
        });

    }

    /**
     * Begins a take unless paused. If the shared recorder is already capturing, its callback is
     * cleared and the capture stopped, this view becomes the record view, and the recording UI
     * appears at once. The start message then follows after 500 ms instead of immediately.
     */
    @Override
    public void stop() {
        if (contentId != null && !paused) {
            boolean isRecording = RecordManager.getInstance().isRecording();
            logState("startRecord isRecording = " + isRecording);
            long delay = 0l;
            if (isRecording) {
                RecordManager.getInstance().setRecordCallback((RecordManager.RecordCallback) null);
                RecordManager.getInstance().stopRecording();
                RecordManager.getInstance().setRecordView(this);
                delay = 500;
                postMessage(MSG_PREPARE_RECORD);
            }
            postMessage(MSG_START_RECORD, null, delay);
        }
    }

    /**
     * Called when the countdown finishes, on a tap during capture, when the time count passes 15,
     * and from start(). Stops capture only if the recorder state is active.
     */
    @Override
    public void release() {
        if (RecordManager.getInstance().getState().isActive()) {
            RecordManager.getInstance().stopRecording();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        recordSeconds = 15;
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    /**
     * Acts only while recording. It clears the flag, the HTTP callback and the recorder callback
     * so late results and responses are dropped, then restores the saved score or the ready state.
     * The popup is dismissed in every case.
     */
    @Override
    public void start() {
        logState("interruptRecord");
        showingResult = false;
        if (recording) {
            setIsRecording(false);
            evaluationCallback = null;
            RecordManager.getInstance().setRecordCallback((RecordManager.RecordCallback) null);
            release();
            if (evaluationData != null) {
                int score = (int) evaluationData.getScore();
                showScore(score + "");
            } else {
                showReadyState();
            }
        }
        dismissTimeTip();
    }

    /**
     * True only after a result has been shown and before the next recording or activation.
     */
    @Override
    public boolean isReady() {
        return showingResult;
    }

    public void setIsRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * The timer is built once, so its length is fixed at the recordSeconds value of that moment
     * (15 s); later calls restart the same timer.
     */
    private void startCountdown() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(recordSeconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows elapsed rather than remaining time: with 15 s in total and 12000 ms
                    // left, 15 - 12 = 3, shown as "00:03".
                    long seconds = recordSeconds - millisUntilFinished / 1000;
                    String secondStr = (seconds < 10) ? "0" + seconds : "" + seconds;
                    if (timeText != null) {
                        timeText.setText("00:" + secondStr);
                    }
                }

                @Override
                public void onFinish() {
                    release();
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * Distinct codes for the handler switch; their numeric values carry no order.
     */
    private static final int MSG_PREPARE_RECORD = 3;
    private static final int MSG_START_RECORD = 6;
    private static final int MSG_FINISH_RECORD = 4;
    private static final int MSG_PREPARE_READY = 5;
    private static final int MSG_UPDATE_POPUP_SIZE = 7;
    private static final int MSG_UPDATE_TIME = 1;
    private static final int MSG_STOP_RECORD = 2;
    private static final int MSG_UPDATE_POPUP_CALLBACK = 8;
    private static final int MSG_SHOW_PERMISSION_DIALOG = 9;

    private void postMessage(int code) {
        postMessage(code, null, 0);
    }

    /**
     * obj is set only when non-null. A delay of 0 or less sends the message at once; a positive
     * delay sends it that many milliseconds later.
     */
    private void postMessage(int code, Object obj, long delay) {
        Message message = handler.obtainMessage();
        message.what = code;
        if (obj != null) {
            message.obj = obj;
        }
        if (delay > 0) {
            handler.sendMessageDelayed(message, delay);
        } else {handler.sendMessage(message);
        }
    }

    /**
     * Identity headers are added only when a current item exists. The form carries contentId, the
     * reference text, the mode and coef values, and the audio file.
     */
    private void uploadAudio(String filePath) {
        Map<String, String> header = new HashMap<>();
        OCSItemEntity entity = OCSManager.getInstance().getCurrentItem();
        if (entity != null) {
            header.put("X-User-Sign", entity.mXUserSign);
            header.put("X-Tenant-ID", entity.mXTenantID);
        }
        ContentType contentType = ContentType.create("text/plain", Charset.forName("UTF-8"));
        HttpEntity entity2 = MultipartEntityBuilder.create().addTextBody("cId", contentId, contentType).addTextBody("text", referenceText, contentType).addTextBody("mode", "1", contentType).addTextBody("coef", "1.4", contentType).addBinaryBody("media", new File(filePath)).build();
        HttpRequestBuilder builder = new HttpRequestBuilder().url(ApiConfig.BASE_URL + "/v1/form/score").method(1).headers(header).body(entity2);
        if (evaluationCallback == null) {
            evaluationCallback = createCallback();
        }
        // The response is parsed as HttpResponse<OCSEvaluationData> through the TypeToken, and the
        // existing callback is reused if there is one.
        HttpExecutor.execute(builder, evaluationCallback, new TypeToken<HttpResponse<OCSEvaluationData>>() {}.getType());
    }

    private ResponseCallback<OCSEvaluationData> createCallback() {
        ResponseCallback<OCSEvaluationData> callback = new ResponseCallback<OCSEvaluationData>() {
            @Override
            public void onSuccess(HttpResponse<OCSEvaluationData> response) {
                super.onSuccess(response);
                // Applied only while not paused and still recording; start() and onPause clear
                // that state, so answers that arrive late are ignored.
                if (!paused && EleEvaluate.this.recording) {
                    showReadyState();
                    if (response.data != null) {
                        // The key and the record file key tie the result to this element and its
                        // audio when it is saved or restored.
                        response.data.setKey(contentId);
                        response.data.setRecordFileKey(RecordManager.getInstance().getRecordFileKey(contentId));
                    }
                    evaluationData = response.data;
                    // The result view opens automatically only when the element info asks for it;
                    // otherwise the open result view is dismissed.
                    boolean showView = elementInfo != null && elementInfo.getAutomaticallyShowResultView();
                    showResult(evaluationData, showView);
                    OCSItemEntity entity = OCSManager.getInstance().getCurrentItem();
                    if (entity != null && timeText != null) {
                        long speakTime = 0;
                        // The speaking time is read back from the timer text; "00:07" becomes 7000
                        // ms.
                        String[] times = timeText.getText().toString().split(":");
                        if (times.length == 2) {
                            speakTime = Integer.parseInt(times[1]) * 1000;
                        }

                        EventTracker.track("onclick_speaking_stop", new String[]{"lessonId", "speakingtext", "speakingtime"}, new String[]{String.valueOf(entity.mLessonID), referenceText, String.valueOf(speakTime)});
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                super.onFailure(statusCode, message);
                // Shows a toast asking the user to read again and returns to the ready state.
                if (!paused && EleEvaluate.this.recording) {
                    ToastHelper.show(getContext(), "请再朗读一遍");
                    showReadyState();
                }
            }
        };
        return callback;
    }

    /**
     * Shows the saved score and runs a single spin plus trigger 1026, but only when the score is
     * hidden. In every case the element is removed from RecordViewManager.
     */
    @Override
    public void onActivate() {
        showingResult = false;
        if (scoreText.getVisibility() == View.GONE) {
            if (evaluationData != null) {
                int score = (int) evaluationData.getScore();
                showScore(score + "");
            }
            startLoadingRotation();
            notifyTrigger(1026);
        }
        RecordViewManager.getInstance().remove(this);
    }

    /**
     * Redraws the score or the ready state only when actually paused, then unpauses.
     */
    public void resumeFromPause() {
        if (paused) {
            if (evaluationData != null) {
                int score = (int) evaluationData.getScore();
                showScore(score + "");
            } else {
                showReadyState();
            }
        }
        this.paused = false;
    }

    /**
     * Interrupts any take and detaches from RecordViewManager. The result is kept only when the
     * page keeps its leaving state.
     */
    public void onPause() {
        logState("pause");
        this.paused = true;
        start();
        RecordViewManager.getInstance().remove(this);
        if (!pageInfo.getRecordLeavingStateEnabled()) {
            evaluationData = null;
        }
    }

    /**
     * Like onPause, but it always discards the result and restores the design placement with zero
     * translation.
     */
    public void onPageLeave() {
        logState("pause");
        this.paused = true;
        start();
        RecordViewManager.getInstance().remove(this);
        evaluationData = null;
        applyAttributes();
        setTranslationX(0);
        setTranslationY(0);
    }

    /**
     * Logs the action with the reference text and the recording flag.
     */
    private void logState(String action) {
        Logger2.log("EleEvaluate", action + " mText = " + referenceText + " isRecording = " + recording);
    }


    /**
     * The dialog cannot be cancelled by back or an outside tap. The negative button just dismisses
     * it; the positive button opens the app details settings.
     */
    private void showPermissionDialog(String message, String cancelText, String okText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // 设置Dialog的窗体参数
        builder.setMessage(message).setCancelable(false)

                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })

                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                }).show(); // 显示Dialog

    }


    /**
     * 跳转到应用设置界面
     */
    private void openAppSettings() {
        // Opens the details page of this package; if no activity handles the intent, the exception
        // is only printed.
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getContext().getPackageName());
            intent.setData(uri);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the trigger type with this view as payload; nothing is sent without triggers or a
     * notifier.
     */
    public void notifyTrigger(int triggerType) {
        List<Trigger> triggers = getTriggers();
        if (triggers != null && triggers.size() > 0 && commandNotifier != null) {
            commandNotifier.notifyCommand(triggerType, null, this);
        }
    }

    /**
     * Null until a result is loaded or received, and again after onPageLeave.
     */
    public OCSEvaluationData getEvaluationData() {
        return evaluationData;
    }
}
