/*
 * Hosts playback of a lesson list: it builds the player layout (page box with the courseware
 * pager, control bar, barrage layer, watermarks, loading, error, alert and guide views) and drives
 * it through shared singletons such as OCSManager, PlaybackController and OCSRuntime.
 * playLessonList stores the list and index in OCSManager. It then either builds a video-only
 * LessonInfo or runs loadLesson on a BackgroundTask, which decrypts version "5" lessons or checks
 * and parses version "3" ones before startPlayback. The overridden player callbacks (onPrepared,
 * onProgressChanged, onSeekComplete, onInfoChanged and the rest) keep the control bar, courseware
 * page and barrage in step and relay state to the host through OCSPlayerCallback. notifyCommand
 * takes integer commands from the courseware and the gesture handlers. reset and release2 save
 * position and interaction data first, then clear the shared state.
 */
package com.quavivik.ocs.playv5.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.bullethell.LMSBulletHellView;
import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.decrypt.model.CoursewareModel;
import com.quavivik.ocs.decrypt.model.OCSDecryptData;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.MediaType;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.StoryInfo;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSPageTime;
import com.quavivik.ocs.player.ui.QuestionAlertDialog;
import com.quavivik.ocs.playv5.base.BaseOCSPlayerView;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.ocs.playv5.media.OCSVideoView;
import com.quavivik.ocs.playv5.model.PageViewModel;
import com.quavivik.ocs.playv5.model.StoryHistory;
import com.quavivik.ocs.playv5.playerbox.PlayerBoxView;
import com.quavivik.ocs.playv5.ui.ele.EleBaseRecordView;
import com.quavivik.ocs.playv5.ui.page.OCSPlayerCourseware;
import com.quavivik.ocs.playv5.widget.loading.OCSLoadingContainer;
import com.quavivik.ocs.playv5.widget.loading.OCSPlayerLoadingView;
import com.quavivik.supermenu.SuperMenuManager;
import com.quavivik.trunk.TrunkFileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import o.AudioEffectManager;
import shared.BIReporter;
import o.BackgroundTask;
import o.Barrage;
import shared.CallbackControlView;
import shared.ControlCallback;
import o.DanmakuEvent;
import o.DanmakuItem;
import o.DanmakuPlayer;
import shared.DecryptManager;
import shared.ElementDataManager;
import shared.ErrorReporter;
import shared.ErrorTracker;
import o.ExamRecord;
import shared.FileUtils;
import o.GestureListener;
import common.LayoutHelper;
import core.LayoutParamsFactory;
import common.Logger2;
import shared.M3u8TemplateCache;
import o.NetworkChecker;
import shared.NotWifiClickListener;
import common.OCSManager;
import shared.OCSRuntime;
import core.PageNavigator;
import core.PageRecordManager;
import o.PathUtils;
import o.PlaybackController;
import ocs.PlayerControl;
import shared.PlayerGestureDetector;
import shared.PlayerLoading;
import shared.PopupManager;
import shared.QuestionTipHelper;
import common.RecordManager;
import shared.SatisfactionUtils;
import o.ScreenScale;
import o.ScreenshotCallback;
import shared.ScreenshotUtils;
import shared.StorageUtils;
import shared.StoryHistoryManager;
import o.StudyRecorder;
import shared.StudyTimeRecorder;
import o.ToastHelper;
import common.ToastUtils;
import core.TriggerEngine;
import common.UrlUtils;
import o.VideoSource;
import o.VideoSourceRegistry;

import org.json.JSONObject;

/**
 * Player widget that also receives gesture callbacks; most of its state lives in singletons, so
 * only one instance at a time can be driving playback.
 */
public class OCSPlayerView extends BaseOCSPlayerView implements GestureListener {
    /**
     * Set by reset and release2 and cleared by startPlayback; saveCurrentPosition does nothing
     * while it is true, so a save after teardown cannot overwrite the position stored before it.
     */
    private boolean isClosed;
    /**
     * Filled from checkEvaluate's background result; onPageChanged opens the feedback dialog on a
     * summary page only while this is true.
     */
    private boolean needEvaluate = false;
    /**
     * Set when the host accepts an offline check that returned -994; onPrepared then shows the
     * resource-changed error instead of starting playback.
     */
    public boolean offlineCheckTriggered = false;
    /**
     * Records a suspendBarrage request made before the barrage was prepared, so the prepared
     * callback does not show it; resumeBarrage clears it.
     */
    private boolean barrageHidden = false;
    /**
     * True when playLessonList finds a player already present, meaning an older lesson is being
     * replaced; onStopped and onPause then keep the loading view up.
     */
    private boolean isLoadingNewLesson;

    /**
     * Cleared when buffering starts (info 701) or when a seek leaves the buffered range, set when
     * buffering ends (702); onPlayerPlaying and onPause hide loading only while it is set.
     */
    private boolean isStalled;
    /**
     * Buffered end in milliseconds, taken from the buffering percent; for a 600000 ms source at 25
     * percent it holds 150000.
     */
    private int bufferedPosition;
    /**
     * Whether the last seek landed between the current position and bufferedPosition; in that case
     * buffering and network-loss events show no loading or error view.
     */
    private boolean isInBufferedRange;
    /**
     * Set by decryptLesson's failure path, which already reports the error, so loadLesson's
     * onSuccess skips a second report; resetState clears it.
     */
    private boolean hasDecryptFailed;

    /**
     * Context given to initPlayer, used for every view and dialog built later.
     */
    private Context context2;
    private OCSPlayerUIConfig uiConfig;

    protected OCSPlayerCallback playerCallback;

    private PlayerGestureDetector gestureDetector;

    /**
     * Marks a drag in progress so onSeekStart reaches the control bar only on the first
     * onSeekProgress of each drag.
     */
    private boolean isProgressStarted;
    /**
     * 1 for a forward seek and -1 for a backward one, set in onPositionChanged; onSeekComplete
     * sets it back to 0, and stalls are reported only while it is 0.
     */
    private int seekDirection;

    private PlayerBoxView playerBox;
    private OCSPlayerCourseware courseware;

    private PlayerControl controlView;
    private RelativeLayout playerControlLayout;
    private LMSBulletHellView bulletHellView;

    private LinearLayout container;
    private RelativeLayout customLayout;
    private RelativeLayout copyrightLayout;
    private OCSBreathingTextView breathingText;
    private SecurityView securityView;

    private OCSNotWifiTipsDialog notWifiDialog;

    private OCSAlertView alertView;

    private OCSGuideView guideView;

    private OCSLoadingContainer loadingContainer;
    private PlayerLoading loadingView;

    private OCSPlayErrorView errorView;

    private QuestionAlertDialog continueDialog;

    private OCSFeedBackDialog feedBackDialog;

    /**
     * BI session id for which the lesson version prompt was last checked, so each session checks
     * once.
     */
    private String lastVersionTag;

    private PopupManager popupManager;

    QuestionAlertDialog lightTipsDialog;
    QuestionAlertDialog heavyTipsDialog;

    /**
     * Set by the retry handler and cleared at the end of onPrepared.
     */
    private boolean pendingSeek;
    /**
     * One-shot flag: onSeekComplete consumes it and leaves the page as is, and onProgressChanged
     * skips its automatic page advance while it is set.
     */
    private boolean suppressPageSwitch;

