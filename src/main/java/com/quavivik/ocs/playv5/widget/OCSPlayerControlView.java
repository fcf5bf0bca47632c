/*
 * Provides the playback control bar for a courseware player: a vertical LinearLayout that inflates
 * its layout, wires a SeekBar and a ControlPanel, and turns taps into calls on the
 * PlaybackController and OCSManager singletons. It also sends events through eventRelay to
 * playerListener and controlViewListener. Progress has two modes: in time mode the bar's units are
 * milliseconds, and in page mode each zero-based page owns a band of 1000 units while the text
 * shows page/count. Player callbacks such as onLessonLoaded, onPlay, onPositionChanged and onError
 * push state back into the bar and the button enabled states. A drag runs onSeekStart, then
 * onSeekProgress, then onSeekStop, and these share savedProgress, wasSeeking, canSwitchPage and
 * the clamp flags. Dialogs pause playback and resume it on dismiss through resumeOnDismiss, and a
 * 3-second CountDownTimer hides the controls while playing.
 */
package com.quavivik.ocs.playv5.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSPageTime;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

import shared.EventTracker;
import common.OCSManager;
import o.Barrage;
import o.ExamRecord;
import o.ToastHelper;
import shared.SatisfactionUtils;
import common.ColorUtils2;
import o.AudioEffectManager;
import o.PlaybackController;
import core.StudyStateManager;
import common.ControlViewListener;
import core.PageNavigator;
import ocs.PlayerControl;
import ocs.PurchaseHelper;
import ocs.PlayerListener;
import core.LayoutParamsFactory;
import ocs.PlaybackView;
import ocs.ControlPanel;
import shared.CallbackControlView;
import shared.ControlCallback;
import android.app.Dialog;

import org.json.JSONObject;

/**
 * 播放器控制条，播放时自动隐藏
 */
