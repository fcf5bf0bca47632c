/*
 * Shows an audio element in one of two modes taken from the element info. The expanded mode shows
 * a play button, a seek bar and remaining-time text, and the minimal mode shows only an icon that
 * runs a frame animation while playing. The constructor builds an AudioController from the
 * resolved URL, creates the views for the mode, then sizes them with ScreenScale. The `stopped`
 * flag gates play() and the once-a-second ProgressHandler tick that refreshes the seek bar.
 * Controller callbacks arrive through triggerCallback, which updates the UI and sends PLAY, PAUSE
 * and FINISH notices for matching triggers.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.AudioType;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerConditionType;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import java.util.List;

import common.Logger2;
import common.ColorUtils2;
import o.ProgressHandler;
import o.AudioEffectManager;
import o.PlaybackController;
import o.CommandListener;
import o.AudioController;
import o.ViewBackgrounds;
import o.ThumbDrawable;
import o.ScreenScale;
import common.DimenUtil;
import o.EffectController;
import o.PathUtils;
import core.LayoutParamsFactory;

@SuppressLint("ViewConstructor")
public class EleAudioView extends AudioVideoView implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "EleAudioView";

    private ImageView playButton;
    private AnimationDrawable playAnimation;
    private Animation rotateAnimation;
    private SeekBar progressBar;
    private TextView timeText;
    /**
     * Whether audio was playing when a seek-bar drag began, so onStopTrackingTouch resumes only in
     * that case.
     */
    private boolean wasTracking;
    private View contentView;

    /**
     * Starts false, so a mode other than EXPAND or MIN gets the minimal layout.
     */
    private boolean expanded;

    private AudioController audioController;
    private ProgressHandler progressHandler;
    /**
     * True while no progress ticks should run. It starts true because play() returns at once when
     * it is false.
     */
    private boolean stopped = true;
    /**
     * Element size and position in unscaled units; a zero size is replaced by defaults in
     * updateLayout().
     */
    private int width = 0;
    private int height = 0;
    private int leftPosition, topPosition;
    /**
     * -1 never equals a real scale, so the first updateLayout always runs.
     */
    private float lastScale = -1.0f;
    private AudioElementInfo elementInfo;
    private LayoutAttributes layoutAttributes;
    private CommandListener notifier;
    private List<OCSEffectInfo> effects;
    private EffectController effectManager;
    /**
     * Attached to audioController in initView(), and only when a controller exists.
     */
    private PlaybackListener triggerCallback = new PlaybackListener() {
        @Override
        public void onLoaded() {
        }

        @Override
        public void onIdChanged(String id) {
        }

        @Override
        public void onPlay() {
            resetAnimation();
            // Minimal mode only swaps in the frame animation. Expanded mode starts the progress
            // tick and marks the button selected, which the click handler reads as "playing".
            if (!expanded) {
                startPlayingAnimation();
            } else {
                stopped = false;
                progressHandler.sendEmptyMessageDelayed(1, 1000);
                playButton.setSelected(true);
            }
            notifyTrigger(TriggerConditionType.PLAY);
        }

        @Override
        public void onPause() {
            notifyTrigger(TriggerConditionType.PAUSE);
        }

        @Override
        public void onFinish() {
            // Resets flags and the UI before the FINISH notice is sent.
            resetPlayback();
            notifyTrigger(TriggerConditionType.FINISH);
        }

        @Override
        public void onStop() {
        }
    };

    public EleAudioView(Context context, AudioElementInfo elementInfo, LayoutAttributes layoutAttributes, List<OCSEffectInfo> effects, CommandListener notifier) {
        super(context);
        this.elementInfo = elementInfo;
        this.layoutAttributes = layoutAttributes;
        this.effects = effects;
        this.notifier = notifier;

        parseArguments();
        initView();
        updateLayout();
    }

    private void notifyTrigger(TriggerConditionType t) {
        List<Trigger> triggers = getTriggers();
        // With no triggers or no notifier set, nothing is sent.
        if (triggers == null || triggers.size() <= 0 || notifier == null) return;
        // command codes for the play / pause / finish notifications
        int code = 0;
        if (t == TriggerConditionType.PLAY) {
            code = 1022;
        } else if (t == TriggerConditionType.PAUSE) {
            code = 1023;
        } else if (t == TriggerConditionType.FINISH) {
            code = 1024;
        }
        // One notice goes out per matching trigger, so two PLAY triggers send code 1022 twice.
        for (Trigger trigger : triggers) {
            if (trigger.getTriggerConditionInfo().getConditionType() != t) {
                continue;
            }
            notifier.notifyCommand(code, null, this);
        }
    }

    private void resetPlayback() {
        stopped = true;
        resetAnimation();
        // The expanded UI goes back to an empty bar and shows the full duration.
        if (expanded) {
            progressBar.setProgress(0);
            progressBar.setMax(0);
            playButton.setSelected(false);
            timeText.setText(ColorUtils2.formatTime(audioController.getDuration()));
        }
    }

    private void resetAnimation() {
        if (rotateAnimation != null) rotateAnimation.cancel();
        playButton.clearAnimation();
        // Expanded mode shows the static play-controller image. Minimal mode also stops the frame
        // animation before restoring the play selector.
        if (expanded) {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ocs_exe_small_audio_play_controller));
        } else {
            stopAnimation();
            playButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ocs_exe_title_video_play_selector));
        }
    }

    public void refresh() {
        updateLayout();
    }

    private void parseArguments() {
        try {
            if (elementInfo != null) {
                // An empty resolved path leaves audioController null. The playback methods then
                // only reset the UI, and clicks do nothing.
                String url = PathUtils.getPath(elementInfo.getUrl());
                if (!TextUtils.isEmpty(url)) audioController = new AudioController(url);

                AudioType type = elementInfo.getMode();
                if (type == AudioType.EXPAND) {
                    expanded = true;
                } else if (type == AudioType.MIN) {
                    expanded = false;
                }
            }
        } catch (Exception e) {
            Logger2.e(TAG, e.toString());
        }
    }

    private void initView() {
        // Expanded mode inflates the layout into this view, and the seek bar's first maximum is
        // the controller's duration.
        if (expanded) {
            contentView = ((LayoutInflater) this.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.ocs_player_v5_ele_audio_layout, this);
            setGravity(RelativeLayout.CENTER_VERTICAL);
            playButton = (ImageView) contentView.findViewById(R.id.btn_audioview_play);
            timeText = (TextView) contentView.findViewById(R.id.tv_audioview_time);
            progressBar = (SeekBar) contentView.findViewById(R.id.sb_audioview_progress);
            progressBar.setOnSeekBarChangeListener(this);
            progressBar.setFocusable(false);
            if (audioController != null) {
                progressBar.setMax(audioController.getDuration());
            }
        } else {
            // Minimal mode makes the icon itself the content, centred and filling this view.
            contentView = new ImageView(this.getContext());
            playButton = (ImageView) contentView;
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            playButton.setLayoutParams(lp);

            setClickable(true);
            setFocusable(true);
            addView(contentView);
        }

        // This must run after playButton is assigned, because resetAnimation() uses it.
        resetAnimation();
        progressHandler = new ProgressHandler(this);

        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (audioController == null) return;
                if (expanded) {
                    // In expanded mode the button's selected state stands for "playing". A
                    // selected button pauses if the controller can play and stops it otherwise.
                    if (playButton.isSelected()) {
                        if (audioController.canPlay()) pause();
                        else
                            stop();
                    } else {
                        play();
                    }
                } else {
                    // Minimal mode counts as playing if either the controller or the frame
                    // animation is running, so a click stops both.
                    boolean isPlaying = (playAnimation != null && playAnimation.isRunning());
                    if (audioController.isPlaying() || isPlaying) {
                        stopAnimation();
                        pause();
                    } else {
                        startAnimation();
                        play();
                    }
                }
            }
        });
        if (audioController != null) {
            audioController.setPlaybackListener(triggerCallback);
        }
        // Effects run only when the constructor received a non-empty list. Otherwise effectManager
        // stays null and every effect method does nothing.
        if (effects != null && effects.size() > 0) {
            effectManager = new EffectController(this, effects);
            effectManager.start();
        }
    }

    private void updateLayout() {
        try {
            if (layoutAttributes != null) {
                // Translation is cleared before layout because updateLayout multiplies the current
                // translation by the scale, so stale values would compound.
                setTranslationX(0);//设置translate0
                // Only NumberFormatException is caught below; any other exception reaches the
                // caller.
                setTranslationY(0);
                leftPosition = (int) layoutAttributes.getX();
                topPosition = (int) layoutAttributes.getY();
                width = (int) layoutAttributes.getWidth();
                height = (int) layoutAttributes.getHeight();
            }

            // Defaults in unscaled units: 375×50 for expanded, 50×50 for minimal.
            if (width == 0) width = expanded ? 375 : 50;
            if (height == 0) height = 50;
            // Not forced, so layout only runs when the scale changed since the last pass. The
            // first call always runs because lastScale starts at -1. If the scale is unchanged,
            // this call leaves the translation zeroed and the layout as it was.
            updateLayout(false);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateLayout(boolean force) {
        float scale = ScreenScale.getScale();
        if (lastScale != scale || force) {
            // For example, lastScale 0.5 and scale 0.75 give ratio 1.5. On the first pass
            // lastScale is -1, so the ratio is the scale itself.
            float ratio = lastScale > 0 ? scale / lastScale : scale;
            lastScale = scale;
            setBackgroundDrawable(ViewBackgrounds.getBackground());

            int playIconWidth = LayoutParamsFactory.scale(getResources()
                    .getDimensionPixelSize(R.dimen.ocs_exe_small_audio_image_size));
            RelativeLayout.LayoutParams params;
            if (expanded) {
                // add padding
                int padding = LayoutParamsFactory.scale(getResources().getDimension(
                        R.dimen.ocs_exe_small_audio_padding_left));
                setPadding(padding, 0, padding, 0);
                //small seek bar thumb size
                int thumbSize = getResources().getDimensionPixelSize(R.dimen.ocs_small_audio_seekbar_thumb_size);
                //small root bg corner
                int cornerSize = DimenUtil.dp(getContext(), 3.0f);
                // Insets the bar by half the thumb plus the corner radius so the thumb stays
                // inside the rounded background. The half uses integer division first, so thumb 21
                // and corner 6 give 10 + 6 = 16.
                int seekBarPadding = Math.round(thumbSize / 2) + cornerSize;
                progressBar.setPadding(seekBarPadding, 0, seekBarPadding, 0);
                progressBar.setThumb(new ThumbDrawable(R.color.ocs_exe_option_text,
                        LayoutParamsFactory.scale(thumbSize)));
                ((MarginLayoutParams) progressBar.getLayoutParams()).leftMargin = LayoutParamsFactory
                        .scale(getResources().getDimension(
                                R.dimen.ocs_exe_small_audio_seekbar_left_margin));
                ((MarginLayoutParams) timeText.getLayoutParams()).leftMargin = LayoutParamsFactory
                        .scale(getResources().getDimension(
                                R.dimen.ocs_exe_small_audio_timer_left_margin));
                // Text size is in pixels: 22 scaled by the current factor.
                timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutParamsFactory.scale(22.0f));
                params = LayoutParamsFactory.createLayoutParams(
                        ScreenScale.getInstance().scaleX(leftPosition),
                        ScreenScale.getInstance().scaleY(topPosition),
                        ScreenScale.getInstance().scaleX(width),
                        ScreenScale.getInstance().scaleY(height));
            } else {
                int padding = LayoutParamsFactory.scale(getResources().getDimension(
                        R.dimen.ocs_exe_small_audio_padding));
                setPadding(padding, padding, padding, padding);
                params = LayoutParamsFactory.createLayoutParams(
                        ScreenScale.getInstance().scaleX(leftPosition),
                        ScreenScale.getInstance().scaleY(topPosition),
                        ScreenScale.getInstance().scaleX(width),
                        ScreenScale.getInstance().scaleY(height));
                // In minimal mode the icon takes the full scaled element width, replacing the
                // dimension-based size.
                playIconWidth = ScreenScale.getInstance().scaleX(width);
            }

            setLayoutParams(params);
            // Any translation applied since updateLayout zeroed it is multiplied by the ratio of
            // the new to the old scale (by the scale on the first layout).
            setTranslationX(getTranslationX() * ratio);
            setTranslationY(getTranslationY() * ratio);

            // The icon is kept square, using its width for both sides.
            playButton.getLayoutParams().width = playIconWidth;
            playButton.getLayoutParams().height = playIconWidth;
        }
    }

    private void startPlayingAnimation() {
        if (rotateAnimation != null) rotateAnimation.cancel();
        playButton.clearAnimation();
        playButton.setImageResource(R.drawable.ocs_exe_small_audio_playing_anim);
        // The cast requires the drawable resource to be an AnimationDrawable.
        playAnimation = (AnimationDrawable) playButton.getDrawable();
        playAnimation.start();
    }

    private void startAnimation() {
        stopAnimation();
        startPlayingAnimation();
    }

    private void stopAnimation() {
        if (playAnimation != null) {
            playAnimation.stop();
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        // Without a controller no tick is rescheduled, so the loop ends.
        if (audioController == null) return;
        int pos = audioController.getPosition();
        int dur = audioController.getDuration();
        if (expanded && !stopped) {
            progressBar.setMax(dur);
            progressBar.setProgress(pos);
            // Shows remaining time, clamped at zero. For example, duration 90 and position 30 give
            // the text for 60.
            dur = dur - pos;
            timeText.setText(ColorUtils2.formatTime(dur > 0 ? dur : 0));
        }
        // The tick reschedules itself every 1000 ms until stopped is set. Setting stopped drops
        // any pending tick instead.
        if (stopped) {
            progressHandler.removeMessages(1);
        } else {
            progressHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change the text here, so progress set by ticks does not redraw it twice.
        if (fromUser) {
            int dur = seekBar.getMax() - progress;
            timeText.setText(ColorUtils2.formatTime(dur > 0 ? dur : 0));
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        if (audioController == null) return;
        // pause() sets stopped, which ends the tick loop so ticks do not move the thumb during the
        // drag.
        wasTracking = audioController.isPlaying();
        pause();
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        if (audioController == null) return;
        // Seeks to the value the thumb was released on.
        audioController.seekTo(seekBar.getProgress());
        if (wasTracking) play();
    }

    /**
     * restartAnimation restarts effects first. The handler then drops all pending messages, not only
     * ticks.
     */
    public void release() {
        restartAnimation();
        stopped = true;

        progressHandler.removeCallbacksAndMessages(null);
        if (audioController != null) {
            audioController.release();
        }
        if (rotateAnimation != null) rotateAnimation.cancel();
        playButton.clearAnimation();
        if (playAnimation != null) playAnimation.stop();
        resetAnimation();
        if (expanded) {
            playButton.setSelected(false);
            progressBar.setProgress(0);
            progressBar.setMax(0);
            // A fixed zero time is shown because the controller has already been released.
            timeText.setText("00:00");
        }
    }

    @Override
    public void pause() {
        // stopped is set and the UI reset before the null check, so the view goes idle even
        // without a controller.
        stopped = true;
        resetAnimation();
        if (audioController == null) return;
        // Expanded mode uses pause(), and minimal mode uses suspend() paired with resume() in
        // play().
        if (expanded) {
            audioController.pause();
            playButton.setSelected(false);
        } else {
            audioController.suspend();
        }
    }

    @Override
    public void reset() {
        stopped = true;
        resetAnimation();
        if (audioController != null) audioController.suspend();
        if (expanded) {
            playButton.setSelected(false);
        }

    }

    @Override
    public void hideEffects() {
        if (effectManager != null) {
            effectManager.pause();
        }
    }

    @Override
    public void showEffects() {
        if (effectManager != null) {
            effectManager.resume();
        }
    }

    @Override
    public boolean isPlaying() {
        return audioController != null && audioController.isPlaying();
    }

    @Override
    public boolean isPausable() {
        return audioController != null && audioController.isPausable();
    }

    @Override
    public void play() {
        // Nothing happens while already marked as playing.
        if (!stopped) return;
        // Registration and pausing the other PlaybackController happen even when audioController
        // is null.
        AudioEffectManager.getInstance().register(this);
        if (PlaybackController.getInstance().isPlaying()) {
            PlaybackController.getInstance().pausePlayback();
        }
        resetAnimation();
        if (audioController == null) return;
        if (expanded) {
            // The tick and selected state start only if canPlay(); play() is called on the
            // controller in either case.
            if (audioController.canPlay()) {
                stopped = false;
                playButton.setSelected(true);
                progressHandler.sendEmptyMessageDelayed(1, 1000);
            }
            audioController.play();
        } else {
            startAnimation();
            audioController.resume();
        }
    }

    public void stop() {
        if (audioController != null)
            audioController.stop();
        // Unlike pause(), this resets the expanded bar to zero and shows the full duration.
        resetPlayback();
    }

    @Override
    public void seekEffect(int time) {
        if (effectManager != null) {
            effectManager.seek(time);
        }
    }

    @Override
    public void restartAnimation() {
        if (effectManager != null) {
            // Clears this view's own animation before the effect controller starts again; it does
            // nothing without effects.
            this.clearAnimation();
            effectManager.start();
        }
    }

    @Override
    public void onRefresh() {
        // Lays out this view again, then the effect controller.
        updateLayout();
        if (effectManager != null) {
            effectManager.updateLayout();
            effectManager.refresh();
        }
    }

    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        // Returns a new wrapper on each call.
        return new EleLayoutAttributes(layoutAttributes);
    }

    @Override
    public boolean handleClick() {
        // Always false, so clicks are not reported as handled by this element.
        return false;
    }

    @Override
    public void addEffects(List<OCSEffectInfo> effectList) {
        if (effectManager != null) {
            effectManager.add(effectList);
        }
    }

    @Override
    public void removeEffects(List<OCSEffectInfo> effectList) {
        if (effectManager != null) {
            effectManager.remove(effectList);
        }
    }
}