    /**
     * Retry handler for the error view; it needs a control view to read the progress from and does
     * nothing without one.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (controlView != null) {
                pendingSeek = true;
                int startTime = controlView.getProgress();
                // A retry at time 0 reloads the whole lesson list at the current lesson. Otherwise
                // it resets the item index to 0 and seeks back to the saved time. pendingSeek
                // stays set until onPrepared.
                if (startTime == 0) {
                    // indexOf gives -1 when the current item is not in the list; playLessonList
                    // then falls back to index 0.
                    playLessonList(OCSManager.getInstance().getLessonList(), OCSManager.getInstance().getLessonList().indexOf(OCSManager.getInstance().getCurrentItem()));
                } else {
                    // Resetting the item index to 0 and the page index to the page holding
                    // startTime keeps OCSManager consistent with the seek that follows.
                    OCSManager.getInstance().setCurrentIndex(0);
                    OCSManager.getInstance().setCurrentPageIndex(OCSManager.getInstance().getPageIndexByTime(startTime));
                    seekTo(startTime, true);
                }
            }
        }
    };

    /**
     * Handles the result of the satisfaction dialog and its close button.
     */
    OCSFeedBackDialog.FeedBackCallback feedBackListener = new OCSFeedBackDialog.FeedBackCallback() {

        @Override
        public void onResult(String resultJson) {
            try {
                // Only a result whose isEvaluate is 1, e.g. {"isEvaluate":1}, stores status 1 for
                // this user, class and business id; showFeedBackDialog reads that status and then
                // never shows the dialog again for them.
                JSONObject jsonResult = new JSONObject(resultJson);
                if (jsonResult.has("isEvaluate") && jsonResult.getInt("isEvaluate") == 1) {
                    OCSItemEntity entity = OCSManager.getInstance().getCurrentItem();
                    if (entity == null) {
                        return;
                    }
                    // Ids are turned into strings with + "" so the key matches the one used by
                    // showFeedBackDialog and checkEvaluate.
                    SatisfactionUtils.saveEvaluateStatus(entity.mUserID, entity.mClassID + "", entity.mEvaluateBusinessId + "", 1);
                }
            } catch (Exception e) {
                // A malformed JSON result is logged and ignored, so the status stays unsaved and
                // the dialog can come back.
                e.printStackTrace();
            }
        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void close() {
            // The close button dismisses the dialog; the dismiss listener set in
            // showFeedBackDialog then restarts playback.
            feedBackDialog.dismiss();
        }

    };

    public OCSPlayerView(Context context) {
        this(context, null);
    }

    public OCSPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Four-argument constructor, only available from API 21 as the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OCSPlayerView(Context context, AttributeSet attrs, 
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds the whole view tree once; later setters (setControlView, setLoadingView,
     * setCustomView) replace pieces inside the containers found here.
     */
    @Override
    protected void initPlayer(Context context) {
        context2 = context;
        // Resets the shared TriggerEngine so this view starts with no trigger state from an
        // earlier player.
        TriggerEngine.getInstance().reset();
        //初始化手势识别
        initGestureDetector(context);

        // Inflating with this as the root attaches the layout directly to this view, so the
        // lookups below can go through either rootView or this.
        View rootView = LayoutInflater.from(context).inflate(R.layout.ocs_player_view, this);
        setBackgroundColor(Color.BLACK);

        playerBox = (PlayerBoxView) rootView.findViewById(R.id.player_box);
        courseware = new OCSPlayerCourseware(context);
        // The courseware sends its commands and gestures back here, so page events arrive through
        // notifyCommand and the GestureListener methods.
        courseware.setNotifyCommand(this);
        courseware.setGestureListener(this);
        playerBox.setMainView(courseware);
        playerBox.initLayout();
        // The page box stays hidden until startPlayback makes it visible.
        playerBox.setVisibility(GONE);
        playerBox.setGestureListener(this);

        playerControlLayout = (RelativeLayout) rootView.findViewById(R.id.player_control);
        // Default control bar; setControlView can swap it for a host-supplied one later.
        controlView = new OCSPlayerControlView(context2);
        ((OCSPlayerControlView) controlView).setControlCallback(createControlCallback());
        playerControlLayout.addView((View) controlView);

        customLayout = (RelativeLayout) findViewById(R.id.custom_layout);
        copyrightLayout = (RelativeLayout) findViewById(R.id.copyright_layout);
        breathingText = new OCSBreathingTextView(context2);
        securityView = new SecurityView(context2);
        RelativeLayout.LayoutParams ocsLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        securityView.setLayoutParams(ocsLp);
        // The security overlay is added before the breathing text, so the breathing text draws
        // above it.
        copyrightLayout.addView(securityView);
        copyrightLayout.addView(breathingText);

        notWifiDialog = (OCSNotWifiTipsDialog) rootView.findViewById(R.id.not_wifi_dialog_view);
        // Continue on the non-Wi-Fi dialog resumes playback only when auto-play is on and the user
        // has not paused; isNotWifi holds the auto-play flag and is passed to the host unchanged.
        notWifiDialog.setOcsNotWifiClickListener(new NotWifiClickListener() {

            @Override
            public void onContinueClick() {
                boolean isNotWifi = OCSManager.getInstance().isAutoPlay();
                if (isNotWifi && !PlaybackController.getInstance().isUserPaused()) {
                    resumePlayback();
                }
                if (playerCallback != null) {
                    playerCallback.onNotWifiResume(isNotWifi);
                }
                notWifiDialog.hide();
            }
        });

        // The loading container starts with a white background; hideLoading switches it to
        // transparent.
        loadingContainer = (OCSLoadingContainer) rootView.findViewById(R.id.player_loading);
        loadingContainer.setNotifyCommand(this);
        loadingView = new OCSPlayerLoadingView(context2);
        loadingContainer.addView((View) loadingView);
        loadingContainer.setBackgroundColor(Color.WHITE);

        bulletHellView = (LMSBulletHellView) rootView.findViewById(R.id.bullet_hell);
        // Once barrage data is ready, it is synced to the current position, paused on question
        // pages or under the guide, and shown only if the stored switch (default true) allows it
        // and no suspend is pending.
        bulletHellView.setCallback(new DanmakuPlayer.Callback() {
            @Override
            public void prepared() {
                boolean isStudying = OCSManager.getInstance().isOnQuestionPage();
                // A position of 0 means nothing has played yet, so no seek is needed.
                if (PlaybackController.getInstance().getCurrentPosition() > 0) {
                    updateBarrageTime((long) PlaybackController.getInstance().getCurrentPosition());
                }
                if (isStudying || (guideView != null && guideView.isShown())) {
                    pauseBarrage();
                }
                if (LayoutHelper.getBoolean("com.quavivik.ocs.barrage.switch", true) && !barrageHidden) {
                    bulletHellView.show();
                }
            }

            @Override
            public void danmakuShown(DanmakuItem evu) {

            }

            @Override
            public void updateTimer(DanmakuEvent evw) {

            }

            @Override
            public void drawingFinished() {

            }
        });
        // The barrage starts hidden; the prepared callback or the control bar switch shows it.
        bulletHellView.hide();

        alertView = (OCSAlertView) rootView.findViewById(R.id.player_alert_dialog);
        // Taking focus lets onKeyDown receive the back key for dismissing the guide, alert and
        // popups.
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * Shows the non-Wi-Fi tip if the layout supplied it.
     */
    public void showNotWifiDialog() {
        if (notWifiDialog != null) {
            notWifiDialog.show();
        }
    }

    /**
     * Hides the non-Wi-Fi tip dialog; it returns nothing despite its name.
     */
    public void getStatusBarHeight() {
        if (notWifiDialog != null) {
            notWifiDialog.hide();
        }
    }

    /**
     * Only a single tap does anything: it sends command 1000, which toggles the control bar. Every
     * handler returns false, so the detector never claims an event.
     */
    private void initGestureDetector(Context context) {
        gestureDetector = new PlayerGestureDetector(context, new PlayerGestureDetector.GestureCallback() {

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                notifyCommand(1000, null, null);
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public void onUp(MotionEvent e) {

            }
        });
    }

    public void setPlayerCallback(OCSPlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    /**
     * Barrage height is a third of the player height, e.g. 720 gives 240; text scale is 1 on
     * tablets and 0.6 elsewhere. Pages and alert are re-laid out for the new size.
     */
    @Override
    public void setPlayerSize(int width, int height) {
        playerBox.refreshLayout();
        bulletHellView.getLayoutParams().height = height / 3;
        bulletHellView.setScaleTextSize(LayoutParamsFactory.isTablet() ? 1f : 0.6f);
        courseware.refreshPages();
        alertView.refresh();
    }

    /**
     * The orientation goes to the control bar, and the breathing watermark is shown again so it
     * uses the new size.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(controlView != null){
            controlView.onOrientationChanged(newConfig.orientation);
        }
        updateBreathingWatermark();
    }

    /**
     * Replaces the loading indicator; the old one is removed from the container.
     */
    public void setLoadingView(PlayerLoading view) {
        loadingView = view;
        loadingContainer.removeAllViews();
        loadingContainer.addView((View) loadingView);
    }

    public void setCustomView(View view) {
        customLayout.removeAllViews();
        customLayout.addView(view);
    }

    public OCSPlayerUIConfig getUIConfig() {
        return uiConfig;
    }

    /**
     * A non-null config may add its own views to the custom layout; null just clears the stored
     * config.
     */
    public void setUIConfig(OCSPlayerUIConfig config) {
        uiConfig = config;
        if (config != null) {
            uiConfig.onCustomViewConfig(context2, customLayout);
        }
    }

    /**
     * The new control bar gets the barrage, lock, screenshot and seek callbacks only if it is a
     * CallbackControlView; other types work without them.
     */
    public void setControlView(PlayerControl view) {
        controlView = view;
        playerControlLayout.removeAllViews();
        playerControlLayout.addView((View) controlView);

        if (view instanceof CallbackControlView) {
            ((CallbackControlView) view).setControlCallback(createControlCallback());
        }
    }

    public PlayerControl getControlView() {
        return controlView;
    }

    /**
     * A surface tap behaves like a gesture single tap and toggles the control bar.
     */
    @Override
    public void onSurfaceClick(View view) {
        notifyCommand(1000, null, null);
    }

    /**
     * Play/pause clicks go through command 1002 so the question-page and popup checks apply.
     */
    @Override
    public void onPlayPauseClick(View view) {
        notifyCommand(1002, null, null);
    }

    /**
     * Showing a video view moves the controller one page forward, hiding it moves one page back.
     */
    @Override
    public void onVideoViewShown(View view) {
        if (view instanceof OCSVideoView) {
            PlaybackController.getInstance().nextPage();
        }
    }

    @Override
    public void onVideoViewHidden(View view) {
        if (view instanceof OCSVideoView) {
            PlaybackController.getInstance().previousPage();
        }
    }

    /**
     * Positions arrive as longs and are cut to int for the control bar.
     */
    @Override
    public void onSeekProgress(long pos, long totalTime) {
        if (!isProgressStarted) {
            controlView.onSeekStart();
            isProgressStarted = true;
        }
        controlView.onProgressUpdate((int) pos, (int) totalTime);
    }

    /**
     * Ends the drag so the next onSeekProgress starts a new one.
     */
    @Override
    public void onSeekStop(long pos, long totalTime) {
        isProgressStarted = false;
        controlView.onSeekStop();
    }

    /**
     * Builds a new callback each time; the page list, speed and more buttons all open guide step
     * 1, and screenshots overwrite one fixed file in the cache directory.
     */
    private ControlCallback createControlCallback() {
        return new ControlCallback() {

            @Override
            public void onBarrageSwitch(boolean open) {
                if (open) {
                    bulletHellView.show();
                } else {
                    bulletHellView.hide();
                }
            }

            @Override
            public void onOriginalChanged(boolean isOriginal) {

            }

            @Override
            public void onPageListClick() {
                showGuideStep(1);
            }

            @Override
            public void onSpeedClick() {
                showGuideStep(1);
            }

            @Override
            public void onMoreClick() {
                showGuideStep(1);
            }

            @Override
            public void onLockChanged(boolean open) {
                if (courseware != null) {
                    courseware.setLock(open);
                }
            }

            @Override
            public void onScreenshot() {
                // The file name is fixed, so each screenshot replaces the last.
                String path = StorageUtils.getCacheDir() + File.separator + "courseware_screenshot.jpg";
                ScreenshotUtils.saveScreenshot(OCSPlayerView.this, null, path);
            }

            @Override
            public void onBackClick() {

            }

            @Override
            public void onSendBarrage(Barrage barrage) {
                bulletHellView.addBarrage(barrage);
            }

            @Override
            public void onSeek(int page) {
                // The control bar's seek value goes to seekToPage unchanged.
                seekToPage(page);
            }

            @Override
            public void onBackward() {
                seekBackward();
            }
        };
    }

    /**
     * Loads one lesson: a null entity fails at once with code -2. The work runs on a
     * BackgroundTask, and onSuccess maps the returned code to success or to an error view plus
     * host callback.
     */
    private void loadLesson(final OCSItemEntity entity, final boolean reload) {
        if (entity == null) {
            showError(OCSPlayerErrors.DATA_SOURCE_ERROR);
            // 返回错误的时候，需要回调给客户端
            if (playerCallback != null) {
                // The entity passed to onError here is always null.
                playerCallback.onError(entity, -2, getResources().getString(R.string.ocs_error_parse));
            }
            return;
        }
        // A reload resets the previous lesson on the UI thread before the new one is decrypted or
        // parsed.
        if (reload) {
            reset();
        }
        // The title is set before the background work so it shows during loading.
        controlView.setTitle(entity.mLessonName);

        new BackgroundTask() {

            @Override
            public Object doInBackground() throws Exception {
                // Versions other than "5" and "3" leave result at 0 and take the success path
                // without any parsing here.
                int result = 0;
                if ("5".equals(entity.mVersion)) {
                    result = decryptLesson(entity);
                } else if ("3".equals(entity.mVersion)) {
                    // Version "3" lessons play from local files: the permission and index file
                    // check must pass before the XML is parsed; any failure becomes a decrypt
                    // error.
                    int ret = checkLocalPermission(entity.mUserID, entity.mUserToken, entity.mLessonID, entity.mMediaPath);
                    if (ret == 0) {
                        ret = OCSManager.getInstance().parseLocalXml(entity.mMediaPath, "index.xml");
                    } else {
                        ret = OCSPlayerErrors.DECRYPT_ERROR.toIntValue();
                    }

                    result = ret;
                }

                return result;
            }

            @Override
            public void onSuccess(Object obj) {
                // The background result is always an Integer status code; 0 means success.
                int ret = (Integer) obj;
                OCSPlayerErrors error = OCSPlayerErrors.UNEXPECTED_ERROR;
                String errorMsg = OCSPlayerErrors.UNEXPECTED_ERROR.toString();

                if (ret == 0) {
                    // Offline version "5" lessons also get a background rights check, which can
                    // stop playback later.
                    if ("5".equals(entity.mVersion) && !OCSManager.getInstance().isOnlineMode()) {
                        checkOfflineRights(entity);
                    }

                    // Hosts are set from the parsed courseware before any media path is resolved.
                    PathUtils.initHosts(OCSManager.getInstance().getCourseware());

                    LessonInfo info = OCSManager.getInstance().getLessonInfo();
                    boolean video = false;
                    // Default design size 985x625 is kept for video lessons or lessons without a
                    // style; a style of 1024x768, for example, replaces it.
                    int width = 985;
                    int height = 625;

                    if (info != null) {
                        video = info.getLessonMediaType() == MediaType.VIDEO;
                        OCSPlayerConfig config = OCSRuntime.getInstance().getPlayerConfig();
                        // Version "3" page lessons outside video mode get a white background
                        // instead of the default black.
                        if ("3".equals(entity.mVersion) && !video && !config.isVideoMode()) {
                            setBackgroundColor(Color.WHITE);
                        }

                        if (!video && info.getStyle() != null) {
                            width = (int) info.getStyle().getWidth();
                            height = (int) info.getStyle().getHeight();
                        }
                    }

                    ScreenScale.getInstance().setDesignSize(width, height);

                    SuperMenuManager.setLanguage(entity.mLessonLanguage);

                    // The layout is updated for the new design size before startPlayback shows the
                    // box; false means history is restored, not reset.
                    updateLayout(true);

                    ExamRecord.getInstance().init();
                    startPlayback(false);

                    // playEnv is "1" online and "2" offline, the same code used by the error
                    // tracking.
                    BIReporter.onEvent("10000107",
                            new String[] { "lessonId", "currentTime", "playEnv" },
                            new String[] { entity.mLessonID + ""
                                    , getPlayPosition() + ""
                                    , OCSManager.getInstance().isOnlineMode() ? "1" : "2" });

                } else if (ret == -2
                        || ret == -4
                        || ret == OCSPlayerErrors.DATA_PARSE_ERROR.toIntValue()) {
                    // Codes -2 and -4 from the local checks count as parse errors along with
                    // DATA_PARSE_ERROR itself.
                    error = OCSPlayerErrors.DATA_PARSE_ERROR;
                    errorMsg = getResources().getString(R.string.ocs_error_parse);
                } else if (ret == OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR.toIntValue()) {
                    error = OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR;
                    errorMsg = OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR.toString();
                } else if (ret == OCSPlayerErrors.RESOURCE_CHANGED_ERROR.toIntValue()) {// 云内容变化
                    error = OCSPlayerErrors.RESOURCE_CHANGED_ERROR;
                    errorMsg = getResources().getString(R.string.ocs_error_resource_changed);
                    if (playerCallback != null) {
                        // A resource change also asks the host to delete the lesson.
                        playerCallback.deleteLesson();
                    }
                } else if (ret == OCSPlayerErrors.USER_PLAYBACK_RIGHTS_EXPIRE.toIntValue()) {//回放权限过期
                    error = OCSPlayerErrors.USER_PLAYBACK_RIGHTS_EXPIRE;
                    errorMsg = getResources().getString(R.string.ocs_error_layback_rights_expire);
                } else if (ret == OCSPlayerErrors.PLAYER_CANCELED.toIntValue()) {
                    // A cancelled load is dropped silently: no error view and no callback.
                    return;
                } else {
                    // Any other non-zero code is shown as an authorization or decrypt failure.
                    error = OCSPlayerErrors.DECRYPT_ERROR;
                    errorMsg = getResources().getString(R.string.ocs_error_auth);
                }

                if (ret != 0) {
                    // The raw code is passed so it can be appended to the error text.
                    showErrorView(error, ret);
                    if (playerCallback != null) {
                        playerCallback.onError(OCSManager.getInstance().getCurrentItem(), ret, errorMsg);
                    }

                    // When decryptLesson has already reported its failure, this second report is
                    // skipped.
                    if (!hasDecryptFailed) {// 解密失败时跳过上报
                        ErrorReporter.getInstance().report(null, "com.quavivik.ocs", ret + "", "[" + entity.mLessonID + "]");
                        BIReporter.onEvent("ocs_player_error",
                                new String[]{"lessonId", "tenantId", "userSign", "errorInfo"},
                                new String[]{entity.mLessonID + "", entity.mXTenantID, entity.mXUserSign, errorMsg});
                    }
                }
            }

            // Reached when the background work throws; it is always reported as a parse error.
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                showError(OCSPlayerErrors.DATA_PARSE_ERROR);
                if (playerCallback != null) {
                    playerCallback.onError(OCSManager.getInstance().getCurrentItem(), 
                            OCSPlayerErrors.DATA_PARSE_ERROR.toIntValue(), 
                            getResources().getString(R.string.ocs_error_parse));
                }

                ErrorReporter.getInstance().report(null, "com.quavivik.ocs", OCSPlayerErrors.DATA_PARSE_ERROR.toString(), "[" + entity.mLessonID + "]");
            }
        }.start();
    }

    /**
     * Fetches business data for the host after playback is prepared online; it does nothing
     * without a callback or network.
     */
    private void fetchBusinessData(final OCSItemEntity entity) {
        if (playerCallback == null || !NetworkChecker.isAvailable(context2)) {
            return;
        }

        new BackgroundTask() {

            @Override
            public Object doInBackground() throws Exception {
                // The notify variant of the request is used here, with no key-expiry handling.
                return requestDecryptData(entity, true, false);
            }

            @Override
            public void onSuccess(Object object) {
                if (object == null) {
                    return;
                }

                // The callback is checked again because the host may clear it while the task runs.
                if (playerCallback == null) {
                    return;
                }

                OCSDecryptData decryptData = (OCSDecryptData) object;
                // Status 0 and -995 both count as usable, the same rule decryptLesson uses; only
                // then is the decrypt data stored and bizData passed to the host with the custom
                // layout to draw into.
                if ((decryptData.status == 0 || decryptData.status == -995)
                        && decryptData != null && decryptData.data != null && decryptData.data.userSign != null) {
                    OCSManager.getInstance().setDecryptData(decryptData.data);
                    String businessData = decryptData.data.userSign.bizData;
                    playerCallback.onBusinessData(businessData, customLayout);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }

        }.start();
    }

    /**
     * Clears the shared page records.
     */
    private void releaseHelper() {
        PageRecordManager.getInstance().clear();
    }

    /**
     * Runs on the background thread of loadLesson and returns a status code: 0 after a successful
     * courseware parse, or an error code. It may write a new user sign into the entity.
     */
    private int decryptLesson(OCSItemEntity entity) {
        long beginTime = System.currentTimeMillis();

        // An entity without a sign asks the runtime's provider; if that also yields nothing, the
        // load fails with PARAM_NULL before any request.
        if (TextUtils.isEmpty(entity.mXUserSign)) {
            String userSign = null;
            if (OCSRuntime.getInstance().userSignProvider != null) {
                userSign = OCSRuntime.getInstance().userSignProvider.getUserSign(entity.mUserID, entity.mXTenantID, entity.mLessonID);
            }

            if (!TextUtils.isEmpty(userSign)) {
                entity.mXUserSign = userSign;
            } else {
                //埋点，userSign为空
                String lessonId = entity.mLessonID + "";
                ErrorTracker.getInstance().track(lessonId, ErrorTracker.Type.Load.value(), "1000102", OCSManager.getInstance().isOnlineMode() ? "1" : "2");
                return OCSPlayerErrors.PARAM_NULL.toIntValue();
            }
        }

        int ret2 = OCSPlayerErrors.DECRYPT_ERROR.toIntValue();
        OCSDecryptData decryptResult = null;
        if (OCSManager.getInstance().isOnlineMode()) {
            //在线直接获取解密结果
            decryptResult = requestDecryptData(entity, false, true);
        } else {
            //离线是先从缓存获取，缓存不可用且有网络时再请求
            decryptResult = DecryptManager.getInstance().getCachedDecryptData(entity.mUserID, entity.mLessonID, entity.mXUserSign, entity.mXTenantID);
            // Offline mode tries the cached result first and makes a network request only when the
            // cache status is neither 0 nor -995 and a network exists.
            ret2 = decryptResult.status;
            if (ret2 != 0 && ret2 != -995 && NetworkChecker.isAvailable(context2)) {
                decryptResult = requestDecryptData(entity, false, true);
            }
        }

        // The status is read again because the request above may have replaced the cached result.
        ret2 = decryptResult.status;
        if (decryptResult.data != null && decryptResult.data.userSign != null) {
            try {
                // offlineExpired is in seconds and compared with the current time in seconds; a
                // positive value in the past, e.g. 1000 against a far later clock, turns success
                // into USER_PLAYBACK_RIGHTS_EXPIRE. A value of 0 or below means no expiry, and a
                // non-numeric value leaves the status unchanged.
                long expiredTime = Long.parseLong(decryptResult.data.userSign.offlineExpired);
                long nowTime = System.currentTimeMillis() / 1000;
                if (expiredTime > 0 && expiredTime < nowTime) {
                    ret2 = OCSPlayerErrors.USER_PLAYBACK_RIGHTS_EXPIRE.toIntValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Both 0 and -995 are treated as success, and the status then becomes the result of
        // parsing the courseware.
        if (ret2 == 0 || ret2 == -995) {
            OCSManager.getInstance().setDecryptData(decryptResult.data);
            ret2 = OCSManager.getInstance().parseCourseware();
        } else {
            // Status -987 is tracked with the same event code as a missing user sign; every other
            // failure uses the decrypt-failure code.
            if (decryptResult != null && decryptResult.status == -987) {
                String lessonId = entity.mLessonID + "";
                ErrorTracker.getInstance().track(lessonId, ErrorTracker.Type.Load.value(), "1000102", OCSManager.getInstance().isOnlineMode() ? "1" : "2");
            } else {
                //埋点，解密失败
                String lessonId = entity.mLessonID + "";
                ErrorTracker.getInstance().track(lessonId, ErrorTracker.Type.Load.value(), "1000103", OCSManager.getInstance().isOnlineMode() ? "1" : "2");
            }
            // The cached decrypt data for this user and lesson is dropped, so the next attempt has
            // to go to the network.
            DecryptManager.getInstance().clearCache(entity.mUserID, entity.mLessonID);

            // Set from the background thread and read later in onSuccess, so loadLesson skips its
            // own report for this failure.
            hasDecryptFailed = true;
            if (decryptResult.data != null) {
                ErrorReporter.getInstance().report(null, "com.quavivik.ocs", OCSPlayerErrors.DATA_PARSE_ERROR.toString(),
                        "lessonID: " + entity.mLessonID + " status: " + decryptResult.status);
            } else {
                ErrorReporter.getInstance().report(null, "com.quavivik.ocs", OCSPlayerErrors.DATA_PARSE_ERROR.toString(), entity.mLessonID + "");
            }

            // Client time goes into the report in a fixed local pattern.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            String clientTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));

            BIReporter.onEvent("ocs_decryption_error",
                    new String[]{"lessonId", "tenantId", "userSign", "errorInfo"},
                    new String[]{entity.mLessonID + "", entity.mXTenantID, entity.mXUserSign, " status: " + decryptResult.status + " ,message: " + decryptResult.message +
                    " ,client time: " + clientTime});
        }
        long endTime = System.currentTimeMillis();
        long useTime = endTime - beginTime;
        // Sent for every attempt, successful or not, with the time since the method started in
        // milliseconds.
        BIReporter.onEvent("ocs_decryption_time",
                new String[]{"lessonId", "tenantId", "userSign", "other", "playerMode", "duration"},
                new String[]{entity.mLessonID + "", entity.mXTenantID, entity.mXUserSign, "status:" + decryptResult.status + ", message:" + decryptResult.message,
                        entity.mIsOnline ? "onine" : "offine",
                        String.valueOf(useTime)});

        return ret2;
    }

    /**
     * Requests decrypt data, with or without change notification. With handleKeyExpire, status
     * -996 swaps in a key fetched from the template cache. Statuses -2127560622, -2127560623 and
     * -888 ask the host for a fresh user sign and retry once.
     */
    private OCSDecryptData requestDecryptData(OCSItemEntity entity, boolean notifyChange, boolean handleKeyExpire) {
        OCSDecryptData result = null;
        if (notifyChange) {
            result = DecryptManager.getInstance().requestDecryptDataWithNotify(entity.mUserID, entity.mLessonID, entity.mXUserSign, entity.mXTenantID);
        } else {
            result = DecryptManager.getInstance().requestDecryptData(entity.mUserID, entity.mLessonID, entity.mXUserSign, entity.mXTenantID);
        }
        int ret = result.status;

        if (handleKeyExpire && result != null && result.status == -996) {
            String oldKey = DecryptManager.getInstance().getEncryptionKey();
            // The new key is looked up from the old one; an empty answer leaves the current key in
            // place.
            String newKey = M3u8TemplateCache.getInstance().fetchKey(oldKey);

            if (!TextUtils.isEmpty(newKey)) {
                DecryptManager.getInstance().setEncryptionKey(newKey);
                // The template is recorded against the old key with an empty url.
                M3u8TemplateCache.getInstance().cacheTemplate(entity.mLessonID + "", oldKey, "");
            }
        }

        // ret holds the status of the first request, so a result changed by the key-expiry step
        // does not affect this check.
        if ((ret == -2127560622 || ret == -2127560623 || ret == -888)
                && playerCallback != null) {
            String userSign = playerCallback.onRefreshUserSign(entity);

            if (!TextUtils.isEmpty(userSign)) {
                entity.mXUserSign = userSign;
                // The retry uses the plain request even when the first call used the notify
                // variant, and its result replaces the first one.
                result = DecryptManager.getInstance().requestDecryptData(entity.mUserID, entity.mLessonID, entity.mXUserSign, entity.mXTenantID);
            }
        }

        return result;
    }

    /**
     * Runs an offline rights check in the background after an offline lesson is loaded. The host
     * decides through onOfflineCheck; when it agrees and the status is -994, playback is stopped.
     */
    private void checkOfflineRights(final OCSItemEntity entity) {
        if (playerCallback == null || !NetworkChecker.isAvailable(context2)) {
            return;
        }

        new BackgroundTask() {

            @Override
            public Object doInBackground() throws Exception {
                return DecryptManager.getInstance().checkOfflineData(entity.mUserID, entity.mLessonID, entity.mXUserSign, entity.mXTenantID);
            }

            @Override
            public void onSuccess(Object object) {
                if (object == null) {
                    return;
                }

                OCSDecryptData decryptResult = (OCSDecryptData) object;
                // A null result is treated as a decrypt error code.
                int ret = OCSPlayerErrors.DECRYPT_ERROR.toIntValue();
                if (decryptResult != null) {
                    ret = decryptResult.status;
                }

                String businessData = "";
                if (decryptResult != null && decryptResult.data != null && decryptResult.data.userSign != null) {
                    businessData = decryptResult.data.userSign.bizData;
                }

                // The host callback always runs first; only its true result combined with -994
                // triggers the stop.
                if (playerCallback.onOfflineCheck(ret, businessData, customLayout)
                        && ret == -994) {
                    // Set before the delayed stop, so an onPrepared that arrives later also shows
                    // the error instead of playing.
                    offlineCheckTriggered = true;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The player is reset 100 ms later, and only if one exists.
                            if (PlaybackController.getInstance().getPlayer() != null) {
                                PlaybackController.getInstance().reset();
                                showError(OCSPlayerErrors.RESOURCE_CHANGED_ERROR);
                            }
                        }
                    }, 100);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }

        }.start();
    }

    /**
     * Returns 0 when the stored permission allows this user and lesson and the media folder holds
     * index.hjmp3. Otherwise it returns the permission code, or -2 when the file is missing.
     */
    private int checkLocalPermission(String uid, String sign, long lessonId, String mediaPath) {
        int ret = TrunkFileUtils.checkPermission(OCSRuntime.getInstance().getApplication(), lessonId,
                uid, sign);
        if (ret == 0) {
            // check local xml file availability
            if (new File(mediaPath).isFile()) {
                // A media path naming a file is replaced by its folder, so "/a/b/lesson.dat" is
                // checked as "/a/b/index.hjmp3".
                mediaPath = FileUtils.getParentPath(mediaPath);
            }

            File indexXml = new File(mediaPath, "index.hjmp3");
            if (!indexXml.exists()) {
                //文件不存在
                ret = -2;
            }
        }

        return ret;
    }

    /**
     * Starts or restarts playback of the lesson already parsed into OCSManager. false restores
     * saved story history; true resets study history instead.
     */
    private void startPlayback(boolean recoverStudyRecord) {
        if (OCSManager.getInstance().getCurrentItem() == null) {
            showError(OCSPlayerErrors.DATA_SOURCE_ERROR);
            if (playerCallback != null) {
                playerCallback.onError(null, OCSPlayerErrors.DATA_SOURCE_ERROR);
            }
            return;
        } else {
            // View state is only set up when a current item exists.
            initViewState();
        }

        playerBox.setVisibility(VISIBLE);
        isClosed = false;

        if (!recoverStudyRecord) {
            List<StoryHistory> histories = getStoryHistories2();
            // Only the last history entry is checked. The whole list is restored only when that
            // entry's story id is a key of the lesson's story map, so history from a changed
            // lesson is ignored.
            if (histories != null && histories.size() > 0) {
                StoryHistory lastHistory = histories.get(histories.size() - 1);

                LessonInfo info = OCSManager.getInstance().getLessonInfo();
                if (info != null && lastHistory != null) {
                    HashMap<String, StoryInfo> storyInfos = info.getStoryInfoMap();
                    if (storyInfos != null) {
                        Iterator<Map.Entry<String, StoryInfo>> iter = storyInfos.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<String, StoryInfo> entry = iter.next();
                            String key = entry.getKey();
                            if (key.equals(lastHistory.storyId)) {
                                StoryHistoryManager.getInstance().restoreHistories(histories);
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            OCSManager.getInstance().resetStudyHistory();
        }

        // Without auto-play the loading view is hidden and no video source is set; the user starts
        // playback.
        if (!OCSManager.getInstance().isAutoPlay()) {
            hideLoading();
            VideoSourceRegistry.getInstance().setSource(null);
        } else {
            showLoadingState(R.string.ocs_player_state_initialized);
            // resumePlayback may pause straight away on an unanswered question page.
            resumePlayback();
        }

        StudyTimeRecorder.getInstance().start();

        // playAction 1 marks a play; command 1002 sets 2 on pause.
        PlaybackController.getInstance().playAction = 1;

        // Looks up in the background whether a satisfaction survey is still needed.
        checkEvaluate();
    }

    /**
     * Resets everything and starts again with study history cleared.
     */
    private void restartPlayback() {
        resetState();
        startPlayback(true);
    }

    /**
     * Start position in ms, chosen in order: control bar progress if above 0; 0 with no item; the
     * item's saved position if within 0..duration; otherwise the last history time. A history time
     * above 0 is raised to its page's start time, e.g. 30000 on a page starting at 42000 gives
     * 42000.
     */
    private int getPlayPosition() {
        if (controlView != null && controlView.getProgress() > 0) {
            return controlView.getProgress();
        }

        OCSItemEntity entity = OCSManager.getInstance().getCurrentItem();
        if (entity == null) {
            return 0;
        }

        int duration = PlaybackController.getInstance().getDuration();

        int position = entity.mPlayPosition;
        // A saved position equal to the duration still counts as valid.
        if (position >= 0 && position <= duration) {
            return position;
        }

        int startTime = 0;
        StoryHistory history = StoryHistoryManager.getInstance().getLastHistory();
        if (history != null) {
            startTime = (int) history.time;
        }

        int pageIndex = getCurrentPageIndex();
        if (startTime > 0) {
            OCSPageTime pageTime = OCSManager.getInstance().getPageTime(pageIndex);
            startTime = Math.max(startTime, pageTime != null ? pageTime.startTime : 0);
        }

        return startTime;
    }

    /**
     * Page index for the start position, using the same order as getPlayPosition: saved position
     * if in range, then the last history's page, then 0.
     */
    private int getCurrentPageIndex() {
        OCSItemEntity entity = OCSManager.getInstance().getCurrentItem();
        int duration = PlaybackController.getInstance().getDuration();

        int position = entity != null ? entity.mPlayPosition : -1;
        Logger2.d("PlayPosition = " + position);
        if (entity != null && position >= 0 && position <= duration) {
            // true is passed to getPageIndex here; onSeekComplete passes whether the seek went
            // forward.
            return OCSManager.getInstance().getPageIndex(position, true);
        }

        StoryHistory history = StoryHistoryManager.getInstance().getLastHistory();
        if (history != null) {
            return history.pageIndex;
        }

        return 0;
    }

    /**
     * Returns null when no study record exists; startPlayback handles that.
     */
    private List<StoryHistory> getStoryHistories2() {
        if (OCSManager.getInstance().getStudyRecord() != null) {
            return OCSManager.getInstance().getStudyRecord().getStoryHistories();
        }

        return null;
    }

    /**
     * Plays one entity as a list of one.
     */
    public void play(OCSItemEntity entity) {
        List<OCSItemEntity> list = new ArrayList<OCSItemEntity>();
        list.add(entity);
        playLessonList(list);
    }

    public void playLessonList(List<OCSItemEntity> list) {
        playLessonList(list, 0);
    }

    /**
     * Entry point for playback: shows loading first, checks the list and index, stores them in
     * OCSManager, tells the host, and starts either video mode or a lesson load.
     */
    public void playLessonList(List<OCSItemEntity> list, int startIndex) {
        showLoadingState(R.string.ocs_player_state_loading);
        // A player already present means a lesson is being replaced; onStopped and onPause use
        // this to keep loading visible.
        isLoadingNewLesson = PlaybackController.getInstance().getPlayer() != null;

        if (list == null || list.size() == 0) {
            showError(OCSPlayerErrors.DATA_SOURCE_ERROR);
            if (playerCallback != null) {
                playerCallback.onError(null, OCSPlayerErrors.DATA_SOURCE_ERROR);
            }
            return;
        }

        // An out-of-range index, such as -1 from indexOf, falls back to the first item.
        if (startIndex < 0 || startIndex >= list.size()) {
            startIndex = 0;
        }
        final OCSItemEntity entity = list.get(startIndex);

        if (entity == null) {
            showError(OCSPlayerErrors.DATA_SOURCE_ERROR);
            if (playerCallback != null) {
                playerCallback.onError(entity, OCSPlayerErrors.DATA_SOURCE_ERROR);
            }
            return;
        }

        // The player config must have been set through setPlayerConfig; it is read here without a
        // fallback, and resetState and release2 clear it.
        OCSPlayerConfig config = OCSRuntime.getInstance().getPlayerConfig();

        //设置TNT
        BIReporter.setTenantId(entity.mXTenantID);

        OCSManager.getInstance().setLessonList(list);
        OCSManager.getInstance().setCurrentIndex(startIndex);
        if (playerCallback != null) {
            playerCallback.onOpen(entity);
        }

        if (config.isVideoMode()) {
            playVideoMode(entity);
        } else {
            playerBox.setVideoMode(false);
            // Watermarks are set up before the lesson loads, using the current item's user name.
            updateSecurityWatermark();
            updateBreathingWatermark();
            // false: a fresh list needs no reset of a previous lesson.
            loadLesson(entity, false);
        }
    }

    /**
     * Plays the entity's media path as a bare video, with a LessonInfo built in code instead of
     * parsed courseware; the design size is fixed at 1280x720.
     */
    private void playVideoMode(final OCSItemEntity entity) {
        controlView.setTitle(entity.mLessonName);
        LessonInfo info = new LessonInfo(
                entity.mClassID + "",
                entity.mLessonID + "",
                entity.mLessonName,
                entity.mMediaPath,
                0,
                MediaType.VIDEO,
                0,
                null,
                XmlVersion.FIFTH,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                0,
                0);

        OCSManager.getInstance().setLessonInfo(info);

        ScreenScale.getInstance().setDesignSize(1280, 720);

        // History is set up from the built info, so startPlayback can restore it.
        StoryHistoryManager.getInstance().init(info);

        // Posted to the UI queue, so layout and playback run after the current message.
        post(new Runnable() {

            @Override
            public void run() {
                updateLayout(true);

                playerBox.setVideoMode(true);

                ExamRecord.getInstance().init();
                startPlayback(false);

                BIReporter.onEvent("10000112",
                        new String[]{"lessonId", "url", "currentTime"},
                        new String[]{entity.mLessonID + "", entity.mMediaPath, getPlayPosition() + ""});
            }
        });
    }

    /**
     * Stores the config for the whole runtime. A config with selected words off disables the super
     * menu, and nothing here turns it back on. Null is stored but changes nothing else.
     */
    public void setPlayerConfig(OCSPlayerConfig config) {
        OCSRuntime.getInstance().setPlayerConfig(config);
        if (config != null) {
            if (!config.isSelectedWordOn()) {
                SuperMenuManager.setEnable(false);
            }

            controlView.setBarrageEnabled(config.isBarrageOn());
        }
    }

    public boolean isPlaying() {
        return PlaybackController.getInstance().isPlaying();
    }

    /**
     * Also pauses the page box, whether or not the controller was playing.
     */
    public void pauseIfPlaying() {
        if (PlaybackController.getInstance().isPlaying()) {
            PlaybackController.getInstance().pause();
        }

        if (playerBox != null) {
            playerBox.pause();
        }
    }

    /**
     * Drops the page model held by the audio effect manager.
     */
    public void clearPageModel() {
        AudioEffectManager.getInstance().setCurrentPageModel(null);
    }

    /**
     * Detaches the current recording view from the record manager.
     */
    public void clearRecordView() {
        RecordManager.getInstance().setRecordView((EleBaseRecordView) null);
    }

    /**
     * Saves the control bar progress as the play position unless the view is closed. A progress at
     * or past the duration, e.g. 600000 of 600000, saves 0 and index 0, so a finished lesson
     * starts over.
     */
    private void saveCurrentPosition() {
        if (isClosed) {
            return;
        }
        if (courseware != null) {
            // The courseware is stopped before the position is read.
            courseware.stop();
        }

        int seekPosition = 0;
        if (controlView != null) {
            seekPosition = controlView.getProgress();
        }

        if (seekPosition >= PlaybackController.getInstance().getDuration()) {
            seekPosition = 0;
            OCSManager.getInstance().setCurrentIndex(0);
        }

        OCSManager.getInstance().savePlayPosition(seekPosition);
    }

    /**
     * Full teardown: releases views, saves position and interaction data, reports study time,
     * tells the host, stops the player and releases the shared singletons. The position is saved
     * before OCSManager is released because the save writes into it.
     */
    @Override
    public void release2() {
        super.release2();

        if (playerBox != null) {
            playerBox.release();
        }

        if (courseware != null) {
            courseware.release();
        }

        bulletHellView.release();

        if (securityView != null) {
            securityView.reset();
        }

        // 保存当前进度
        saveCurrentPosition();

        // 保存元素互动的数据
        StudyTimeRecorder.getInstance().stop();
        // Element data and page records are saved before the trigger engine is reset.
        ElementDataManager.getInstance().save();
        TriggerEngine.getInstance().reset();
        PageRecordManager.getInstance().save();
        // 移除缓冲的任务
        removeCallbacks(bufferingRunnable);
        OCSItemEntity entity = OCSManager.getInstance().getCurrentItem();
        int studyTime = OCSManager.getInstance().getStudyTime();
        int pageIndex = OCSManager.getInstance().getLastPageIndex();
        if (entity != null) {
            if (OCSManager.getInstance().getStudyRecord() != null) {
                // The study record's exit time is sent as currentTime in both events.
                int enterTime = OCSManager.getInstance().getStudyRecord().getExitTimeInMills();
                BIReporter.onEvent("10000111",
                        new String[]{"lessonId", "studyTime", "currentTime"},
                        new String[]{entity.mLessonID + "", studyTime + "", enterTime + ""});
                BIReporter.onEvent("10000108",
                        new String[]{"lessonId", "studyTime", "currentTime"},
                        new String[]{entity.mLessonID + "", studyTime + "", enterTime + ""});
            }

            if (playerCallback != null) {
                // onClose gets duration and position from the controller before it is stopped
                // below.
                playerCallback.onClose(entity, PlaybackController.getInstance().getDuration(), PlaybackController.getInstance().getCurrentPosition(), studyTime, pageIndex);
            }
        }

        if (AudioEffectManager.getInstance().getCurrentPageModel() != null) {
            AudioEffectManager.getInstance().getCurrentPageModel().release();
        }

        releaseResources();

        // The controller is stopped and released only when a player exists.
        if (PlaybackController.getInstance().getPlayer() != null) {
            PlaybackController.getInstance().stop();
            PlaybackController.getInstance().release();
        }

        ExamRecord.getInstance().release();
        OCSManager.getInstance().release();
        BIReporter.flush();
        // The config is cleared, so setPlayerConfig must run again before the next playback.
        OCSRuntime.getInstance().setPlayerConfig((OCSPlayerConfig) null);
        // Marked closed last, so saves triggered by later window visibility changes are skipped.
        isClosed = true;
    }

    /**
     * Starts the controller unless the current page is a question page that is unanswered, or
     * answered but the item does not allow play on question pages; in that case guide step 0 is
     * requested and playback pauses.
     */
    public void resumePlayback() {
        OCSItemEntity entity = OCSManager.getInstance().getCurrentItem();
        if (entity == null) {
            return;
        }

        if (OCSManager.getInstance().isOnQuestionPage() && (!ExamRecord.getInstance().isCurrentAnswered() || !entity.mPlayWhenQuestionPage)) {
            showGuideStep(0);
            PlaybackController.getInstance().pause();
        } else {
            PlaybackController.getInstance().start();
        }
    }

    /**
     * Online mode without network does not seek; the error view and host callback come 100 ms
     * later.
     */
    public void seekTo(int pos, boolean updateImmediately) {
        if (OCSManager.getInstance().isOnlineMode() && !NetworkChecker.isAvailable(context2)) {
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    showError(OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
                    if (playerCallback != null) {
                        playerCallback.onError(OCSManager.getInstance().getCurrentItem(), OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
                    }
                }
            }, 100);
            return;
        }

        PlaybackController.getInstance().seekTo(pos, updateImmediately);
    }

    /**
     * Seeks 5 seconds back, never below 0 (3000 gives 0, 12000 gives 7000). A page that forbids
     * looking back clamps the target to its start, e.g. 7000 becomes 10000 for a page starting at
     * 10000.
     */
    public void seekBackward() {
        int delta = PlaybackController.getInstance().getCurrentPosition() - 5 * 1000;
        int pos;
        if (delta <= 0) {
            pos = 0;
        } else {
            pos = delta;
        }

        int pageIndex = OCSManager.getInstance().getCurrentPageIndex();
        PageInfo pageInfo = OCSManager.getInstance().getPageInfo(pageIndex);
        OCSPageTime pageTime = OCSManager.getInstance().getPageTime(pageIndex);
        if (pageInfo != null && !pageInfo.getPageBackwardEnabled()) {
            // 当前页面禁止回看, 不能回看到上一页
            if (pos <= pageTime.startTime) {
                pos = pageTime.startTime;
            }
        }

        OCSItemEntity entity = OCSManager.getInstance().getCurrentItem();
        // A current item is required here for the report.
        BIReporter.onEvent("10000104",
                new String[]{"lessonId", "currentTime"},
                new String[]{entity.mLessonID + "", pos + ""});


        // The seek plays at once unless the target is a pause point or the user paused. If the
        // page model is playing and the target stays on the current page, the controller's playing
        // state decides instead.
        boolean seekImmediately = !OCSManager.getInstance().shouldPauseAt(pos);
        PageViewModel page = AudioEffectManager.getInstance().getCurrentPageModel();
        seekImmediately = seekImmediately && !PlaybackController.getInstance().isUserPaused();
        seekImmediately = (page != null && page.isPlaying() && OCSManager.getInstance().getPageIndexByTime(pos) == OCSManager.getInstance().getCurrentPageIndex())
                ? PlaybackController.getInstance().isPlaying() : seekImmediately;

        PlaybackController.getInstance().seekTo(pos, seekImmediately);
    }

    /**
     * Same decision as seekBackward, but the argument is used unchanged as the time for
     * shouldPauseAt, getPageIndexByTime and the seek itself.
     */
    public void seekToPage(int page) {
        boolean seekImmediately = !OCSManager.getInstance().shouldPauseAt(page);
        PageViewModel pageModel = AudioEffectManager.getInstance().getCurrentPageModel();
        seekImmediately = seekImmediately && !PlaybackController.getInstance().isUserPaused();
        seekImmediately = (pageModel != null && pageModel.isPlaying() && OCSManager.getInstance().getPageIndexByTime(page) == OCSManager.getInstance().getCurrentPageIndex())
                ? PlaybackController.getInstance().isPlaying() : seekImmediately;

        PlaybackController.getInstance().seekTo(page, seekImmediately);
    }

    /**
     * Tears down the current lesson so another can load into this view: it saves position and
     * data, hides the control bar and alert, tells the host, then resets state and releases
     * OCSManager. It does nothing when no item is current.
     */
    public void reset() {
        final OCSItemEntity entity = OCSManager.getInstance().getCurrentItem();
        if (entity == null) {
            return;
        }

        hideErrorView();

        // The position is saved only from a prepared player, so an unloaded player cannot
        // overwrite it with 0.
        if (isPlayerPrepared()) {
            saveCurrentPosition();
        }

        // 保存元素互动的数据
        ElementDataManager.getInstance().save();
        TriggerEngine.getInstance().reset();
        PageRecordManager.getInstance().save();
        if (controlView != null) {
            // The control bar is cleared with zero position and duration, then hidden until the
            // next onPrepared.
            controlView.onLessonLoaded(entity, 0, 0);
            ((View) controlView).setVisibility(GONE);
        }
        if (alertView.getVisibility() == VISIBLE) {
            alertView.setVisibility(GONE);
        }

        // 移除缓冲的任务
        removeCallbacks(bufferingRunnable);

        releaseResources();

        int studyTime = OCSManager.getInstance().getStudyTime();
        int pageIndex = OCSManager.getInstance().getLastPageIndex();
        // Read before resetState clears the controller and manager.
        int pos = getPlayPosition();

        BIReporter.onEvent("10000111",
                new String[]{"lessonId", "studyTime", "currentTime"},
                new String[]{entity.mLessonID + "", studyTime + "", pos + ""});

        if (playerCallback != null) {
            // The host gets duration and position before the player is reset below.
            playerCallback.onReset(entity, PlaybackController.getInstance().getDuration(), 
                    PlaybackController.getInstance().getCurrentPosition(), 
                    studyTime, 
                    pageIndex);
        }

        resetState();

        OCSManager.getInstance().setLessonInfo((LessonInfo) null);
        OCSManager.getInstance().release();
        // Marks the view closed so later visibility changes do not save a position.
        isClosed = true;

        if (securityView != null) {
            securityView.reset();
        }
    }

    /**
     * Saving when the window goes away keeps the position if the host never calls release2.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == GONE) {
            // 保存当前进度
            saveCurrentPosition();
        }
    }

    /**
     * Resets courseware, control bar, page box, controller, OCSManager and barrage, then reports
     * study time. Shared by reset and restartPlayback.
     */
    private void resetState() {
        if (courseware != null) {
            courseware.release();
        }

        OCSItemEntity entity = OCSManager.getInstance().getCurrentItem();
        if (controlView != null) {
            controlView.onLessonLoaded(entity, 0, 0);
            ((View) controlView).setVisibility(GONE);
        }

        if (playerBox != null) {
            playerBox.reset();
        }
        // Lesson info is cleared only when a player existed; OCSManager is reset in both cases.
        if (PlaybackController.getInstance().getPlayer() != null) {
            PlaybackController.getInstance().reset();
            OCSManager.getInstance().setLessonInfo((LessonInfo) null);
            OCSManager.getInstance().reset();
        }

        OCSManager.getInstance().reset();

        // The runtime config is cleared here too, so a later startPlayback depends on the caller
        // setting it again.
        OCSRuntime.getInstance().setPlayerConfig((OCSPlayerConfig) null);

        // Barrage is stopped and cleared only if it was prepared.
        if (bulletHellView != null && bulletHellView.isPrepared()) {
            bulletHellView.stop();
            bulletHellView.clearDanmakusOnScreen();
        }

        int studyTime = OCSManager.getInstance().getStudyTime();
        int pos = getPlayPosition();
        
        BIReporter.onEvent("10000111",
                new String[]{"lessonId", "studyTime", "currentTime"},
                new String[]{(entity != null ? String.valueOf(entity.mLessonID) : null),
                        studyTime + "",
                        pos + ""});
        BIReporter.flush();
        // Lets the next load report its own decrypt failure again.
        hasDecryptFailed = false;
    }

    /**
     * Steps back one page. On the first page, with more than one story in history, it drops the
     * latest story and restarts playback of the story before it.
     */
    public void goToPreviousPage() {
        int pageIndex = OCSManager.getInstance().getCurrentPageIndex();

        boolean ifplay = StoryHistoryManager.getInstance().getHistoryCount() > 1;
        if (pageIndex > 0) {
            PlaybackController.getInstance().previousPage();
        } else if (ifplay) {
            StoryHistoryManager.getInstance().popHistory();
            restartPlayback();
        }
    }

    /**
     * Moves forward only when the current question is answered and this is not the last page; with
     * 5 pages, index 4 does nothing. Unanswered questions show a tip instead.
     */
    public void goToNextPage() {
        int index = OCSManager.getInstance().getCurrentPageIndex();
        int pageCount = OCSManager.getInstance().getPageCount();
        if (ExamRecord.getInstance().isCurrentAnswered()) {
            if (index < pageCount - 1) {
                PlaybackController.getInstance().nextPage();
            }
        } else {
            QuestionTipHelper.showAnswerTip(getContext());
        }
    }

    public long getCurrentPosition() {
        return PlaybackController.getInstance().getCurrentPosition();
    }

    public long getDuration() {
        return PlaybackController.getInstance().getDuration();
    }

    /**
     * Captures a screenshot of the player with the control layout left out.
     */
    public void attachCallback(ScreenshotCallback callback) {
        ScreenshotUtils.captureScreenshot(this,
                new View[] { playerControlLayout },
                callback);
    }

    /**
     * After completion, offers the next lesson when one exists; playback is paused first and only
     * one dialog is shown at a time.
     */
    private void showContinueDialog() {
        if (OCSManager.getInstance().hasNextItem()) {
            if (PlaybackController.getInstance().isPlaying()) {
                pauseIfPlaying();
            }
            if (continueDialog != null && continueDialog.isShowing()) {
                return;
            }
            
            continueDialog = ToastHelper.showConfirmDialog(context2, 
                    getResources().getString(R.string.ocs_continue_to_next), 
                    false,
                    new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            continueDialog.dismiss();
                        }
                    }, 
                    new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            continueDialog.dismiss();
                            // The page box is hidden and the next item loaded with reload true,
                            // which resets the finished lesson first.
                            playerBox.setVisibility(GONE);
                            loadLesson(OCSManager.getInstance().getNextItem(), true);
                        }
                    });
        }
    }

    private void hideAlert() {
        alertView.dismiss();
    }

    /**
     * Shows the container and sets the message from a string resource.
     */
    private void showLoadingState(int resId) {
        if (loadingContainer != null && !loadingContainer.isShown()) {
            loadingContainer.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.showMessage(getResources().getString(resId));
        }
    }

    /**
     * Hides the indicator and container; the background turns transparent from here on, so only
     * the first loading screen is white.
     */
    private void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
        if (loadingContainer != null && loadingContainer.getVisibility() == View.VISIBLE) {
            loadingContainer.setVisibility(View.GONE);
        }
        
        loadingContainer.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Shows an error using its own code as the number.
     */
    private void showError(OCSPlayerErrors error) {
        showErrorView(error, error.toIntValue());
    }

    /**
     * Hides loading and shows the error view with text for the error kind; the view is built on
     * first use. Resource-changed errors get no refresh button and make the host delete the
     * lesson.
     */
    private void showErrorView(final OCSPlayerErrors error, int errorCode) {
        hideLoading();

        if (errorView == null) {
            errorView = new OCSPlayErrorView(context2);
            errorView.setOCSPlayErrorListener(new OCSPlayErrorView.OnErrorListener() {

                @Override
                public void onBackClick(View view) {
                    // The back button acts as a back key press, so guide, alert and popups are
                    // closed first.
                    onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));//返回键
                }

                @Override
                public void onRetryClick(View view) {
                    // 当资源被替换的时候，不显示刷新按钮，点击对视图无影响
                    if (error == OCSPlayerErrors.RESOURCE_CHANGED_ERROR) {
                        return;
                    }
                    // Retry shows the retrying state, then reloads through retryClickListener.
                    errorView.showRetrying();
                    retryClickListener.onClick(view);
                }
            });
            addView(errorView);
        }

        int resId = R.string.ocs_loading_error;
        int retryResId = R.string.ocs_refresh;
        boolean refresh = true;
        switch (error) {
            case DECRYPT_ERROR:
                resId = R.string.ocs_decrypt_error;
                break;
            case USER_PLAYBACK_RIGHTS_EXPIRE:
                resId = R.string.ocs_error_layback_rights_expire;
                break;
            case RESOURCE_CHANGED_ERROR:
                resId = R.string.ocs_error_resource_changed;
                refresh = false;
                if (playerCallback != null) {
                    playerCallback.deleteLesson();
                }
                break;
            case NETWORK_UNAVAILABLE_ERROR:
                resId = R.string.ocs_network_unvailable;
                retryResId = R.string.ocs_retry;
                break;
            default:
                break;
        }

        SpannableStringBuilder errorStr =
                new SpannableStringBuilder(getResources().getString(resId));
        // With error codes enabled, the number is appended in a highlight colour, e.g. " (-2)".
        if (OCSRuntime.getInstance().getPlayerConfig().includeErrorCode()) {
            String errorC = " (" + errorCode + ")";
            errorStr.append(errorC);
            errorStr.setSpan(new ForegroundColorSpan(getResources().getColor
                            (R.color.ocs_exe_text_bg_wrong_stoke)), 
                    errorStr.length() - errorC.length(),
                    errorStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The back button is hidden only when a UI config turns it off.
        if (uiConfig != null && !uiConfig.isShowBack) {
            errorView.hideBackButton();
        }

        errorView.show(errorStr, getResources().getString(retryResId), refresh);
    }

    private void hideErrorView() {
        if (errorView != null) {
            errorView.hide();
        }
    }

    /**
     * Makes the control bar visible and attaches the guide view, building it on first use.
     * Dismissing the guide removes it and resumes playback unless the user paused.
     */
    private void showGuide() {
        ((View) controlView).setVisibility(VISIBLE);

        if (guideView == null) {
            guideView = new OCSGuideView(context2);
            guideView.setOnDismissListener(new OCSGuideView.DismissListener() {

                @Override
                public void onShow() {
                    if (controlView != null) {
                        controlView.hidePlayButton();
                    }
                }

                @Override
                public void onDismiss(View view) {
                    if (view != null) {
                        view.setVisibility(GONE);
                        removeView(view);
                    }
                    if (!PlaybackController.getInstance().isUserPaused()) {
                        resumePlayback();
                    }
                }
            });
        }
        // A view that still has a parent cannot be added again, so it is detached first.
        if (guideView.getParent() != null) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }
        addView(guideView);
    }

    public void refreshState() {

    }

    /**
     * Shows the guide at the given step only when setOrientation accepts it; the return value says
     * whether it was shown.
     */
    private boolean showGuideStep(int page) {
        if (!setOrientation(page)) {
            return false;
        }

        showGuide();
        guideView.setStep(page);

        if (!guideView.isShown()) {
            guideView.setVisibility(View.VISIBLE);
        }

        return true;
    }

    private boolean setOrientation(int page) {
        return false;
    }

    /**
     * Back closes, in order, the guide, the alert and a popup of the control bar, each consuming
     * the key; otherwise the base class handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (guideView != null && guideView.isShown()) {
                guideView.dismiss();
                return true;
            } else if (alertView.getVisibility() == VISIBLE) {
                alertView.dismiss();
                return true;
            } else if (controlView != null && controlView.getShowingPopup() != null) {
                controlView.getShowingPopup().dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Barrage resumes only if prepared, not paused by the user and not on a question page.
     */
    private void showBarrageIfNeeded() {
        if (bulletHellView.isPrepared() && !PlaybackController.getInstance().isUserPaused() && !OCSManager.getInstance().isOnQuestionPage()) {
            bulletHellView.resume();
        }
    }

    /**
     * Question pages also clear the barrage items already on screen.
     */
    private void pauseBarrage() {
        if (bulletHellView.isPrepared()) {
            bulletHellView.pause();

            if (OCSManager.getInstance().isOnQuestionPage()) {
                bulletHellView.clearDanmakusOnScreen();
            }
        }
    }

    /**
     * Ignored until the barrage is prepared; the prepared callback syncs position then.
     */
    private void updateBarrageTime(long timestamp) {
        if (bulletHellView.isPrepared()) {
            bulletHellView.seekTo(Long.valueOf(timestamp));
        }
    }

    /**
     * Timer ticks go straight to the courseware.
     */
    @Override
    public void onTimeUpdated(long current) {
        courseware.onTimerUpdate(current);
    }

    @Override
    public void onItemStateChanged(OCSItemEntity item, int first, int second, int third) {

    }

    @Override
    public void onItemUpdated(OCSItemEntity item) {

    }

    /**
     * The left alert button jumps to the recorded question page and sets suppressPageSwitch, so
     * the seek that follows does not move the page again.
     */
    @Override
    public void setupAlertButtons(OCSItemEntity item) {
        alertView.refresh();
        alertView.setOnButtonClickListener(new OCSAlertView.OnButtonClickListener() {
            
            @Override
            public void onButtonClick(View view) {
                if (view.getId() == R.id.left_button) {
                    int pageIndex = ExamRecord.getInstance().getQuestionIndex();
                    suppressPageSwitch = true;
                    courseware.setCurrentItem(pageIndex, true);
                }
            }
        });
    }

    /**
     * Syncs control bar and courseware to the new page. On a page with a summary element, with
     * network, it may open the feedback dialog if a survey is needed, enabled and has a business
     * id.
     */
    @Override
    public void onPageChanged(int pageIndex) {
        if (controlView != null) {
            controlView.onPageUpdated(pageIndex, OCSManager.getInstance().getPageCount());
        }

        if (courseware != null) {
            courseware.gotoPageOrFirst(pageIndex, OCSManager.getInstance().getPageCount());
        }
      
        boolean hasSummaryEle = OCSManager.getInstance().hasSummaryElement(pageIndex);
        
        Logger2.d("SatisfactionUtils pageIndex = " + pageIndex + " hasSummaryEle = " + hasSummaryEle);
            
        if (NetworkChecker.isAvailable(context2.getApplicationContext()) && hasSummaryEle && needEvaluate) {
            if (!OCSRuntime.getInstance().getPlayerConfig().isEnableEvaluate()) {
                return;
            }

            if (OCSManager.getInstance().getCurrentItem().mEvaluateBusinessId == 0) {
                return;
            }

            showFeedBackDialog();
        }
    }

    /**
     * Background check whether this user has neither evaluated nor closed the survey for this
     * class and business id. The result goes to needEvaluate, and the dialog opens at once if the
     * view is showing a summary page.
     */
    private void checkEvaluate() {
        if (!OCSRuntime.getInstance().getPlayerConfig().isEnableEvaluate()) {
            return;
        }

        // A business id of 0 means no survey; the config and this id are checked again in
        // onPageChanged.
        if (OCSManager.getInstance().getCurrentItem().mEvaluateBusinessId == 0) {
            return;
        }

        new BackgroundTask() {

            @Override
            public Object doInBackground() throws Exception {
                boolean flag = false;
                OCSItemEntity item = OCSManager.getInstance().getCurrentItem();
                if (item != null && !SatisfactionUtils.hasEvaluated(item.mUserID, item.mClassID + "", item.mEvaluateBusinessId + "")) {
                    if (!SatisfactionUtils.isEvaluateClosed(item.mUserID, item.mClassID + "", item.mEvaluateBusinessId + "")) {
                        flag = true;
                    }
                }
                return flag;
            }

            @Override
            public void onSuccess(Object object) {
                if (object != null && object instanceof Boolean) {
                    needEvaluate = (Boolean) object;

                    if (needEvaluate && isShown() && OCSManager.getInstance().isOnSummaryPage()) {
                        showFeedBackDialog();
                    }
                }

                super.onSuccess(object);
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
            }

        }.start();
    }

    /**
     * Opens the satisfaction dialog and pauses playback, but only for a studying or completed
     * lesson whose saved status is not 1. The dialog is built once, with the url from that first
     * call.
     */
    private void showFeedBackDialog() {
        boolean isStudy = OCSManager.getInstance().isStudyStatus();
        boolean isStudyStatus = OCSManager.getInstance().isCompleted();
        Logger2.d("SatisfactionUtils isStudyStatus = " + isStudy);
        if ((!isStudy && !isStudyStatus)) {
            return;
        }
        
        try {
            OCSItemEntity item = OCSManager.getInstance().getCurrentItem();

            if (item == null) {
                return;
            }

            String userId = item.mUserID;
            String classId = item.mClassID + "";
            String businessId = item.mEvaluateBusinessId + "";

            if (SatisfactionUtils.getEvaluateStatus(userId, classId, businessId) == 1) {
                return;
            }

            String url = SatisfactionUtils.getEvaluateUrl(userId, classId, businessId);

            if (feedBackDialog == null) {
                feedBackDialog = new OCSFeedBackDialog(context2, url, feedBackListener);
                // Closing the dialog always restarts playback, even if it was paused before.
                feedBackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // 对话框关闭后继续播放
                        PlaybackController.getInstance().start();
                    }
                });
            }

            feedBackDialog.setContentBackground(Color.WHITE);
            feedBackDialog.setExitIcon(R.drawable.ocs_btn_close_expand_selector);
            if (!feedBackDialog.isShowing()) {
                // 显示对话框并暂停播放
                feedBackDialog.show();
                PlaybackController.getInstance().pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches integer commands from the courseware, gestures and clicks. Commands not listed
     * fall through with no effect. Cases that read args expect the indices they use to be present.
     */
    @Override
    public void notifyCommand(int cmd, int[] args, Object object) {
        final OCSItemEntity item = OCSManager.getInstance().getCurrentItem();
        switch (cmd) {
            case 1000:
                // The tap only toggles the control bar when the config allows it.
                if (OCSRuntime.getInstance().getPlayerConfig().isClickToToggleControl() && controlView != null) {
                    controlView.toggleVisibility();
                }
                break;
            case 1002:
                // Play/pause is blocked while a popup is open, when OCSManager forbids toggling,
                // or when the current page is submitted.
                if (controlView != null && !(controlView.getShowingPopup() != null) && OCSManager.getInstance().canTogglePlay()
                        && !OCSManager.getInstance().isPageSubmitted(OCSManager.getInstance().getCurrentPageIndex())) {
                    if (OCSManager.getInstance().isOnQuestionPage()
                            && (!ExamRecord.getInstance().isCurrentAnswered() || !item.mPlayWhenQuestionPage)) {
                        // On a question page that blocks play, an answered question moves to the
                        // next page and an unanswered one shows the answer tip.
                        if (ExamRecord.getInstance().isCurrentAnswered()) {
                            PlaybackController.getInstance().nextPage();
                        } else {
                            QuestionTipHelper.showAnswerTip(getContext());
                        }
                    } else if (PlaybackController.getInstance().isPlaying()) {
                        PlaybackController.getInstance().pause();

                        PlaybackController.getInstance().playAction = 2;
                        ToastHelper.showToast(context2, R.string.ocs_tip_play_pause);
                    } else {
                        PlaybackController.getInstance().playAction = 1;
                        // Progress equal to the duration means playback finished; play then
                        // restarts from 0, at once unless page 0 is a pause page.
                        if (controlView != null && controlView.getProgress() == PlaybackController.getInstance().getDuration()) {
                            boolean shouldPause = OCSManager.getInstance().shouldPauseOnPage(0);
                            PlaybackController.getInstance().seekTo(0, !shouldPause);
                        } else {
                            PlaybackController.getInstance().start();
                        }
                    }
                }
                break;
            case 1004:
                if (playerCallback != null) {
                    playerCallback.onCompleteLearning(OCSManager.getInstance().getCurrentItem());
                }
                if (OCSManager.getInstance().getStudyRecord() != null) {
                    OCSManager.getInstance().getStudyRecord().setIsStudyCompleted(true);
                }
                break;
            case 1006: {
                // args[0] of 0 moves at once; null args or any other value waits 1500 ms.
                int delay = args != null && args[0] == 0 ? 0 : 1500;
                if (courseware != null) {
                    final int pageIndex = courseware.getCurrentPosition();
                    courseware.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int currentPage = courseware.getCurrentPosition();
                            // 延迟期间页面未变化时才继续
                            if (pageIndex == currentPage) {
                                boolean turnPage = OCSManager.getInstance().shouldTurnPage();
                                // An item that plays on question pages, when no page turn is due,
                                // resumes playback instead of turning the page.
                                if (item != null && item.mPlayWhenQuestionPage && !turnPage) {
                                    resumePlayback();
                                } else {
                                    courseware.setCurrentItem(currentPage + 1, true);
                                }
                            }
                        }
                    }, delay);
                }
                break;
            }
            case 1007:
                int totalScore, score, pageIndex;
                // args holds total score, score and page index, in that order.
                totalScore = args[0];
                score = args[1];
                pageIndex = args[2];

                if (playerCallback != null) {
                    playerCallback.onSubmitSummaryPage(OCSManager.getInstance().getCurrentItem(), totalScore, score, pageIndex);
                }
                break;
            case 1010:
                if (playerCallback != null) {
                    playerCallback.onRestudyBI(OCSManager.getInstance().getCurrentItem());
                }

                RecordManager.getInstance().stopRecord();
                // A Boolean false keeps the answers; true, null or a non-Boolean object (the cast
                // fails and is caught) clears them.
                if (object != null) {
                    try {
                        if ((Boolean) object) {
                            OCSManager.getInstance().clearAnswers();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        OCSManager.getInstance().clearAnswers();
                    }
                } else {
                    OCSManager.getInstance().clearAnswers();
                }
                // Restudy resets the item index, clears cached pages and seeks to 0 with immediate
                // play.
                OCSManager.getInstance().setCurrentIndex(0);
                if (courseware != null) {
                    courseware.resetCachePage();
                }
                PlaybackController.getInstance().seekTo(0, true);
                break;
            case 1011:
                restartPlayback();
                break;
            case 1012:
                // args[0] is a time in ms shown as progress against the controller's duration.
                int time = args[0];

                if (controlView != null) {
                    controlView.onProgressUpdate(time, PlaybackController.getInstance().getDuration());
                }
                break;
            case 1020:
                String content = (String) object;
                // args[0] is a flag passed to the alert with the note text in object.
                int flag = args[0];

                alertView.showNote(content, flag);
                break;
            case 1028:
                if (playerCallback != null) {
                    OCSItemEntity tempItem = OCSManager.getInstance().getCurrentItem();
                    playerCallback.onShowSummaryElement(tempItem);
                }
                break;
            case 1031:
                // Entering the summary page saves the position if the player is prepared.
                if (isPlayerPrepared()) {
                    saveCurrentPosition();
                }

                if (playerCallback != null) {
                    playerCallback.onEnterSummaryPage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Connecting shows loading only in online mode; the play button is hidden either way.
     */
    @Override
    public void onConnecting(VideoSource source) {
        if (OCSManager.getInstance().isOnlineMode()) {
            showLoadingState(R.string.ocs_player_state_connecting);
        }

        if (controlView != null) {
            controlView.hidePlayButton();
        }

        if (playerCallback != null) {
            playerCallback.onConnecting(OCSManager.getInstance().getCurrentItem());
        }
    }

    /**
     * Loading is hidden here only after a buffering end with network; otherwise onProgressChanged
     * hides it. Playback is paused again if the view is not shown or the guide is up.
     */
    @Override
    public void onPlayerPlaying(VideoSource source) {
        if (NetworkChecker.isAvailable(context2) && isStalled) {
            hideLoading();
        }

        hideErrorView();

        if (controlView != null) {
            controlView.onStartPlayback();
        }

        if (playerCallback != null) {
            playerCallback.onPlay(OCSManager.getInstance().getCurrentItem(), PlaybackController.getInstance().getDuration());
        }

        if (!this.isShown()) {
            pauseIfPlaying();
        }

        if (guideView != null && guideView.isShown()) {
            pauseIfPlaying();
        }

        showBarrageIfNeeded();
    }

    @Override
    public void onBufferingUpdate(VideoSource source, int percent) {
        // The buffered position uses the source duration; for 300000 ms at 40 percent it is
        // 120000. The control bar gets the same value from the controller's duration.
        bufferedPosition = (int) (source.getDuration() * percent / 100L);
        if (controlView != null) {
            controlView.setBufferProgress((int) (percent / 100.0f * PlaybackController.getInstance().getDuration()));
        }

        if (playerCallback != null) {
            playerCallback.onBufferingUpdate(OCSManager.getInstance().getCurrentItem(), percent);
        }
    }

    /**
     * Online buffering events: 701 starts the buffering UI, 702 ends it. Without network, a
     * position outside the buffered range becomes a network error.
     */
    @Override
    public void onInfoChanged(VideoSource source, int what, int extra) {
        if (OCSManager.getInstance().isOnlineMode()) {
            OCSItemEntity entity = OCSManager.getInstance().getCurrentItem();
            if (NetworkChecker.isAvailable(context2)) {
                // 701：开始缓冲，702：缓冲结束
                if (what == 701) {
                    // Buffering inside the range already buffered does not show loading.
                    if (!isInBufferedRange) {
                        showLoadingState(R.string.ocs_player_state_buffering);
                    }
                    isStalled = false;

                    // Stalls are reported only during normal playback, not while a seek is
                    // running.
                    if (seekDirection == 0) {
                        //缓冲统计：
                        BIReporter.onEvent("ocs_playback_stalling",
                                new String[]{"lessonId", "currentTime"},
                                new String[]{"" + entity.mLessonID, "" + source.getCurrentPosition()});
                    }
                } else if (what == 702) {
                    // A delayed buffering message from onPositionChanged is cancelled once
                    // buffering ends.
                    removeCallbacks(bufferingRunnable);
                    hideLoading();
                    // A seek left pending by the controller is replayed to the control bar
                    // progress, played at once unless that time is a pause point.
                    if (isShown() && PlaybackController.getInstance().isSeekPending()) {
                        int pos = 0;
                        if (controlView != null) {
                            pos = controlView.getProgress();
                        }

                        boolean seekImmediately = !OCSManager.getInstance().shouldPauseAt(pos);
                        PlaybackController.getInstance().seekTo(pos, seekImmediately);
                    }
                    isStalled = true;
                }
            } else if (!isInBufferedRange) {
                showError(OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
                if (playerCallback != null) {
                    playerCallback.onError(entity, OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
                }
            }
        }
    }

    /**
     * Runs after the media source is prepared. It sets the duration, start position and page,
     * updates control bar and host, seeks to the resume point and sets up the courseware. Then it
     * loads barrage, applies the saved speed and checks the lesson version.
     */
    @Override
    public void onPrepared(VideoSource source) {
        // An accepted offline rights failure stops here, before any UI is shown.
        if (offlineCheckTriggered) {
            pauseIfPlaying();
            showError(OCSPlayerErrors.RESOURCE_CHANGED_ERROR);
            return;
        }

        hideLoading();
        hideErrorView();

        ((View) controlView).setVisibility(VISIBLE);

        final OCSItemEntity entity = OCSManager.getInstance().getCurrentItem();
        final int duration = PlaybackController.getInstance().getDuration();
        // The duration is stored on OCSManager, where page logic can read it.
        OCSManager.getInstance().duration = duration;

        final int startPosition = getPlayPosition();
        int pageIndex = getCurrentPageIndex();

        if (controlView != null) {
            int pageCount = OCSManager.getInstance().getPageCount();
            controlView.onLessonLoaded(entity, startPosition, duration);
            controlView.onPageUpdated(pageIndex, pageCount);
        }

        if (playerCallback != null) {
            playerCallback.onInitialized(entity);
        }

        if (startPosition > 0) {
            // Progress resumes when OCSManager allows it or the page was already answered. A page
            // that pauses sets suppressPageSwitch and the seek does not play at once; without that
            // permission playback goes back to 0 and navigation restarts.
            if (OCSManager.getInstance().canResumeProgress() || ExamRecord.getInstance().isAnsweredPage(pageIndex)) {
                suppressPageSwitch = OCSManager.getInstance().shouldPauseOnPage(pageIndex);
                if (OCSManager.getInstance().isAutoPlay()) {
                    seekTo(startPosition, !suppressPageSwitch);
                }
            } else {
                if (OCSManager.getInstance().isAutoPlay()) {
                    seekTo(0, false);
                }
                PageNavigator.getInstance().restart();
            }
        }

        if (courseware != null) {
            // The pager is built at the start page without animation; a start at 0 or below resets
            // courseware progress on the next UI pass.
            courseware.setupAdapter(pageIndex);
            courseware.setCurrentItem(pageIndex, false, false);
            this.post(new Runnable() {
                @Override
                public void run() {
                    if (startPosition <= 0) {
                        courseware.onProgressChanged(0, duration);
                    }
                }
            });
        }

        if (OCSRuntime.getInstance().getPlayerConfig().isBarrageOn()) {
            loadBarrage();
        }

        if (source != null) {
            // Speed comes from the saved global preference, default 1.0, and is only set when a
            // source exists.
            float playSpeed = StudyRecorder.getFloat("ocs_global_speed", 1.0f);
            PlaybackController.getInstance().setSpeed(playSpeed);
        }

        // Ends a retry started from the error view.
        pendingSeek = false;

        updateLastVersionTag();

        if (NetworkChecker.isAvailable(context2) && OCSManager.getInstance().isOnlineMode()) {
            fetchBusinessData(entity);
        }
    }

    /**
     * Once per BI session, compares the lesson's version values: versionName above 1.6 (e.g. 2.0)
     * opens the blocking upgrade dialog; otherwise a positive versionCode (e.g. 0.5) opens the
     * light tip. Both 0 means nothing is shown.
     */
    private void updateLastVersionTag() {
        if (OCSManager.getInstance().getLessonInfo() == null) {
            return;
        }

        if (BIReporter.sessionId.equals(lastVersionTag)) {
            return;
        }

        lastVersionTag = BIReporter.sessionId;

        double minCode = OCSManager.getInstance().getLessonInfo().getVersionCode();
        double maxCode = OCSManager.getInstance().getLessonInfo().getVersionName();
        if (maxCode == 0 && minCode == 0) {
            return;
        }

        if (maxCode > 1.6f) {
            showHeavyTipsDialog();
            return;
        }

        if (minCode > 0) {
            showLightTipsDialog();
            return;
        }
    }

    /**
     * Pauses playback and shows a tip whose button resumes it.
     */
    private void showLightTipsDialog() {
        PlaybackController.getInstance().pause();
        lightTipsDialog = ToastHelper.showTipsDialog(context2,
                getResources().getString(R.string.ocs_xml_light_tips_title),
                getResources().getString(R.string.ocs_xml_light_tips_cancel),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PlaybackController.getInstance().start();
                        lightTipsDialog.dismiss();
                    }
                });
    }

    /**
     * Pauses playback; the cancel button resumes, and confirm opens the app store page for this
     * package as a new task, with a toast if no store can handle it.
     */
    private void showHeavyTipsDialog() {
        PlaybackController.getInstance().pause();
        heavyTipsDialog = ToastHelper.showChoiceDialog(context2, 
                getResources().getString(R.string.ocs_xml_heavy_tips_title),
                getResources().getString(R.string.ocs_xml_heavy_tips_cancel),
                getResources().getString(R.string.ocs_xml_heavy_tips_confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlaybackController.getInstance().start();
                        heavyTipsDialog.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Uri uri = Uri.parse("market://details?id=" + context2.getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context2.startActivity(intent);
                        } catch (Exception e) {
                            ToastUtils.show(context2, "您的手机没有安装Android应用市场");
                            e.printStackTrace();
                        }
                        heavyTipsDialog.dismiss();
                    }
                });
    }

    /**
     * Loads barrage data for the current item. Version "3" items, with network and a sign
     * provider, first get a new user sign for the barrage business id. A non-numeric user id is
     * skipped and the load goes on.
     */
    private void loadBarrage() {
        new BackgroundTask() {

            @Override
            public Object doInBackground() {
                OCSItemEntity entity = OCSManager.getInstance().getCurrentItem();
                if (OCSRuntime.getInstance().userSignProvider != null && NetworkChecker.isAvailable(context2) && entity.mVersion.equals("3")) {
                    String userSign = OCSRuntime.getInstance().userSignProvider.getUserSign(entity.mUserID, entity.mXTenantID, entity.mBarrageBusinessId);
                    if (!TextUtils.isEmpty(userSign)) {
                        // The new sign is written into the current item, so later requests use it
                        // too.
                        OCSManager.getInstance().getCurrentItem().mXUserSign = userSign;
                    }
                }

                return null;
            }

            @Override
            public void onSuccess(Object object) {
                OCSItemEntity entity = OCSManager.getInstance().getCurrentItem();
                bulletHellView.init(entity.mXUserSign, entity.mXTenantID, entity.mBarrageBusinessId);
                try {
                    bulletHellView.setUserId(Long.parseLong(entity.mUserID));
                } catch (NumberFormatException e) {

                }
                bulletHellView.load();
            }

        }.start();
    }

    /**
     * Delayed buffering message, removed when buffering ends, on reset and on release.
     */
    private Runnable bufferingRunnable = new Runnable() {
        @Override
        public void run() {
            showLoadingState(R.string.ocs_player_state_buffering);
        }
    };

    /**
     * Called when a seek is requested. It records the direction, checks the target against the
     * buffered range and shows buffering or a network error, then reports the seek and moves the
     * barrage.
     */
    @Override
    public void onPositionChanged(VideoSource source, int position) {
        int currentPosition = PlaybackController.getInstance().getCurrentPosition();
        seekDirection = (position > currentPosition) ? 1 : -1;

        if (OCSManager.getInstance().isOnlineMode()) {
            // With current 10000 and buffered 60000, a target of 30000 is in range and shows
            // nothing; 90000 is not. Backward seeks are never in range.
            isInBufferedRange = position >= currentPosition && position <= bufferedPosition;
            if (!isInBufferedRange) {
                isStalled = false;
                if (NetworkChecker.isAvailable(context2)) {
                    // If the controller is already buffering, the message waits 300 ms; it is
                    // cancelled when buffering ends (702).
                    if (PlaybackController.getInstance().isBuffering()) {
                        postDelayed(bufferingRunnable, 300);
                    } else {
                        showLoadingState(R.string.ocs_player_state_buffering);
                    }
                } else {
                    showError(OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
                    if (playerCallback != null) {
                        playerCallback.onError(OCSManager.getInstance().getCurrentItem(), OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
                    }
                }
            }
        }

        //拖动进度条
        int duration = PlaybackController.getInstance().getDuration();

        BIReporter.onEvent("10000113", new String[]
                        {"currentTime", "duration"},
                new String[]
                        {"" + position, "" + duration});
        // A target below 0 or past the duration is reported again as a separate event.
        if (position < 0 || position > duration) {
            BIReporter.onEvent("10000115", new String[]
                            {"currentTime", "duration"},
                    new String[]
                            {"" + position, "" + duration});
        }

        updateBarrageTime((long) position);
    }

    /**
     * Finishes a seek: updates the control bar and courseware to the page for the new time, unless
     * suppressPageSwitch asks to keep the current page once.
     */
    @Override
    public void onSeekComplete(VideoSource source, int postion) {
        int seekPageIndex = OCSManager.getInstance().getCurrentPageIndex();
        int pageCount = OCSManager.getInstance().getPageCount();
        if (suppressPageSwitch) {
            suppressPageSwitch = false;
            
            if (controlView != null) {
                controlView.onPositionChanged(postion);
                controlView.onPageUpdated(seekPageIndex, pageCount);
            }
            return;
        }

        // The page lookup is told whether the seek went forward, so a time on a page boundary can
        // pick a different page depending on direction.
        int pageIndex = OCSManager.getInstance().getPageIndex(postion, seekDirection == 1);

        if (controlView != null) {
            controlView.onPositionChanged(postion);
            if (pageIndex != seekPageIndex) {
                controlView.onPageUpdated(pageIndex, pageCount);
            }
        }
        
        if (courseware != null) {
            courseware.updateTimer(postion);
            // The pager moves only when it shows a different page.
            if (courseware.getCurrentPosition() != pageIndex) {
                courseware.setCurrentItem(pageIndex, false, false);
            }
        }
        
        if (guideView != null && guideView.isShown()) {
            pauseIfPlaying();
        }
        
        //拖动进度条
        int duration = PlaybackController.getInstance().getDuration();
        int istartTime = PlaybackController.getInstance().getCurrentPosition();

        BIReporter.onEvent("10000114",
                new String[]{"currentTime", "duration"},
                new String[]{"" + istartTime, "" + duration});
        // Back to 0, so stall reporting resumes.
        seekDirection = 0;
    }

    /**
     * Shows the error, tells control bar and host, tracks and reports it and pauses barrage.
     * Online player or unexpected errors with network also cache m3u8 template data. Returns
     * false.
     */
    @Override
    public boolean onPlayerError(OCSPlayerErrors error) {
        showError(error);

        if (controlView != null) {
            controlView.onError(error);
        }

        OCSItemEntity entity = OCSManager.getInstance().getCurrentItem();
        if (playerCallback != null) {
            playerCallback.onError(entity, error);
        }

        if (entity != null) {
            String lessonId = entity.mLessonID + "";
            ErrorTracker.getInstance().track(lessonId, ErrorTracker.Type.Play.value(), "", OCSManager.getInstance().isOnlineMode() ? "1" : "2");

            BIReporter.onEvent("10000109", new String[]
                            {"lessonId", "errorData"},
                    new String[]
                            {entity.mLessonID + "", error.toString()});

            BIReporter.onEvent("ocs_player_error", new String[]
                            {"lessonId", "tenantId", "userSign", "errorInfo"},
                    new String[]
                            {entity.mLessonID + "", entity.mXTenantID, entity.mXUserSign, error.toString()});
        }

        pauseBarrage();

        if (NetworkChecker.isAvailable(context2) && OCSManager.getInstance().isOnlineMode()
                && (error == OCSPlayerErrors.PLAYER_ERROR
                || error == OCSPlayerErrors.UNEXPECTED_ERROR)) {
            cacheM3u8Files();
        }

        return false;
    }

    @Override
    public void onStopped() {
        // Loading is hidden only with network and when no new lesson is loading.
        if (NetworkChecker.isAvailable(context2) && !isLoadingNewLesson){
            hideLoading();
        }

        if (controlView != null) {
            controlView.onPlayStopped();
        }

        pauseBarrage();
    }

    /**
     * The final progress is saved as is; the continue dialog is offered when another item follows.
     */
    @Override
    public void onComplete() {
        if (controlView != null) {
            controlView.onComplete();
            // saveCurrentPosition would turn a full progress into 0; this direct save keeps it.
            OCSManager.getInstance().savePlayPosition(controlView.getProgress());
        }
        if (playerCallback != null) {
            playerCallback.onComplete(OCSManager.getInstance().getCurrentItem(), PlaybackController.getInstance().getDuration());
        }

        showContinueDialog();
    }

    @Override
    public void onPause() {
        // Loading stays up while buffering has not ended or a new lesson is loading.
        if (NetworkChecker.isAvailable(context2) && isStalled && !isLoadingNewLesson){
            hideLoading();
        }

        if (controlView != null) {
            controlView.onPause();
        }

        if (courseware != null) {
            courseware.pauseCurrentPage();
        }

        if (playerCallback != null) {
            playerCallback.onPause(OCSManager.getInstance().getCurrentItem(), 
                    PlaybackController.getInstance().getCurrentPosition(), 
                    PlaybackController.getInstance().getDuration());
        }

        pauseBarrage();
    }

    /**
     * Forwards progress and moves the page forward as time passes. It never moves back, and moves
     * at most one page per update when more than one is skipped: current 2 with time on page 5
     * goes to 3, then 4, then 5.
     */
    @Override
    public void onProgressChanged(int progress, int secProgress) {
        // The first progress during playback removes any loading view still showing.
        if (PlaybackController.getInstance().isPlaying() && loadingContainer.getVisibility() == View.VISIBLE) {
            hideLoading();
        }

        if (controlView != null) {
            controlView.onProgressUpdate(progress, secProgress);
        }

        OCSItemEntity entity = OCSManager.getInstance().getCurrentItem();
        // 跳转到指定页面
        int currentPage = OCSManager.getInstance().getCurrentPageIndex();
        int pageCount = OCSManager.getInstance().getPageCount();

        if (playerCallback != null) {
            playerCallback.onProgressChanged(entity, progress, secProgress);
        }

        // Out-of-range pages, e.g. before a lesson is parsed, stop here.
        if (currentPage < 0 || currentPage > pageCount - 1) {
            return;
        }

        if (suppressPageSwitch) {
            return;
        }

        int seekPage = OCSManager.getInstance().getPageIndexByTime(progress);

        if (currentPage < seekPage) {
            if (currentPage < seekPage - 1) {
                currentPage = currentPage + 1;
                int startTime = OCSManager.getInstance().getPageTime(currentPage).startTime;
            } else {
                currentPage = seekPage;
            }

            if (controlView != null) {
                controlView.onPageUpdated(currentPage, pageCount);
            }

            if (courseware != null) {
                courseware.setCurrentItem(currentPage, false);
            }
        }
    }

    /**
     * Stops playback within the last 50 ms of a page that is not an unanswered question page: end
     * 20000 at 19970 leaves 30 ms and pauses; 19900 leaves 100 and does not.
     */
    @Override
    public void onDurationUpdate(int pos, int duration) {
        int pageIndex = OCSManager.getInstance().getCurrentPageIndex();
        OCSPageTime pageTime = OCSManager.getInstance().getPageTime(pageIndex);
        PageInfo pageInfo = OCSManager.getInstance().getPageInfo(pageIndex);
        
        if (courseware != null) {
            // Courseware progress is updated before the page checks, even when page data is
            // missing.
            courseware.onProgressChanged(pos, duration);
        }

        if (pageTime == null || pageInfo == null) {
            return;
        }

        boolean isQuestionPage = OCSManager.getInstance().isQuestionPage(pageInfo);
        boolean isSubmited = OCSManager.getInstance().isPageSubmitted(pageIndex);
        // A position already past the page end gives a negative gap and does not pause.
        if ((isQuestionPage && !isSubmited) || pageTime.endTime - pos < 0 || pageTime.endTime - pos > 50) {
            return;
        }

        // 非题目页或已提交，接近页尾时暂停
        PlaybackController.getInstance().pause();
        
        // The toast explains the stop after the pause.
        ToastHelper.showToast(getContext(), getResources().getString(R.string.ocs_prohibit_msg));
    }

    /**
     * A prepared barrage is hidden now; otherwise the request is remembered for its prepared
     * callback.
     */
    public void suspendBarrage() {
        if (bulletHellView != null) {
            if (bulletHellView.isPrepared()) {
                bulletHellView.hide();
            } else {
                barrageHidden = true;
            }
        }
    }

    /**
     * Clears a pending suspend and shows the barrage at once.
     */
    public void resumeBarrage() {
        barrageHidden = false;
        if (bulletHellView != null) {
            bulletHellView.show();
        }
    }

    /**
     * Shows the user name as the breathing watermark when the config enables it; it is positioned
     * on the next UI pass, when width and height are known.
     */
    private void updateBreathingWatermark() {
        if (OCSManager.getInstance().getCurrentItem() == null) {
            return;
        }

        if (!OCSRuntime.getInstance().getPlayerConfig().isShowBreathingWatermark()) {
            return;
        }

        String name = OCSManager.getInstance().getCurrentItem().mUserName;
        if (TextUtils.isEmpty(name)) {
            return;
        }

        breathingText.setText(name);
        post(new Runnable() {

            @Override
            public void run() {
                breathingText.show(getWidth(), getHeight());
            }
        });
    }

    /**
     * Sets up the security watermark with the user name when twill or marquee marks are enabled;
     * nothing is shown for an empty name.
     */
    private void updateSecurityWatermark() {
        if (OCSManager.getInstance().getCurrentItem() == null) {
            return;
        }
        if(!OCSRuntime.getInstance().getPlayerConfig().isShowTwillWatermark() &&
                !OCSRuntime.getInstance().getPlayerConfig().isShowMarqueeWatermark()){
            return;
        }
        String uName = OCSManager.getInstance().getCurrentItem().mUserName;
        if (!TextUtils.isEmpty(uName)) {
            securityView.setText(uName);
        } else {
            //用户名为空不需要
            return;
        }

        if (securityView == null) {
            return;
        }

        // The previous watermark is reset before the new mode is applied.
        securityView.reset();
        SecurityView.SecurityStyle style = new SecurityView.SecurityStyle();
        // 3：斜纹加跑马灯，2：斜纹，1：跑马灯
        if(OCSRuntime.getInstance().getPlayerConfig().isShowTwillWatermark() &&
                OCSRuntime.getInstance().getPlayerConfig().isShowMarqueeWatermark()){
            securityView.setUp(3, style);
        } else if (OCSRuntime.getInstance().getPlayerConfig().isShowTwillWatermark()) {
            securityView.setUp(2, style);
        } else if(OCSRuntime.getInstance().getPlayerConfig().isShowMarqueeWatermark()){
            securityView.setUp(1, style);
        }
        // The watermark is only shown on API 16 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            securityView.show();
        }
    }

    @Override
    public void enableSensorRotation(boolean enabled) {
        // 控制栏预览打开时不自动旋转
        if (controlView != null && (controlView.getShowingPopup() != null)) {
            return;
        }
        super.enableSensorRotation(enabled);
    }

    /**
     * False when no player exists yet.
     */
    public boolean isPlayerPrepared() {
        if (PlaybackController.getInstance().getPlayer() == null) {
            return false;
        }
        return PlaybackController.getInstance().getPlayer().isPrepared();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Every touch is fed to the gesture detector and consumed, so touches reaching this view do
     * not pass to views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Caches template data for the first m3u8 of the courseware: a template url gets its own
     * template folder keyed by template id, any other url uses the default folder for the media
     * host. It does nothing without m3u8 entries.
     */
    private void cacheM3u8Files() {
        CoursewareModel courseware = OCSManager.getInstance().getCourseware();

        if (courseware == null || courseware.m3u8s == null || courseware.m3u8s.size() == 0) {
            return;
        }

        if(UrlUtils.isTemplateUrl(courseware.m3u8s.get(0).url)){
            String templateId = M3u8TemplateCache.getTemplateId(courseware.m3u8s.get(0).url);

            M3u8TemplateCache.getInstance().createTemplateDir(M3u8TemplateCache.getInstance().getTemplateDir(templateId));

            M3u8TemplateCache.getInstance().cacheTemplate(courseware.coursewareId + "", templateId, courseware.m3u8s.get(0).url);
        }else{
            M3u8TemplateCache.getInstance().createDefaultTemplateDir(PathUtils.getHost(HostType.MEDIA));

            M3u8TemplateCache.getInstance().cacheTemplate(courseware.coursewareId + "", PathUtils.getHost(HostType.MEDIA), "");
        }
    }
}