public class OCSPlayerControlView extends LinearLayout
        implements PlayerControl, View.OnClickListener, PlaybackView, CallbackControlView {
    /**
     * Kept from initView and cast to Activity wherever the requested screen orientation is read or
     * changed, so those paths need the view to be built with an Activity context.
     */
    private Context context;

    /** 退出播放按钮 **/
    protected ImageView exitButton;

    /** 标题 **/
    protected TextView titleText;

    /** 播放器控制条中的SeekBar控件 **/
    private SeekBar seekBar;

    /** 播放器控制条中的时间文本控件 **/
    private TextView timeText;

    /** 控制面板 **/
    private ControlPanel controlPanel;

    /** 顶部右侧布局 **/
    private LinearLayout topRightLayout;

    /** 顶部下载布局 **/
    private LinearLayout topDownloadLayout;

    /** 播放器UI配置 **/
    private OCSPlayerUIConfig uiConfig;

    /** 播放器是否在播放状态 **/
    private boolean isPlaying;

    /**
     * Seek bar progress captured in onSeekStart. onSeekProgress snaps back to it on pages that
     * hide the slider, and onSeekStop compares against it and restores it when the drop target is
     * a locked or unanswered page.
     */
    private int savedProgress;

    /**
     * Set only in time mode at drag start: true when playback was not paused and
     * AudioEffectManager has a current page model. Only then does onSeekStop work out whether the
     * drop crosses a page; otherwise pageChanged stays true.
     */
    private boolean canSwitchPage;

    /**
     * Requested orientation saved when entering fullscreen; leaving fullscreen requests it again.
     */
    private int savedOrientation;

    /**
     * True when playback was not paused at drag start, in time mode. onSeekStop resumes playing
     * after a seek only if this is set.
     */
    private boolean wasSeeking;

    /**
     * Whether the controller reported playing at drag start. It is used to pause at drag start and
     * to play again after a refused drop.
     */
    private boolean wasPlayingBeforeEvaluate;

    /**
     * Set when the feedback or evaluate dialog opens, from whether playback was playing at that
     * moment. Their dismiss listeners call play only when it is true.
     */
    private boolean resumeOnDismiss;

    /**
     * control view listener
     **/
    private ControlViewListener controlViewListener;

    /**
     * player listener
     **/
    private PlayerListener playerListener;

    /** 反馈对话框 **/
    private OCSFeedBackDialog feedBackDialog;

    /**
     * Created on the first showSettings call and reused afterwards; onOrientationChanged dismisses
     * it when the screen turns portrait.
     */
    private OCSSettingsDialog settingsDialog;

    /**
     * Requested orientation saved each time feedback opens; the feedback dismiss listener requests
     * it again, so it restores the value from the latest opening.
     */
    private int feedBackOrientation;

    /** 是否因为页面结束而被迫到页尾 **/
    private boolean clampedToEnd;

    /** 是否因为页面开始而被迫到页首 **/
    private boolean clampedToStart;

    /** 评价对话框 **/
    private OCSFeedBackDialog evaluateDialog;

    /** 控制器可见性状态 **/
    private int visibility = View.GONE;

    /**
     * 将控制事件转发给各监听者
     */
    private PlayerListener eventRelay = new PlayerListener() {

        @Override
        public void onStop() {
            // The base listener method runs first, then playerListener, then controlViewListener,
            // but the last only when that object also implements PlayerListener; a null listener
            // is skipped. onSeekBack, onSeekTo, onPlayingChanged, onBarrageChanged, onPlay,
            // onComplete and onTogglePlay follow the same pattern.
            super.onStop();

            if (playerListener != null) {
                playerListener.onStop();
            }
            if (controlViewListener != null && controlViewListener instanceof PlayerListener) {
                ((PlayerListener) controlViewListener).onStop();
            }
        }

        @Override
        public void onSeekBack() {
            super.onSeekBack();

            if (playerListener != null) {
                playerListener.onSeekBack();
            }
            if (controlViewListener != null && controlViewListener instanceof PlayerListener) {
                ((PlayerListener) controlViewListener).onSeekBack();
            }
        }

        @Override
        public void onSeekTo(int msec) {
            super.onSeekTo(msec);

            if (playerListener != null) {
                playerListener.onSeekTo(msec);
            }
            if (controlViewListener != null && controlViewListener instanceof PlayerListener) {
                ((PlayerListener) controlViewListener).onSeekTo(msec);
            }
        }

        @Override
        public void onPlayingChanged(boolean isPlaying) {
            super.onPlayingChanged(isPlaying);

            if (playerListener != null) {
                playerListener.onPlayingChanged(isPlaying);
            }
            if (controlViewListener != null && controlViewListener instanceof PlayerListener) {
                ((PlayerListener) controlViewListener).onPlayingChanged(isPlaying);
            }
        }

        @Override
        public void onBarrageChanged(Barrage barrage) {
            super.onBarrageChanged(barrage);

            if (playerListener != null) {
                playerListener.onBarrageChanged(barrage);
            }
            if (controlViewListener != null && controlViewListener instanceof PlayerListener) {
                ((PlayerListener) controlViewListener).onBarrageChanged(barrage);
            }
        }

        @Override
        public void onPlay() {
            super.onPlay();

            if (playerListener != null) {
                playerListener.onPlay();
            }
            if (controlViewListener != null && controlViewListener instanceof PlayerListener) {
                ((PlayerListener) controlViewListener).onPlay();
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();

            if (playerListener != null) {
                playerListener.onComplete();
            }
            if (controlViewListener != null && controlViewListener instanceof PlayerListener) {
                ((PlayerListener) controlViewListener).onComplete();
            }
        }

        @Override
        public void onPreviousPage() {
            super.onPreviousPage();

            if (playerListener != null) {
                playerListener.onPreviousPage();
            }
            // Unlike the relays above, controlViewListener gets onControlPrevious here whatever
            // its type; next page and exit map the same way to onControlNext and onControlExit.
            if (controlViewListener != null) {
                controlViewListener.onControlPrevious();
            }
        }

        @Override
        public void onNextPage() {
            super.onNextPage();

            if (playerListener != null) {
                playerListener.onNextPage();
            }
            if (controlViewListener != null) {
                controlViewListener.onControlNext();
            }
        }

        @Override
        public void onTogglePlay() {
            super.onTogglePlay();

            if (playerListener != null) {
                playerListener.onTogglePlay();
            }
            if (controlViewListener != null && controlViewListener instanceof PlayerListener) {
                ((PlayerListener) controlViewListener).onTogglePlay();
            }
        }

        @Override
        public void onExit() {
            super.onExit();

            if (playerListener != null) {
                playerListener.onExit();
            }
            if (controlViewListener != null) {
                controlViewListener.onControlExit();
            }
        }

        @Override
        public void onSeekActive(boolean isStart) {
            super.onSeekActive(isStart);

            if (playerListener != null) {
                playerListener.onSeekActive(isStart);
            }

            // The seek start or end flag is passed to controlViewListener as onControlOrientation.
            if (controlViewListener != null) {
                controlViewListener.onControlOrientation(isStart);
            }
        }

        // These two relays skip the base method and go to playerListener alone.
        @Override
        public void onFullScreenChanged(boolean fullscreen) {
            if (playerListener != null) {
                playerListener.onFullScreenChanged(fullscreen);
            }
        }

        @Override
        public void onOrientationChanged(boolean portrait) {
            if (playerListener != null) {
                playerListener.onOrientationChanged(portrait);
            }
        }
    };

    /**
     * Routes drag start and stop to onSeekStart and onSeekStop, and user-made moves to
     * onSeekProgress. Calls to seekBar.setProgress from updateProgress arrive with fromUser false
     * and are dropped, so code-driven updates never loop back into the seek logic.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            onSeekStop();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            onSeekStart();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            /** 非用户手动拖动的不处理 **/
            if (!fromUser) {
                return;
            }
            onSeekProgress(progress);
        }
    };

    public OCSPlayerControlView(Context context) {
        this(context, null);
    }

    public OCSPlayerControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers such as seekListener, eventRelay and hideTimer run right after the super
     * call and before initView, so they exist when initView attaches them; every constructor ends
     * in initView.
     */
    public OCSPlayerControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Four-argument View constructor, present only from API 21.
     */
    @TargetApi(21)
    public OCSPlayerControlView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context);
    }

    /**
     * 设置播放器的UI配置
     * 
     * @param uiConfig
     *            播放器的UI配置
     */
    public void setUIConfig(OCSPlayerUIConfig uiConfig) {
        // Hands the top-right and download layouts to the config so it can fill them, then applies
        // the back-button and fullscreen-button visibility; a null config leaves the views as they
        // are.
        this.uiConfig = uiConfig;
        if (this.uiConfig != null) {
            this.uiConfig.topRightLayout = topRightLayout;
            this.uiConfig.topDownloadLayout = topDownloadLayout;
            this.uiConfig.onTopRightLayoutConfig(context, topRightLayout);
            this.uiConfig.onTopDownloadLayoutConfig(context, topDownloadLayout);
            if (exitButton != null) {
                exitButton.setVisibility(this.uiConfig.isShowBack ? View.VISIBLE : View.GONE);
            }
            if (controlPanel != null) {
                controlPanel.setFullScreenButtonVisible(uiConfig.isShowFullScreenBtn);
            }
        }
    }

    /**
     * 获取播放器的UI配置
     * 
     * @return 播放器的UI配置
     */
    public OCSPlayerUIConfig getUIConfig() {
        return this.uiConfig;
    }

    @Override
    public void setControlViewListener(ControlViewListener controlViewListener) {
        this.controlViewListener = controlViewListener;
    }

    @Override
    public ControlViewListener getControlViewListener() {
        return controlViewListener;
    }

    /**
     * 初始化控件
     * 
     * @param context
     *            {@link android.content.Context}
     */
    protected void initView(Context context) {
        this.context = context;

        // Inflating with this as the root attaches the layout's children directly to this bar.
        View rootView = LayoutInflater.from(context).inflate(R.layout.ocs_player_control_view,
                this);

        // MATCH_PARENT RelativeLayout params fill the parent; onOrientationChanged sets them again
        // after each rotation.
        this.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.setOrientation(VERTICAL);

        exitButton = (ImageView)rootView.findViewById(R.id.btn_exit_play);
        titleText = (TextView)rootView.findViewById(R.id.tv_title);
        topRightLayout = (LinearLayout)rootView.findViewById(R.id.top_right_layout);
        topDownloadLayout = (LinearLayout)rootView.findViewById(R.id.top_download_layout);
        timeText = (TextView)rootView.findViewById(R.id.tv_play_time);
        seekBar = (SeekBar)rootView.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(seekListener);
        // setSplitTrack exists only from API 21; turning it off draws the track under the thumb
        // without a gap.
        if (Build.VERSION.SDK_INT >= 21) {
            seekBar.setSplitTrack(false);
        }
        // Progress and max start at 0 until onLessonLoaded sets the real max; until then
        // setProgressClamped pulls every value down to 0.
        seekBar.setProgress(0);
        seekBar.setMax(0);
        seekBar.setPadding(0, 0, 0, 0);

        // A tap on the blank area hides the panel.
        rootView.findViewById(R.id.space).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hidePlayButton();
            }
        });

        // Each panel button maps to local logic here, and most also relay the action through
        // eventRelay.
        controlPanel = new ControlPanel(rootView, new ControlPanel.Callback() {
            @Override
            public void onPlayPauseClick() {
                // A click and a tap both toggle and relay; only the click also shows a tip toast.
                togglePlayPause();
                eventRelay.onTogglePlay();
                ToastHelper.showToast(context,
                        R.string.ocs_tip_play_pause);
            }

            @Override
            public void onPlayPauseTap() {
                togglePlayPause();
                eventRelay.onTogglePlay();
            }

            @Override
            public void onSeekStart() {
                eventRelay.onSeekActive(true);
            }

            @Override
            public void onSeekEnd() {
                eventRelay.onSeekActive(false);
            }

            @Override
            public void onPreviousPage() {
                // The page index is read before relaying, so the target is computed from the page
                // shown at press time. In page mode a zero-based page p maps to p*1000: on page 3,
                // progress 3000 shows as ceil(3000/1000) = 3, the third page, which is index 2,
                // the previous one.
                int page = OCSManager.getInstance().getCurrentPageIndex();
                eventRelay.onPreviousPage();
                if (OCSManager.getInstance().isTimeBased()) {
                    int time = OCSManager.getInstance().getPageTime(page - 1).startTime;
                    setProgressClamped(time);
                } else {
                    setProgressClamped(page * MS_PER_SECOND);
                }
            }

            @Override
            public void onNextPage() {
                int page = OCSManager.getInstance().getCurrentPageIndex();
                // Moves on only when isPageFinished reports false for the current page; otherwise
                // a prohibit toast is shown.
                if (!OCSManager.getInstance().isPageFinished(page)) {
                    eventRelay.onNextPage();

                    if (OCSManager.getInstance().isTimeBased()) {
                        int time = OCSManager.getInstance().getPageTime(page + 1).startTime;
                        setProgressClamped(time);
                    } else {
                        // Page index p+1 is displayed as p+2: from page 3, progress 5000 shows
                        // page 5, which is index 4.
                        setProgressClamped((page + 2) * MS_PER_SECOND);
                    }
                } else {
                    ToastHelper.showToast(getContext(),
                            getResources().getString(R.string.ocs_prohibit_msg));
                }
            }

            @Override
            public void onSeekBack() {
                eventRelay.onSeekBack();

                // Steps back 5000 units. When the page forbids going back and the result is at or
                // before the page start, it is pinned to that start: from 12000 with start 10000
                // the result is 7000 and becomes 10000. Only the bar is moved here; the relayed
                // onSeekBack carries the action to the listeners.
                int progress = seekBar.getProgress();
                progress -= 5000;
                int page = OCSManager.getInstance().getCurrentPageIndex();
                PageInfo pageInfo = OCSManager.getInstance().getPageInfo(page);
                OCSPageTime pageTime = OCSManager.getInstance().getPageTime(page);
                if (pageInfo != null && !pageInfo.getPageBackwardEnabled() && progress <= pageTime.startTime) {
                    progress = pageTime.startTime;
                }
                setProgressClamped(progress);
            }

            @Override
            public void onSeekForward() {
                // Steps forward 5000 units, and only when the current page allows going forward. A
                // step reaching the page end, such as 58000 to 63000 with end 60000, must land on
                // a page that is accessible and unlocked, or a toast or the purchase dialog stops
                // it.
                int progress = seekBar.getProgress();
                progress += 5000;
                int page = OCSManager.getInstance().getCurrentPageIndex();
                PageInfo pageInfo = OCSManager.getInstance().getPageInfo(page);
                OCSPageTime pageTime = OCSManager.getInstance().getPageTime(page);
                if (pageInfo != null && pageInfo.getPageForwardEnabled()) {
                    // 如果快进过页尾需要进行判断
                    if (progress >= pageTime.endTime) {
                        boolean canSeek = true;
                        // 获取目标页码，进行页面权限判断
                        int targetPage = OCSManager.getInstance().getPageIndexByTime(progress);
                        boolean accessible = OCSManager.getInstance().isPageAccessible(targetPage);
                        boolean purchased = ExamRecord.getInstance().isPageUnlocked(targetPage);
                        if (!accessible) {
                            // 提示无法访问
                            ToastHelper.showToast(getContext(), getResources()
                                    .getString(R.string.ocs_prohibit_msg));
                            canSeek = false;
                        } else if (!purchased) {
                            // 购买提示
                            PurchaseHelper.showPurchaseDialog(getContext());
                            canSeek = false;
                        }

                        if (!canSeek) {
                            // 无法快进，返回
                            return;
                        }
                    }

                    // The bar gets the clamped value, while the listeners get the unclamped target
                    // through onSeekTo.
                    setProgressClamped(progress);
                    eventRelay.onSeekTo(progress);
                } else {
                    ToastHelper.showToast(getContext(),
                            getResources().getString(R.string.ocs_prohibit_msg));
                }
            }

            @Override
            public void onSettingsClick() {
                showSettings();
            }

            @Override
            public void onEvaluateClick() {
                showEvaluateDialog();
            }

            @Override
            public void onFullScreenClick(boolean toFullScreen) {
                // The orientation is saved only when entering fullscreen, so leaving restores the
                // value from before the last entry.
                if (toFullScreen) {
                    savedOrientation = ((Activity)OCSPlayerControlView.this.context)
                            .getRequestedOrientation();
                }
                ((Activity)OCSPlayerControlView.this.context)
                        .setRequestedOrientation(toFullScreen
                                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                                : savedOrientation);
                if (eventRelay != null) {
                    eventRelay.onFullScreenChanged(toFullScreen);
                }
            }
        });

        // The exit button goes through onClick to the onExit relay.
        exitButton.setOnClickListener(this);

        // A default config is installed so the top layouts and buttons are set up even if the
        // caller never sets one. Text sizes are then matched to the current orientation, and the
        // controls stay disabled until a lesson loads.
        uiConfig = new OCSPlayerUIConfig();
        setUIConfig(uiConfig);
        onOrientationChanged(getResources().getConfiguration().orientation);
        refreshControls(false);
    }

    /**
     * One second in milliseconds in time mode, and the width of one page's band in page mode.
     */
    private static final int MS_PER_SECOND = 1000;

    /**
     * 控制条自动隐藏计时器
     */
    private CountDownTimer hideTimer = new CountDownTimer(3000, MS_PER_SECOND) {
        // Only the finish matters; the ticks are ignored.
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // After 3 seconds the controls hide only if playback is still on, so paused playback
            // keeps them on screen.
            if (isPlaying) {
                controlPanel.hideControls();
            }
        }
    };

    /**
     * Tracks show and hide events with the lesson id when a lesson is loaded, and starts or stops
     * the auto-hide countdown. It takes effect only after bindPanelListener attaches it.
     */
    private ControlPanel.VisibilityListener panelListener = new ControlPanel.VisibilityListener() {

        @Override
        public void onControlShow() {
            OCSItemEntity lessonItemEntity = OCSManager.getInstance().getCurrentLesson();
            if (lessonItemEntity != null) {
                EventTracker.track(
                        "onclick_any_position_control_show",
                        new String[] {
                                "lessonId"
                        }, new String[] {
                                lessonItemEntity.mLessonID + ""
                        });
            }

            // Cancel before start so the full 3 seconds count from this show.
            hideTimer.cancel();
            hideTimer.start();
        }

        @Override
        public void onControlHide() {
            OCSItemEntity lessonItemEntity = OCSManager.getInstance().getCurrentLesson();
            if (lessonItemEntity != null) {
                EventTracker.track(
                        "onclick_any_position_control_hide ",
                        new String[]{
                                "lessonId"
                        }, new String[]{
                                lessonItemEntity.mLessonID + ""
                        });
            }

            hideTimer.cancel();
        }
    };

    /**
     * Called by showEvaluateDialog and through the interface from outside.
     */
    @Override
    public void bindPanelListener() {
        controlPanel.setVisibilityListener(panelListener);
    }

    /** The bars' panel, which also tells the old player's screens of its top bar. */
    public ControlPanel getControlPanel() {
        return controlPanel;
    }

    /**
     * isPlaying is read by the hide timer, togglePlayPause and touch interception; the play button
     * shows only while not playing.
     */
    private void setPlaying(boolean playing) {
        isPlaying = playing;
        controlPanel.setPlayButtonVisible(!playing);
    }

    /**
     * Bounds the value to 0 through seekBar max before display. onComplete passes
     * Integer.MAX_VALUE to land exactly on max.
     */
    private void setProgressClamped(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > seekBar.getMax()) {
            progress = seekBar.getMax();
        }
        updateProgress(progress);
    }

    /**
     * Time mode shows current/total, and the current time uses the hour format once the duration
     * reaches 3,600,000 ms. Page mode rounds up to a 1-based page: 2500 gives ceil(2.5) = 3, text
     * "3/N", and the bar set to 2999, the end of band 2000 to 2999. Progress 0 gives 0, raised to
     * page 1, and the bar at 999.
     */
    private void updateProgress(int progress) {
        if (OCSManager.getInstance().isTimeBased()) {
            int duration = PlaybackController.getInstance().getDuration();
            String videoTime = ColorUtils2.formatTime(duration);
            String curTime = duration >= 60 * 60 * MS_PER_SECOND
                    ? ColorUtils2.formatHourTime(progress)
                    : ColorUtils2.formatTime(progress);
            timeText.setText(String.format("%1$s/%2$s", curTime, videoTime));
        } else {
            int pageIndex = (int)Math.ceil(progress * 1.0f / MS_PER_SECOND);
            if (pageIndex < 1) {
                pageIndex = 1;
            }

            int pageCount = OCSManager.getInstance().getPageCount();
            timeText.setText(String.format("%1$s/%2$s", pageIndex, pageCount));
            progress = pageIndex * MS_PER_SECOND - 1;
        }

        seekBar.setProgress(progress);
        // Every progress update also refreshes the evaluate button, which is enabled only in
        // landscape when canEvaluate holds.
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        controlPanel.setEvaluateEnabled(isLandscape && canEvaluate());
    }

    @Override
    public void onClick(View view) {
        // Only the exit button is routed here.
        if (view.getId() == R.id.btn_exit_play) {
            eventRelay.onExit();
        }
    }

    /**
     * Hides the panel first. The dialog and its listeners are built once, and auto-play changes
     * are relayed as onPlayingChanged.
     */
    private void showSettings() {
        hidePlayButton();
        if (settingsDialog == null) {
            settingsDialog = new OCSSettingsDialog(context);
            settingsDialog.setListener(new OCSSettingsDialog.Listener() {
                @Override
                public void onAutoPlayChanged(boolean autoPlay) {
                    eventRelay.onPlayingChanged(autoPlay);
                }

                @Override
                public void onSpeedChanged(boolean shouldPlay) {
                }

                @Override
                public void onFeedBackRequested() {
                    showFeedBack();
                }
            });

            settingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // When settings closes because feedback opened over it, the panel stays
                    // hidden; feedback's own dismiss shows it later.
                    if (feedBackDialog != null && feedBackDialog.isShowing()) {
                        hidePlayButton();
                    } else {
                        showPlayButton();
                    }
                }
            });
        }
        settingsDialog.show();
    }

    /**
     * Builds the survey URL from the current lesson's user, class and evaluate-business ids. Each
     * call makes a new dialog and replaces the field.
     */
    public void showEvaluateDialog() {
        if (OCSManager.getInstance().getCurrentLesson() == null) {
            return;
        }

        if (!canEvaluate()) {
            return;
        }

        String userId = OCSManager.getInstance().getCurrentLesson().mUserID;
        String lessonId = OCSManager.getInstance().getCurrentLesson().mClassID + "";
        String evaluateId = OCSManager.getInstance().getCurrentLesson().mEvaluateBusinessId + "";
        String evaUrl = SatisfactionUtils.getEvaluateUrl(userId, lessonId, evaluateId);
        evaluateDialog = new OCSFeedBackDialog(context, evaUrl,
                new OCSFeedBackDialog.FeedBackCallback() {
                    @Override
                    public void onResult(final String result) {
                        // A result with isEvaluate 1 stores status 1 for this lesson, which makes
                        // canEvaluate false from then on; any parse error is printed and ignored.
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("isEvaluate")) {
                                int isEvaluate = jsonObject.getInt("isEvaluate");
                                if (isEvaluate == 1) {
                                    OCSItemEntity itemEntity = OCSManager.getInstance()
                                            .getCurrentLesson();
                                    if (itemEntity == null) {
                                        return;
                                    }
                                    SatisfactionUtils.saveEvaluateStatus(itemEntity.mUserID, itemEntity.mClassID
                                            + "", itemEntity.mEvaluateBusinessId + "", 1);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void close() {
                        evaluateDialog.dismiss();
                    }
                });
        evaluateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!PlaybackController.getInstance().isPaused() && resumeOnDismiss) {
                    PlaybackController.getInstance().play();
                }
            }
        });

        evaluateDialog.setContentBackground(Color.WHITE);
        evaluateDialog.setExitIcon(R.drawable.ocs_btn_close_expand_selector);
        // On showing, the panel listener is rebound, and playback is paused if it was playing;
        // resumeOnDismiss records that for the dismiss listener.
        if (!evaluateDialog.isShowing()) {
            evaluateDialog.show();
            bindPanelListener();

            resumeOnDismiss = PlaybackController.getInstance().isPlaying();
            if (resumeOnDismiss) {
                PlaybackController.getInstance().pause();
            }
        }
    }

    /**
     * Needs a loaded lesson, a live or recorded duration of at least 180000 ms (3 minutes), and a
     * stored evaluate status of 0. A 150000 ms lesson returns false.
     */
    private boolean canEvaluate() {
        if (OCSManager.getInstance().getCurrentLesson() == null) {
            return false;
        }

        long duration = 0;
        if(OCSManager.getInstance().isLive()){
            duration = OCSManager.getInstance().getLiveDuration();
        }else{
            duration = OCSManager.getInstance().getDuration();
        }

        if (duration < 3 * 60 * 1000) {
            return false;
        }

        String userId = OCSManager.getInstance().getCurrentLesson().mUserID;
        String lesssonId = OCSManager.getInstance().getCurrentLesson().mClassID + "";
        String evaluateId = OCSManager.getInstance().getCurrentLesson().mEvaluateBusinessId + "";
        int status = SatisfactionUtils.getEvaluateStatus(userId, lesssonId, evaluateId);
        if (status != 0) {
            return false;
        }
        return true;
    }

    /**
     * Listeners get onStop first. The dialog and its dismiss listener are made once; the dismiss
     * shows the panel, may resume playback and restores the saved orientation.
     */
    private void showFeedBack() {
        // 打开反馈界面时通知停止播放
        eventRelay.onStop();

        if (feedBackDialog == null) {
            feedBackDialog = new OCSFeedBackDialog(getContext());
            feedBackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showPlayButton();

                    // 重新开始播放
                    if (!PlaybackController.getInstance().isPaused() && resumeOnDismiss) {
                        PlaybackController.getInstance().play();
                    }
                    ((Activity)context).setRequestedOrientation(feedBackOrientation);
                }
            });
        }

        hidePlayButton();
        feedBackDialog.show();

        // All audio effects stop and playback pauses while feedback is open; resumeOnDismiss
        // remembers whether it was playing.
        AudioEffectManager.getInstance().stopAll();

        resumeOnDismiss = PlaybackController.getInstance().isPlaying();
        if (resumeOnDismiss) {
            PlaybackController.getInstance().pause();
        }

        // 强制为横屏模式
        feedBackOrientation = ((Activity)context).getRequestedOrientation();
        ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /** 切换播放与暂停 **/
    private void togglePlayPause() {
        // The tracking event id depends on isPlaying, and the bar's progress goes with it as
        // currentTime.
        OCSItemEntity lessonItemEntity = OCSManager.getInstance().getCurrentLesson();
        long currentProgress = seekBar.getProgress();
        EventTracker.track(
                isPlaying ? "10000102" : "10000101",
                new String[] {
                        "lessonId",
                        "currentTime"
                }, new String[] {
                        String.valueOf(lessonItemEntity.mLessonID),
                        String.valueOf(currentProgress)
                });

        // On a question page, an ExamRecord that is not ready opens the purchase dialog. A lesson
        // that does not play on question pages sets playState to 1 and calls continuePlay instead
        // of toggling.
        if (OCSManager.getInstance().isOnQuestionPage()) {
            if (!ExamRecord.getInstance().isReady()) {
                PurchaseHelper.showPurchaseDialog(getContext());
                return;
            }
            if (!lessonItemEntity.mPlayWhenQuestionPage) {
                PlaybackController.getInstance().playState = 1;
                PlaybackController.getInstance().continuePlay();
                return;
            }
        }

        // Pausing sets playState 2; the play branch below sets 1.
        if (isPlaying) {
            PlaybackController.getInstance().pause();
            PlaybackController.getInstance().playState = 2;
        } else {
            int page = OCSManager.getInstance().getCurrentPageIndex();
            OCSPageTime pageTime = OCSManager.getInstance().getPageTime(page);
            PageInfo pageInfo = OCSManager.getInstance().getPageInfo(page);
            int position = PlaybackController.getInstance().getCurrentPosition();
            int progress = seekBar.getProgress();
            // 已到页尾且不允许继续播放到下一页时给出提示
            if (pageTime != null && pageInfo != null
                    && (!OCSManager.getInstance().canEnter(pageInfo)
                            || OCSManager.getInstance().isPageFinished(page))
                    && (pageTime.endTime - progress <= 100 || pageTime.endTime - position <= 100)) {
                ToastHelper.showToast(getContext(),
                        getResources().getString(R.string.ocs_prohibit_msg));
                return;
            }

            // 已播放到结尾时从头开始
            if (currentProgress != 0L && currentProgress == seekBar.getMax()) {
                PlaybackController.getInstance().seekTo(0,
                        !OCSManager.getInstance().isPageTimed(0));
            } else {
                PlaybackController.getInstance().play();
            }
            PlaybackController.getInstance().playState = 1;
        }
    }

    /**
     * Runs on every user drag move. The clamp flags are reset here, so the flags from the last
     * move are the ones onSeekStop reads for its toast. A page that hides the slider holds the bar
     * at savedProgress, and no page info means no limits.
     */
    public void onSeekProgress(int progress) {
        // 正常化进度状态
        clampedToStart = clampedToEnd = false;

        int page = OCSManager.getInstance().getCurrentPageIndex();
        PageInfo info = OCSManager.getInstance().getPageInfo(page);

        if (OCSManager.getInstance().isTimeBased()) {
            OCSPageTime time = OCSManager.getInstance().getPageTime(page);
            if (info != null) {
                // 校正到目标时间
                if (!info.getIsSeekSliderVisible()) {
                    progress = savedProgress;
                } else if (!info.getPageForwardEnabled() && progress >= time.endTime) {
                    clampedToEnd = true;
                    // End-clamps use end-1 so the value stays inside the current page.
                    progress = time.endTime - 1;
                } else if (!info.getPageBackwardEnabled() && progress <= time.startTime) {
                    clampedToStart = true;
                    progress = time.startTime;
                }
            }
        } else if (info != null) {
            // Page p owns 1000*p to 1000*(p+1). On page 2 with forward disabled, a drag to 3400
            // becomes 2999; with backward disabled, a drag to 1500 becomes 2001.
            int endTime = (page + 1) * MS_PER_SECOND;
            int startTime = page * MS_PER_SECOND;

            if (!info.getIsSeekSliderVisible()) {
                progress = savedProgress;
            } else if (!info.getPageForwardEnabled() && progress >= endTime) {
                clampedToEnd = true;
                progress = endTime - 1;
            } else if (!info.getPageBackwardEnabled() && progress <= startTime) {
                clampedToStart = true;
                progress = startTime + 1;
            }
        }

        // updateProgress sets the bar with fromUser false, so seekListener ignores it;
        // reportProgress keeps the slides in step with the drag.
        updateProgress(progress);
        // 拖动时通过进度同步幻灯片翻页
        PlaybackController.getInstance().reportProgress(progress);
    }

    @Override
    public void onSeekStart() {
        // savedProgress is captured in both modes, but play state is recorded and paused only in
        // time mode.
        savedProgress = seekBar.getProgress();

        if (OCSManager.getInstance().isTimeBased()) {
            // 保存之前的播放状态
            wasSeeking = !PlaybackController.getInstance().isPaused();
            canSwitchPage = wasSeeking && (AudioEffectManager.getInstance().getCurrentPageModel() != null);
            wasPlayingBeforeEvaluate = PlaybackController.getInstance().isPlaying();

            //开始拖动后暂停播放
            if (wasSeeking && wasPlayingBeforeEvaluate) {
                PlaybackController.getInstance().pause();
            }
        }
    }

    @Override
    public void onSeekStop() {
        // Without a loaded lesson nothing is applied and no event is tracked.
        int progress = seekBar.getProgress();
        OCSItemEntity ocsItemEntity = OCSManager.getInstance().getCurrentLesson();
        if (ocsItemEntity == null) {
            return;
        }

        if (OCSManager.getInstance().isTimeBased()) {
            int currentPageIndex = OCSManager.getInstance().getCurrentPageIndex();
            PageInfo pageInfo = OCSManager.getInstance().getPageInfo(currentPageIndex);

            // On a page that hides the slider, onSeekProgress kept the bar at savedProgress, so an
            // unchanged bar here means a blocked drag. It is refused, and playback resumes if it
            // was playing at drag start.
            if (pageInfo != null && !pageInfo.getIsSeekSliderVisible()
                    && progress == savedProgress) {
                ToastHelper.showToast(getContext(),
                        getResources().getString(R.string.ocs_prohibit_msg));
                if (wasPlayingBeforeEvaluate && !PlaybackController.getInstance().isPlaying()) {
                    PlaybackController.getInstance().play();
                }
                return;
            }

            // The page the drop lands on, compared with the current page.
            int pageIndex = OCSManager.getInstance().getPageIndexByTime(progress);
            boolean isCurrentPage = false;
            if (pageIndex != OCSManager.getInstance().getCurrentPageIndex()) {
                isCurrentPage = false;
            } else {
                isCurrentPage = true;
            }

            //交互式课件的习题页
            if ((ocsItemEntity.mPlayWhenQuestionPage && !ExamRecord.getInstance().isAnsweredPage(pageIndex))
                    || !ExamRecord.getInstance().isPageUnlocked(pageIndex)) {
                setProgressClamped(savedProgress);
                PlaybackController.getInstance().pause();

                // ExamRecord state becomes 2 when the target is not submitted (for such lessons)
                // or not completed, otherwise 1. Then the purchase dialog or the question opens,
                // depending on isReady.
                if ((ocsItemEntity.mPlayWhenQuestionPage && !OCSManager.getInstance()
                        .isPageSubmitted(pageIndex))
                        || !OCSManager.getInstance().isPageCompleted(pageIndex)) {
                    ExamRecord.getInstance().setState(2);
                } else {
                    ExamRecord.getInstance().setState(1);
                }

                if (!ExamRecord.getInstance().isReady()) {
                    PurchaseHelper.showPurchaseDialog(getContext());
                } else {
                    PageNavigator.getInstance().openQuestion();
                }
            } else {
                boolean playable = OCSManager.getInstance().isPageTimed(pageIndex);

                // 是否跨页
                boolean pageChanged = true;
                // Without canSwitchPage the drop counts as a page change, so resuming depends only
                // on the other terms.
                if (canSwitchPage) {
                    pageChanged = OCSManager.getInstance().getCurrentPageIndex() != OCSManager
                            .getInstance().getPageIndexByTime(progress);
                }

                // A timed target page stops playback when it is another page, or the same page
                // still unanswered.
                boolean stopOnPage = playable && !isCurrentPage
                        || playable && isCurrentPage && !ExamRecord.getInstance().isAnsweredPage(pageIndex);

                int currPageindex = OCSManager.getInstance().getCurrentPageIndex();
                int indexLimit = OCSManager.getInstance().getPageBoundary(currPageindex);
                PageInfo pageinfo = OCSManager.getInstance().getPageInfo(pageIndex);

                // The drop hits the boundary when it reaches or passes the boundary page, from a
                // current page at or before it, and onto a different page. Example: current 2,
                // boundary 4, target 6 lands on the start of page 4 with clampedToStart set; with
                // current 4 equal to the boundary, it lands at page 4's end minus 1 with
                // clampedToEnd set.
                boolean isHitLimit = (pageIndex >= indexLimit && currPageindex <= indexLimit)
                        && pageIndex != currPageindex;

                if (isHitLimit) {
                    if (indexLimit == currPageindex) {
                        // 当前页即为边界页时，停在边界页页尾
                        progress = OCSManager.getInstance().getPageTime(indexLimit).endTime - 1;
                        clampedToEnd = true;
                    } else {
                        // 超过边界页时，停在边界页起始点
                        progress = OCSManager.getInstance().getPageTime(indexLimit).startTime;
                        clampedToStart = true;
                    }
                } else {
                    // 当seek的目标为不可滑动页时，取目标页起始点
                    if (pageinfo != null && !pageinfo.getIsSeekSliderVisible()) {
                        progress = OCSManager.getInstance().getPageTime(pageIndex).startTime;
                    }
                }

                // Resumes only when playback was not paused at drag start, the page changed (or
                // canSwitchPage was off), the target does not stop playback, and the drop was not
                // clamped to an end.
                boolean playAfterSeek = wasSeeking && pageChanged && !stopOnPage && !clampedToEnd;
                PlaybackController.getInstance().seekTo(progress, playAfterSeek);
            }
        } else {
            // 按页模式：进度换算为页码
            progress /= MS_PER_SECOND;
            if (!OCSManager.getInstance().isPageAccessible(progress)) {
                progress = OCSManager.getInstance().getMaxProgress();
                clampedToStart = true;
            }

            PageNavigator.getInstance().navigateTo(progress);
        }

        // Toast
        if (clampedToEnd || clampedToStart) {
            ToastHelper.showToast(getContext(),
                    getResources().getString(R.string.ocs_prohibit_msg));
        }

        // 重置状态
        clampedToStart = clampedToEnd = false;

        // The tracked currentTime is the final progress, which in page mode is by now a page
        // index, not milliseconds.
        EventTracker.track(
                "10000103",
                new String[] {
                        "lessonId",
                        "currentTime"
                }, new String[] {
                        String.valueOf(ocsItemEntity.mLessonID),
                        String.valueOf(progress)
                });
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // applyOrientation reads this and does nothing unless it is VISIBLE.
        this.visibility = visibility;
    }

    /**
     * Layout params are set again, settings closes in portrait, and the title and time text sizes
     * follow the orientation. If the current page hides the controls, the play panel is still made
     * visible afterwards.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        this.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

        // 竖屏时关闭设置对话框
        if (!isLandscape && settingsDialog != null && settingsDialog.isShowing()) {
            settingsDialog.dismiss();
        }

        // 横竖屏使用不同字号
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                isLandscape ? getResources().getDimensionPixelSize(R.dimen.ocs_text_size_16)
                        : getResources().getDimensionPixelSize(R.dimen.ocs_text_size_14));
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                isLandscape ? getResources().getDimensionPixelSize(R.dimen.ocs_text_size_12)
                        : getResources().getDimensionPixelSize(R.dimen.ocs_text_size_11));
        applyOrientation(isLandscape);

        if (hidesControls(OCSManager.getInstance().getCurrentPageIndex())) {
            controlPanel.setPlayPanelVisible(true);
        }
    }

    /**
     * Skipped while the view is not VISIBLE, so a rotation while hidden takes effect only on a
     * later call from onPageUpdated or onPositionChanged.
     */
    private void applyOrientation(boolean isLandscape) {
        if (visibility != View.VISIBLE) {
            return;
        }

        int page = OCSManager.getInstance().getCurrentPageIndex();
        controlPanel.setControlsVisible(!hidesControls(page));
        controlPanel.setEvaluateEnabled(isLandscape && canEvaluate());

        if (isLandscape) {
            controlPanel.applyLandscapeLayout();
        } else {
            controlPanel.applyPortraitLayout();
        }
    }

    @Override
    public void onFullScreenChanged(boolean fullscreen) {

    }

    @Override
    public boolean isFullScreen() {
        return controlPanel != null && controlPanel.isFullScreenMode();
    }

    @Override
    public void onPageUpdated(int page, int pageLeft) {
        // Page buttons follow the page's own forward and back flags in both modes, while seek
        // buttons work only in time mode on pages that show the slider.
        boolean timeBased = OCSManager.getInstance().isTimeBased();

        controlPanel.setPageButtonsEnabled(canGoPrevious(page), canGoNextPage(page));
        controlPanel.setSeekButtonsEnabled(timeBased && isSeekSliderVisible(page),
                timeBased && isSeekSliderVisible(page));
        controlPanel.setPageNavigationEnabled(OCSManager.getInstance().canSeekPages());
        if (!timeBased) {
            // Page mode puts the bar in the new page's band: page 0 gives 1000, shown as page 1
            // with the bar at 999.
            updateProgress((page + 1) * MS_PER_SECOND);
        }
        applyOrientation(LayoutParamsFactory.isLandscape());
    }

    @Override
    public void setBufferProgress(int bufferProgress) {
        seekBar.setSecondaryProgress(bufferProgress);
    }

    @Override
    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public int getProgress() {
        return seekBar.getProgress();
    }

    @Override
    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    @Override
    public void onLessonLoaded(OCSItemEntity itemEntity, int currentLessonPos,
            int endJump) {
        // Time mode uses endJump as max and starts at 0. Page mode uses count*1000, so 5 pages
        // give max 5000, and starts at 1000, page 1. Controls are then enabled and settings
        // refreshed.
        if (OCSManager.getInstance().isTimeBased()) {
            seekBar.setMax(endJump);
            updateProgress(0);
        } else {
            seekBar.setMax(OCSManager.getInstance().getPageCount() * MS_PER_SECOND);
            updateProgress(MS_PER_SECOND);
        }
        refreshControls(true);
        if (settingsDialog != null) {
            settingsDialog.refresh();
        }
    }

    @Override
    public void showPlayButton() {
        controlPanel.showPanel();
    }

    @Override
    public void hidePlayButton() {
        controlPanel.hidePanel();
    }

    /** 刷新按钮的可操作状态 **/
    private void refreshControls(boolean enabled) {
        // With enabled false every control is off. Page navigation, page buttons and seek buttons
        // are enabled only in time mode, though onPageUpdated later recomputes the page buttons
        // without that requirement.
        boolean timeBased = OCSManager.getInstance().isTimeBased();
        int page = OCSManager.getInstance().getCurrentPageIndex();

        seekBar.setEnabled(enabled);
        controlPanel.setPageNavigationEnabled(enabled && timeBased
                && OCSManager.getInstance().canSeekPages());
        controlPanel.setPageButtonsEnabled(enabled && timeBased && canGoPrevious(page),
                enabled && timeBased && canGoNextPage(page));
        controlPanel.setSeekButtonsEnabled(enabled && timeBased && isSeekSliderVisible(page),
                enabled && timeBased && isSeekSliderVisible(page));
    }

    @Override
    public void onPlay() {
        setPlaying(true);
    }

    @Override
    public void onStartPlayback() {
        // Unlike onPlay, this also re-enables the controls and starts the auto-hide countdown.
        setPlaying(true);
        refreshControls(true);
        // 播放开始后开始计时操作
        hideTimer.cancel();
        hideTimer.start();
    }

    @Override
    public void onPause() {
        setPlaying(false);
    }

    @Override
    public void onPlayStopped() {
        setPlaying(false);
        controlPanel.setPageNavigationEnabled(OCSManager.getInstance().canSeekPages());
        // The countdown stops so the controls stay visible after stopping.
        hideTimer.cancel();
    }

    @Override
    public void onPositionChanged(int position) {
        setProgressClamped(position);
        controlPanel.setPageNavigationEnabled(OCSManager.getInstance().canSeekPages());
        // After each position change the layout is reapplied for the current page.
        updatePageForPosition(position);
    }

    @Override
    public void onProgressUpdate(int position, int duration) {
        setProgressClamped(position);
    }

    @Override
    public void onComplete() {
        setPlaying(false);
        // Integer.MAX_VALUE is clamped to the bar's max, which togglePlayPause treats as finished
        // and restarts from 0.
        setProgressClamped(0x7FFFFFFF);
    }

    @Override
    public void onError(OCSPlayerErrors errors) {
        setPlaying(false);
        // Controls stay disabled until onLessonLoaded enables them again.
        refreshControls(false);
    }

    private boolean canGoPrevious(int pageIndex) {
        PageInfo info = OCSManager.getInstance().getPageInfo(pageIndex);
        // Back is allowed by the page's flag, and either more than one entry in the back count or
        // a page other than 0. On page 0 with a back count of 1 it returns false.
        boolean hasStack = StudyStateManager.getInstance().getBackCount() > 1;
        return info != null && info.getPageBackwardEnabled() && (hasStack || !hasStack
                && pageIndex != 0);
    }

    private boolean canGoNextPage(int pageIndex) {
        PageInfo info = OCSManager.getInstance().getPageInfo(pageIndex);
        int pageCount = OCSManager.getInstance().getPageCount();
        // Forward is allowed by the page's flag, but not on the last page: with 5 pages, index 4
        // returns false.
        return info != null && info.getPageForwardEnabled() && (pageIndex < pageCount - 1);
    }

    private boolean canGoNext(int pageIndex) {
        return !OCSManager.getInstance().isPageFinished(pageIndex) && ExamRecord.getInstance()
                .isReady();
    }

    private boolean isSeekSliderVisible(int pageIndex) {
        PageInfo info = OCSManager.getInstance().getPageInfo(pageIndex);
        // A page with no info counts as showing the slider.
        return info == null || info != null && info.getIsSeekSliderVisible();
    }

    private void updatePageForPosition(int position) {
        OCSManager.getInstance().getPageIndexByTime(position);
        applyOrientation(LayoutParamsFactory.isLandscape());
    }

    private boolean hidesControls(int page) {
        PageInfo info = OCSManager.getInstance().getPageInfo(page);
        // Only a page whose info asks to hide the controls returns true; no info means they show.
        return info != null && info.getHidePlayControls();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any touch passing through while playing restarts the 3-second countdown; the event still
        // goes on to the children.
        if (isPlaying) {
            hideTimer.cancel();
            hideTimer.start();
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Read only by setBarrageEnabled; while null, barrage switches are dropped.
     */
    private ControlCallback controlCallback;

    @Override
    public void setControlCallback(ControlCallback callback) {
        controlCallback = callback;
    }

    /** The barrage is shown or not (the player's setting). */
    @Override
    public void setBarrageEnabled(boolean enabled) {
        if (controlCallback != null) {
            controlCallback.onBarrageSwitch(enabled);
        }
    }

    /** The settings, feedback or evaluate dialog that is open, or null. */
    @Override
    public Dialog getShowingPopup() {
        // Checked in the order settings, feedback, evaluate; the first that is showing is
        // returned.
        for (Dialog d : new Dialog[]{settingsDialog, feedBackDialog, evaluateDialog}) {
            if (d != null && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /** A tap on the player shows the bars, or hides them when they show. */
    @Override
    public void toggleVisibility() {
        // Uses the panel's own shown state, so repeated taps alternate.
        if (controlPanel.isPanelShown()) {
            hidePlayButton();
        } else {
            showPlayButton();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancelling stops onFinish from touching the panel after the view leaves the window.
        hideTimer.cancel();
    }
}
