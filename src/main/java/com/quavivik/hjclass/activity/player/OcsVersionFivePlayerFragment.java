/*
 * Hosts the version-5 OCS lesson player inside a fragment. It adds class-only tools around the
 * video: note and question panels, picture and text notes, and lesson download. newInstance packs
 * the lesson item and flags into arguments, which setArguments parses into fields at once.
 * onCreateView then builds the player view, its config and the shared UI config, and starts
 * playback or shows the non-Wi-Fi prompt. Several boolean flags link pausing when a popup or
 * second page opens with resuming when the user comes back. Receivers, the download listener and
 * EventBus are registered in onActivityCreated and removed in onDestroy, so the two must stay
 * paired.
 */
package com.quavivik.hjclass.activity.player;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseFragment;
import com.quavivik.hjclass.model.ClassDownloadModel;
import com.quavivik.hjclass.network.model.OcsItemEntityWrapper;
import com.quavivik.hjclass.network.model.WatermarkBean;
import com.quavivik.hjclass.ocslessondetail.DataBridge;
import com.quavivik.hjclass.player.MyPlayerCallback;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.VerticalOcsPlayerController;
import com.quavivik.note.NoteEditActivity;
import com.quavivik.note.NotePicEditActivity;
import com.quavivik.note.fragment.PlayerNoteIndexFragment;
import com.quavivik.note.question.QuestionIndexFragment;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.ocs.playv5.widget.OCSPlayerControlView;
import com.quavivik.ocs.playv5.widget.OCSPlayerView;

import o.AccountManager2;
import o.AppLogger;
import core.BitmapLoader;
import o.BitmapUtils;
import o.ClassDownloadHelper;
import o.ClassHomepageUtils;
import o.ClassStateStore;
import common.ControlViewListener;
import o.DisplayUtils;
import o.DownloadManager;
import o.LessonDownloadManager;
import core.LayoutParamsFactory;
import o.NetworkUtils2;
import o.PlayRequestEvent;
import o.ScreenshotCallback;
import o.WechatGroupManager;

import common.GotoDetailListener;
import common.LessonRestudyEvent;
import common.PlayerInitializedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * OCS播放.5.0
 *
 */
public class OcsVersionFivePlayerFragment extends BaseFragment implements GotoDetailListener {

    private static final String TAG = OcsVersionFivePlayerFragment.class.getSimpleName();

    /**
     * Bundle keys written by both newInstance overloads and read back in setArguments. The class
     * and lesson ids use literal keys instead, so any key change has to be made on both sides.
     */
    private static final String IS_HORIZONTAL = "IS_HORIZONTAL";

    private static final String KEY_SOURCE = "KEY_SOURCE";

    private static final String OCS_ITEM_ENTITY_KEY = "OCS_ITEM_ENTITY_KEY";

    private OCSPlayerView ocsPlayerView;
    /**
     * Anchor for the note popup. It is assigned only in onTopRightLayoutConfig, which returns
     * early when ocsNoClass is set.
     */
    private View mBtnNote;
    private TextView tvTip;

    /**
     * Built lazily on the first showNotePopWindow call and reused afterwards, so its listeners are
     * wired only once.
     */
    private PopupWindow notePopupWindow;

    /**
     * Message codes posted by screenshot when a dialog is showing and handled in
     * handleBaseMessage.
     */
    private static final int NOTE_PIC = 101;
    private static final int NOTE_PIC_FAIL = 102;

    /**
     * The child fragments are added to frag_content once, then shown and hidden instead of being
     * re-added.
     */
    private PlayerNoteIndexFragment noteListFragment;
    private QuestionIndexFragment questionFragment;
    private LinearLayout fragmentContainer;

    /**
     * Set to true just before the popup is dismissed, so onDismiss leaves the player paused.
     * onDismiss resets it to false, so an outside tap later still resumes playback.
     */
    private boolean needPausePlayerWhenPPWindowDismiss; // 弹出二级页面时是否需要暂停播放
    /**
     * Holds isPlaying() from before a note activity starts; onResume consumes it and resumes only
     * if it was true.
     */
    private boolean needResumePlayerBackFromActivity; // 二级页面返回时是否需要前台播放
    /**
     * Holds isPlaying() from before the note or question panel opens; noteListBack consumes it.
     */
    private boolean needResumePlayerBackFromFragment; // 二级录页面返回时是否需要前台播放

    /**
     * The item currently loaded; play replaces it, and PlayRequestEvent replays it.
     */
    private OCSItemEntity ocsItemEntity;
    private String classId;
    private String realLessonId;
    private String source;
    private int playType;

    /**
     * True when classId is exactly "0". It removes the note, question and download controls and
     * passes an empty class id to the player callback.
     */
    private boolean ocsNoClass;

    /**
     * The lesson item is stored as a Serializable. Because setArguments is overridden, the fields
     * are filled as soon as this returns.
     */
    public static OcsVersionFivePlayerFragment newInstance(OCSItemEntity ocsItemEntity
            , String classId
            , String realLessonId
            , boolean isHorizontal//是否播放器横竖屏
            , String source) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(OCS_ITEM_ENTITY_KEY, ocsItemEntity); // key lesson item
        bundle.putString("classId", classId);
        bundle.putString("lessonId", realLessonId);
        bundle.putString(KEY_SOURCE, source);
        bundle.putBoolean(IS_HORIZONTAL, isHorizontal);

        OcsVersionFivePlayerFragment fragment = new OcsVersionFivePlayerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 可指定是否垂直播放
     */
    public static OcsVersionFivePlayerFragment newInstance(OCSItemEntity ocsItemEntity
            , String classId
            , String realLessonId
            , boolean isHorizontal//是否播放器横竖屏
            , boolean mHideBackAndTitle
            , String source) {
        // Same as the first overload, but also stores the flag that initOcsPlayerView receives as
        // isVertical. When true, that flag selects VerticalOcsPlayerController over the player's
        // built-in control view.
        Bundle bundle = new Bundle();
        bundle.putSerializable(OCS_ITEM_ENTITY_KEY, ocsItemEntity); // key lesson item
        bundle.putString("classId", classId);
        bundle.putString("lessonId", realLessonId);
        bundle.putString(KEY_SOURCE, source);
        bundle.putBoolean(IS_HORIZONTAL, isHorizontal);
        bundle.putBoolean(HIDE_BACK_AND_TITLE, mHideBackAndTitle);

        OcsVersionFivePlayerFragment fragment = new OcsVersionFivePlayerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Horizontal resumes the barrage; otherwise the barrage is suspended and any open note or
     * question panel is hidden. The isHorizontal field is not changed here.
     */
    public void setHorizontal(boolean isHorizontal) {
        if (isHorizontal) {
            showBulletHell();
        } else {
            hideBulletHell();
        }
        if (!isHorizontal) {
            hideFragment();
        }
    }

    /**
     * 是否横竖屏切换
     */
    private boolean isHorizontal;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done before registerReceivers, so the base handler exists before any broadcast or event
        // can lead to showToast or a screenshot message.
        createBaseHandler();
        registerReceivers();
    }

    /**
     * Receivers are removed before the player is released, so no broadcast or event reaches a
     * released player.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver();
        pausePlayer();
        releasePlayer();
        // Forcing this flag to true makes the popup dismissal in hideNotePopWindow skip
        // resumePlayer during teardown.
        needPausePlayerWhenPPWindowDismiss = true;
        hideNotePopWindow();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when playback was running before a note editor activity was opened.
        if (needResumePlayerBackFromActivity) {
            needResumePlayerBackFromActivity = false;
            resumePlayer();
        }
        // Any stored download record for this user, class and lesson dims the download button to
        // half opacity, whatever its status.
        ClassDownloadModel model = ClassDownloadHelper.getDownloadModel(AccountManager2.getUserId(), classId, realLessonId);
        if (model != null) {
            mBtnDownload.setAlpha(0.5f);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reapplies the full-screen window flags and the custom top controls after a rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLogger.d(TAG, "onConfigurationChanged");
        setOrientation();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_for_five, null);
        fragmentContainer = view.findViewById(R.id.frag_content);
        ocsPlayerView = view.findViewById(R.id.ocsplayer_view);
        tvTip = view.findViewById(R.id.tv_tip_player_fragment);
        // The hide-back-and-title argument doubles as the vertical-controller switch.
        initOcsPlayerView(ocsPlayerView, mHideBackAndTitle);
        // In horizontal mode the WeChat group entry is suppressed and the player is put into its
        // idle state.
        if (WechatGroupManager.getInstance().shouldShowEntry() && isHorizontal) {
            WechatGroupManager.getInstance().hideEntry();
            ocsPlayerView.onIdle();
        }
        // An online item off Wi-Fi, before the first non-Wi-Fi dialog has been handled, goes
        // through netChangedHandle instead of starting. With no network at all, that path only
        // hides the dialog and nothing plays here. Otherwise playback starts with the toast
        // enabled.
        if (ocsItemEntity != null) {
            if (ocsItemEntity.mIsOnline && !NetworkUtils2.isWifi(MainApplication.getContext()) && MainApplication.isFirstShowNotWifiDialog) {
                initNetStatusTips();
            } else {
                play(ocsItemEntity);
            }
        }
        setOrientation();
        return view;
    }

    /**
     * 打开播放器
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayRequestEvent playRequestEvent) {
        // This reads as (event != null && isHorizontal) || ocsNoClass. So for a class id of "0"
        // the current item replays even in portrait, and even for a null event.
        if (playRequestEvent != null && isHorizontal || ocsNoClass) {
            play(ocsItemEntity);
        }
    }

    /**
     * 重新学习
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LessonRestudyEvent replayClickEvent) {
        // Only records an analytics event tagged with this fragment's source; playback is not
        // restarted here.
        if (replayClickEvent != null) {
            BIUtils.trackEvent(MainApplication.getContext(), "onclick_app_ocsplayer_playlesson"
                    , new String[]{"source", "type"}
                    , new String[]{source, "重新学习"});
        }
    }

    /**
     * 播放器初始化完毕
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayerInitializedEvent playerReadyEvent) {
        AppLogger.i("aaa", "播放器初始化完毕");
        // Uses the toast flag from the last play call. Online off Wi-Fi, once the first-time
        // dialog is done, gives the not-Wi-Fi tip; any other online case gives the Wi-Fi tip;
        // offline items give the offline tip.
        if (playerReadyEvent != null && ocsItemEntity != null) {
            if (showToast) {
                if (ocsItemEntity.mIsOnline) {
                    if (!NetworkUtils2.isWifi(MainApplication.getContext()) && !MainApplication.isFirstShowNotWifiDialog) {
                        showToast(getString(R.string.hjclass_ocs_toast_not_wifi));
                    } else {
                        showToast(getString(R.string.ocs_lesson_online_wifi_play_tips));
                    }
                } else {
                    showToast(getString(R.string.ocs_lesson_offline_play_tips));
                }
            }
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Parsing here rather than in onCreate means the fields are ready before onCreateView. A
        // missing boolean reads as false.
        ocsItemEntity = (OCSItemEntity) args.getSerializable(OCS_ITEM_ENTITY_KEY);
        classId = args.getString("classId");
        realLessonId = args.getString("lessonId");
        source = args.getString(KEY_SOURCE);
        isHorizontal = args.getBoolean(IS_HORIZONTAL);
        mHideBackAndTitle = args.getBoolean(HIDE_BACK_AND_TITLE, false);

        // For example, classId "0" gives ocsNoClass true; null or any other id gives false.
        ocsNoClass = "0".equals(classId);
    }

    /**
     * Navigation callbacks required by GotoDetailListener; this fragment takes no action on them.
     */
    @Override
    public void gotoDetail(String id, boolean flag) {
    }

    @Override
    public void gotoSearchFragment() {
    }

    /**
     * The config has to exist before setPlayerConfig. Both the control view and the player get the
     * same cached UI config instance, so customControlView and the buttons are created from a
     * single object.
     */
    private void initOcsPlayerView(OCSPlayerView ocsPlayerView, boolean isVertical) {
        initOcsPlayerConfig();
        if (ocsNoClass) {
            mPlayerCallback = new MyPlayerCallback("", realLessonId);
        } else {
            mPlayerCallback = new MyPlayerCallback(classId, realLessonId);
        }
        ocsPlayerView.setPlayerConfig(ocsPlayerConfig);
        ocsPlayerView.setPlayerCallback(mPlayerCallback);

        OCSPlayerControlView ocsPlayerControlView;

        if (isVertical) {
            ocsPlayerControlView = new VerticalOcsPlayerController(getActivity());
        } else {
            ocsPlayerControlView = (OCSPlayerControlView) ocsPlayerView.getControlView();
        }
        ocsPlayerControlView.setUIConfig(getOcsPlayerUIConfig());
        ocsPlayerView.setUIConfig(getOcsPlayerUIConfig());
        ocsPlayerControlView.setControlViewListener(controlViewListener);
        ocsPlayerView.setControlView(ocsPlayerControlView);
        // Portrait setups start with the barrage suspended; setHorizontal or showBulletHell can
        // resume it.
        if (!isHorizontal) {
            ocsPlayerView.suspendBarrage();
        }
    }

    /**
     * 初始化播放器配置
     */
    private void initOcsPlayerConfig() {
        // Subtitle-word and barrage settings are stored per account and class. Selected words are
        // on unless the stored state maps to "unknow".
        String accountId = AccountManager2.getUserId();
        String type = ClassHomepageUtils.getSelectedWordState(ClassStateStore.getPlayerState(accountId, classId));
        boolean isShowBarrage = ClassStateStore.isBarrageEnabled(accountId, classId);
        ocsPlayerConfig = new OCSPlayerConfig();
        // The keep-screen-on flag follows the default value of a freshly created config.
        if (ocsPlayerConfig.isScreenAlwaysOn()) {
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        ocsPlayerConfig.setSelectedWordOn(!"unknow".equals(type));
        ocsPlayerConfig.setBarrageOn(isShowBarrage);
    }

    private void setOrientation() {
        // Landscape turns on full screen and shows the note and question buttons; portrait does
        // the reverse. customControlView stays null when ocsNoClass is set or before the UI config
        // has run.
        if (LayoutParamsFactory.isLandscape()) {
            addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            if (customControlView != null) {
                customControlView.setVisibility(View.VISIBLE);
            }
        } else {
            addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (customControlView != null) {
                customControlView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Quietly does nothing when the fragment is detached, the activity is finishing or it has no
     * window; clearFlags follows the same rule.
     */
    private void addFlags(int flags) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        window.addFlags(flags);
    }

    private void clearFlags(int flags) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        window.clearFlags(flags);
    }

    /**
     * A null item is ignored. The item and toast flag are stored even when the view does not exist
     * yet, so a later PlayRequestEvent can play it.
     */
    public void play(OCSItemEntity item, boolean showToast) {
        if (item == null) {
            return;
        }
        this.showToast = showToast;
        ocsItemEntity = item;
        if (ocsPlayerView != null) {
            // Version "3" items use a 985:625 frame, for example 985 px wide and 625 px high;
            // every other version uses 16:9.
            if ("3".equalsIgnoreCase(item.mVersion)) {
                ocsPlayerView.setAspectRatio(985, 625);
            } else {
                ocsPlayerView.setAspectRatio(16, 9);
            }
            ocsPlayerView.reset();
            // A wrapper with no watermark data turns on all three watermarks. A plain
            // OCSItemEntity leaves the values from the previous play untouched.
            if (item instanceof OcsItemEntityWrapper) {
                WatermarkBean watermarkBean = ((OcsItemEntityWrapper) item).mWatermarkBean;
                if (watermarkBean != null) {
                    ocsPlayerConfig.setShowTwillWatermark(watermarkBean.twillWatermark);
                    ocsPlayerConfig.setShowMarqueeWatermark(watermarkBean.marqueeWatermark);
                    ocsPlayerConfig.setShowBreathingWatermark(watermarkBean.breathingWatermark);
                } else {
                    ocsPlayerConfig.setShowTwillWatermark(true);
                    ocsPlayerConfig.setShowMarqueeWatermark(true);
                    ocsPlayerConfig.setShowBreathingWatermark(true);
                }
            }
            // Applied again after the watermark changes so that this item's playback uses them.
            ocsPlayerView.setPlayerConfig(ocsPlayerConfig);
            ocsPlayerView.play(item);
            BIUtils.trackEvent(MainApplication.getContext(), "onclick_app_myClass_playlesson"
                    , new String[]{"lessonId", "source", "type"}
                    , new String[]{String.valueOf(item.mLessonID), source, "开始播放"});
        }
    }

    /**
     * Plays with the start-of-playback toast enabled.
     */
    public void play(OCSItemEntity item) {
        play(item, true);
    }

    private LinearLayout customControlView;

    private OCSPlayerUIConfig ocsPlayerHorizontalUIConfig;

    /**
     * Created once and cached. isShowFullScreenBtn is fixed from isHorizontal at first creation.
     * The player view calls the three layout hooks, which fill customControlView, mBtnNote and
     * mBtnDownload.
     */
    public OCSPlayerUIConfig getOcsPlayerUIConfig() {
        if (ocsPlayerHorizontalUIConfig == null) {
            ocsPlayerHorizontalUIConfig = new OCSPlayerUIConfig() {
                @Override
                public void onTopRightLayoutConfig(Context context, LinearLayout topRightLayout) {
                    // Without a class there are no note or question buttons, so mBtnNote and
                    // customControlView stay null.
                    if (ocsNoClass) {
                        return;
                    }
                    customControlView = (LinearLayout) View.inflate(context, R.layout.layout_play5_top, null);
                    topRightLayout.addView(customControlView);

                    customControlView.findViewById(R.id.top_question_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openClassQuestion();  // 跳转课堂问答
                        }
                    });
                    mBtnNote = customControlView.findViewById(R.id.top_note_btn);
                    mBtnNote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showNotePopWindow(); // 跳转课堂笔记
                        }
                    });
                }

                @Override
                public void onTopDownloadLayoutConfig(Context context, LinearLayout topDownloadLayout) {
                    LinearLayout downloadLayout = (LinearLayout) View.inflate(context, R.layout.layout_ocs_top_download, null);
                    topDownloadLayout.addView(downloadLayout);
                    // mBtnDownload is assigned only here, so onResume and downloadResult depend on
                    // this hook having run.
                    mBtnDownload = downloadLayout.findViewById(R.id.player_btn_download);
                    if (ocsNoClass) {
                        mBtnDownload.setVisibility(View.GONE);
                    } else {
                        mBtnDownload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startDownload(); // 下载课件
                            }
                        });
                    }
                }

                @Override
                public void onBottomRightLayoutConfig(Context context, LinearLayout bottomRightLayout) {
                    // Adds the bottom-right layout without attaching any click handlers here.
                    LinearLayout customBottomLayout = (LinearLayout) View.inflate(context, R.layout.layout_play_bottom, null);
                    bottomRightLayout.addView(customBottomLayout);
                }
            };
            ocsPlayerHorizontalUIConfig.isShowFullScreenBtn = !isHorizontal;
        }
        return ocsPlayerHorizontalUIConfig;
    }

    // 显示笔记popup
    private void showNotePopWindow() {
        // A second tap while the popup is visible is ignored. Each of the three options sets the
        // pause flag before dismissing, so the option decides whether playback comes back. The
        // outside-touchable setting with a transparent background lets a tap outside close the
        // popup, which resumes playback.
        if (notePopupWindow != null && notePopupWindow.isShowing()) {
            return;
        }
        if (notePopupWindow == null) {
            View contentView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.layout_player5_popwidow, null);
            TextView btnPictureNotes = (TextView) contentView.findViewById(R.id.btn_picture_notes);
            TextView btnWordNotes = (TextView) contentView.findViewById(R.id.btn_word_notes);
            TextView btnAllNotes = (TextView) contentView.findViewById(R.id.btn_all_notes);
            btnPictureNotes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    needPausePlayerWhenPPWindowDismiss = true;
                    hideNotePopWindow();
                    screenshot(true);
                }
            });
            btnWordNotes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    needPausePlayerWhenPPWindowDismiss = true;
                    hideNotePopWindow();
                    openWordNote();
                }
            });
            btnAllNotes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    needPausePlayerWhenPPWindowDismiss = true;
                    hideNotePopWindow();
                    openClassNote();
                }
            });
            notePopupWindow = new PopupWindow(contentView, DisplayUtils.dpToPx(getActivity(), 120f), DisplayUtils
                    .dpToPx(getActivity(), 138f));
            notePopupWindow.setOutsideTouchable(true);
            notePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            notePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Example: tapping outside leaves the flag false, so playback resumes;
                    // choosing text note sets it true, so playback stays paused and the flag
                    // returns to false.
                    if (needPausePlayerWhenPPWindowDismiss) {
                        needPausePlayerWhenPPWindowDismiss = false;
                    } else {
                        // 窗口消失时恢复播放
                        resumePlayer();
                    }
                }
            });
        }
        // A 120x138 dp popup shifted 125 dp left and 83.5 dp up sits beside and above the note
        // button rather than below it.
        int xOff = -DisplayUtils.dpToPx(getActivity(), 125f);
        int yOff = -DisplayUtils.dpToPx(getActivity(), 83.5f);
        notePopupWindow.showAsDropDown(mBtnNote, xOff, yOff);
        // 弹出笔记选项窗口时暂停播放
        pausePlayer();
    }

    /**
     * With the dialog, the caller gets NOTE_PIC or NOTE_PIC_FAIL and the picture editor opens
     * afterwards. Without it, the frame is only saved. Compressing onto white and saving run on a
     * new thread, and the message hands the result back through the base handler.
     */
    private void screenshot(final boolean isShowingDialog) {
        if (isShowingDialog) {
            showBaseWaitDialog("");
        }
        ocsPlayerView.attachCallback(new ScreenshotCallback() {
            @Override
            public void onCaptured(final Bitmap bitmap) {
                // A null capture ends here; in the silent mode nothing is reported.
                if (bitmap == null) {
                    if (isShowingDialog) {
                        sendBaseEmptyMessage(NOTE_PIC_FAIL, 0);
                    }
                    return;
                }

                new Thread() {
                    @Override
                    public void run() {
                        BitmapLoader.saveBitmap(BitmapUtils.compress(Color.WHITE, bitmap));
                        if (isShowingDialog) {
                            sendBaseEmptyMessage(NOTE_PIC, 0);
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * Runs only after a screenshot was saved. It records the playing state before pausing, and the
     * time is passed in whole seconds.
     */
    private void openPictureNote() {
        needResumePlayerBackFromActivity = isPlaying();
        pausePlayer(); // 暂停播放
        Intent notePicEditIntent = new Intent();
        notePicEditIntent.putExtra("key_class_id", classId);
        notePicEditIntent.putExtra("key_lesson_id", realLessonId);
        notePicEditIntent.putExtra("key_player_time", getNowPlayTime());
        notePicEditIntent.putExtra("isNewPicNote", true);
        notePicEditIntent.putExtra("isExperience", false);
        notePicEditIntent.putExtra("classOfficialId", classId);

        notePicEditIntent.setClass(getActivity(), NotePicEditActivity.class);
        startActivity(notePicEditIntent);
    }

    /**
     * Hides any open panel, shows the note list at the current time and saves a silent screenshot
     * of the frame.
     */
    private void openClassNote() {
        needResumePlayerBackFromFragment = isPlaying();
        pausePlayer(); // 暂停播放
        // 课堂笔记fragment
        hideFragment();
        showNoteList();
        screenshot(false);
    }

    /**
     * The screenshot is saved in the background while the text note editor starts, marked as
     * opened from the player.
     */
    private void openWordNote() {
        needResumePlayerBackFromActivity = isPlaying();
        pausePlayer(); // 暂停播放
        screenshot(false);
        Intent intent = new Intent(getActivity(), NoteEditActivity.class);
        intent.putExtra("key_class_id", classId);
        intent.putExtra("key_lesson_id", realLessonId);
        intent.putExtra("key_player_time", getNowPlayTime());
        intent.putExtra("isExperience", false);
        intent.putExtra("classOfficialId", classId);
        intent.putExtra("isFromPlayer", true);
        intent.putExtra("action", "new");

        getActivity().startActivity(intent);
    }

    /**
     * Hides any open panel before showing the question list, so the two never stack in the
     * container.
     */
    private void openClassQuestion() {
        needResumePlayerBackFromFragment = isPlaying();
        pausePlayer(); // 暂停播放
        hideFragment();
        showQuestionList();
    }

    /**
     * An existing list only gets the current play time and is shown again. A new one receives this
     * fragment as listener, which routes its back action to noteListBack. commitAllowingStateLoss
     * keeps the commit from failing after state has been saved.
     */
    private void showNoteList() {
        if (fragmentContainer == null) {
            return;
        }
        showFragmentContainer();

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (noteListFragment != null) {
            noteListFragment.setPlayerTime(getNowPlayTime());
            fragmentTransaction.show(noteListFragment);
            fragmentTransaction.commitAllowingStateLoss();
            return;
        }
        // 添加笔记fragment
        noteListFragment = new PlayerNoteIndexFragment();
        noteListFragment.setGotoDetailListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("key_class_id", classId);
        bundle.putString("key_lesson_id", realLessonId);
        bundle.putInt("key_player_time", getNowPlayTime());
        bundle.putBoolean("is_player", true);
        bundle.putInt("key_list_width", (int) getActivity().getResources().getDimension(R.dimen.padding_360_normal));
        noteListFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.frag_content, noteListFragment);
        fragmentTransaction.show(noteListFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Hides the container first, then hides whichever child fragments are currently visible.
     */
    private void hideFragment() {
        if (fragmentContainer == null) {
            return;
        }
        fragmentContainer.setVisibility(View.GONE);

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // 隐藏课堂辅助信息
        if (questionFragment != null && questionFragment.isVisible()) {
            fragmentTransaction.hide(questionFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
        if (noteListFragment != null && noteListFragment.isVisible()) {
            fragmentTransaction.hide(noteListFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Same pattern as showNoteList, but the question list gets no play time.
     */
    private void showQuestionList() {
        if (fragmentContainer == null) {
            return;
        }
        showFragmentContainer();

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (questionFragment != null) {
            fragmentTransaction.show(questionFragment);
            fragmentTransaction.commitAllowingStateLoss();
            return;
        }

        // 添加话题列表fragment
        questionFragment = new QuestionIndexFragment();
        questionFragment.setGotoDetailListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("key_class_id", classId);
        bundle.putString("key_lesson_id", realLessonId);
        questionFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.frag_content, questionFragment);
        fragmentTransaction.show(questionFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Stretches the container to the full screen width and height before making it visible.
     */
    private void showFragmentContainer() {
        ViewGroup.LayoutParams params = fragmentContainer.getLayoutParams();
        params.width = DisplayUtils.getScreenWidth(getActivity());
        params.height = DisplayUtils.getScreenHeight((Context) getActivity());
        fragmentContainer.setLayoutParams(params);
        fragmentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 获取当前播放的时间（秒）
     */
    private int getNowPlayTime() {
        // Control progress is in milliseconds and integer division truncates, for example 83,900
        // ms gives 83.
        return ocsPlayerView.getControlView().getProgress() / 1000;
    }

    /**
     * Resumes only if playback was running when the panel opened, then hides the panel.
     */
    @Override
    public void noteListBack() {
        if (needResumePlayerBackFromFragment) {
            needResumePlayerBackFromFragment = false;
            resumePlayer(); // 二级录页面返回时恢复播放
        }
        hideFragment();
    }

    /**
     * 隐藏笔记popwindow
     */
    private void hideNotePopWindow() {
        // dismiss triggers the popup's onDismiss, so the pause flag decides whether playback
        // resumes.
        if (notePopupWindow != null && notePopupWindow.isShowing()) {
            notePopupWindow.dismiss();
        }
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        // Other message codes are ignored.
        switch (msg.what) {
            case NOTE_PIC:
                hideBaseWaitDialog();
                openPictureNote();
                break;

            case NOTE_PIC_FAIL:
                hideBaseWaitDialog();
                HJToast.show(R.string.player5_picture_note_fail);
                break;
        }
    }

    //释放播放器资源
    private void releasePlayer() {
        if (ocsPlayerView == null) {
            return;
        }

        // Frees the player; it is called in onDestroy after pausePlayer.
        ocsPlayerView.release2();
    }

    private void resumePlayer() {
        if (ocsPlayerView == null) {
            return;
        }
        // The early return keeps an already playing player from being resumed a second time.
        if (isPlaying()) {
            return;
        }
        ocsPlayerView.resumePlayback();
    }

    public void pausePlayer() {
        if (ocsPlayerView == null) {
            return;
        }
        ocsPlayerView.pauseIfPlaying();
        // Pausing also clears the player's page model.
        ocsPlayerView.clearPageModel();
    }

    public boolean isPlaying() {
        if (ocsPlayerView == null) {
            return false;
        }
        return ocsPlayerView.isPlaying();
    }

    public long getCurrentTime() {
        if (ocsPlayerView != null) {
            // Returns 0 before the view exists.
            return ocsPlayerView.getCurrentPosition();
        }
        return 0;
    }

    public int getOcsPlayerHeight() {
        // Returns the height from layout params, or 0 when there is no view or no params.
        if (ocsPlayerView != null && ocsPlayerView.getLayoutParams() != null) {
            return ocsPlayerView.getLayoutParams().height;
        }
        return 0;
    }

    public void showBulletHell() {
        if (ocsPlayerView != null) {
            ocsPlayerView.resumeBarrage();
        }
    }

    // 隐藏弹幕
    public void hideBulletHell() {
        if (ocsPlayerView != null) {
            ocsPlayerView.suspendBarrage();
        }
    }

    /**
     * 显示非wifi框
     */
    public void showNotWifiDialog() {
        if (ocsPlayerView != null) {
            ocsPlayerView.showNotWifiDialog();
        }
    }

    /**
     * 隐藏非wifi
     */
    public void hideNotWifiDialog() {
        if (ocsPlayerView != null) {
            ocsPlayerView.getStatusBarHeight();
        }
    }

    /**
     * Stored for callers only; this fragment does not read it.
     */
    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    /**
     * Handles "closePlayerNote" by hiding the note list and, when notePlayerTime is at least 0,
     * seeking. For example 95 seeks to 95,000 ms, while the default of -1 leaves the position
     * unchanged. The container's visibility is not changed here.
     */
    public class ClosePlayerRightViewsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int playTime = intent.getIntExtra("notePlayerTime", -1);
            if (getActivity().getSupportFragmentManager().getFragments().size() > 0 && noteListFragment != null) {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.hide(noteListFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
            // 切换播放时间点
            if (playTime >= 0) {
                ocsPlayerView.seekTo(playTime * 1000, true);
            }
        }
    }

    public interface OnBackListener {
        void onBack();
    }

    /**
     * With no listener set, the back control finishes the activity.
     */
    public void setOnBackBtnClickListener(OnBackListener onBackBtnClickListener) {
        this.onBackBtnClickListener = onBackBtnClickListener;
    }

    private OnBackListener onBackBtnClickListener;

    /**
     * 课堂笔记的话题的item广播接收器
     */
    private ClosePlayerRightViewsReceiver closePlayerRightViewsReceiver;

    /**
     * The activity owns the broadcast registrations, so registration is skipped with no activity.
     * Everything registered here is undone in unregisterReceiver, which onDestroy calls.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("closePlayerNote");

        closePlayerRightViewsReceiver = new ClosePlayerRightViewsReceiver();
        if (getActivity() != null) {
            getActivity().registerReceiver(closePlayerRightViewsReceiver, filter);
        }
        registerNetStatusBroadcastReceiver();

        registrDownloadListeners();
        EventBus.getDefault().register(this);
    }

    private void unregisterReceiver() {
        if (closePlayerRightViewsReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(closePlayerRightViewsReceiver);
        }
        unregisterNetStatusBroadcastReceiver();
        unRegisterDownloadListener();
        EventBus.getDefault().unregister(this);
    }

    /**
     * PlayerCallback回调
     */
    private MyPlayerCallback mPlayerCallback;

    /**
     * PlayerConfig
     */
    private OCSPlayerConfig ocsPlayerConfig;

    /**
     * The last value passed to play, read when PlayerInitializedEvent arrives.
     */
    private boolean showToast;


    /**
     * 注册网络监听
     */
    private void registerNetStatusBroadcastReceiver() {
        AppLogger.d(TAG, "register receiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mNetStatusChangedReceiver, filter);
    }

    /**
     * 反注册网络监听
     */
    private void unregisterNetStatusBroadcastReceiver() {
        AppLogger.d(TAG, "unregister receiver");
        getActivity().unregisterReceiver(mNetStatusChangedReceiver);
    }

    /**
     * 网络状态改变
     */
    private BroadcastReceiver mNetStatusChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (ocsItemEntity != null && !ocsItemEntity.mIsOnline) {
                    return;
                }
                if (!isPlaying()) {
                    return;
                }

                netChangedHandle(context);
            }
        }
    };

    public void initNetStatusTips() {
        netChangedHandle(getContext());
    }

    /**
     * An available mobile network either pauses and shows the first-time dialog or just shows the
     * not-Wi-Fi tip. No network, or Wi-Fi, goes to hideNotWifiDialog.
     */
    private void netChangedHandle(Context context) {
        if (NetworkUtils2.isNetworkAvailable(context) && NetworkUtils2.isMobileNetwork(context)) {
            if (MainApplication.isFirstShowNotWifiDialog) {
                ocsPlayerView.pauseIfPlaying();
                showNotWifiDialog();
            } else {
                showToast(getString(R.string.hjclass_ocs_toast_not_wifi));
            }
        } else {
            hideNotWifiDialog();
        }
    }

    /**
     * Landscape puts the tip 85 dp from the bottom and 20 dp from the start edge; portrait uses 42
     * dp and 16 dp. The tip hides after 2000 ms unless the activity is gone or destroyed. Errors
     * while hiding it are only printed.
     */
    public void showToast(String tip) {
        tvTip.setText(tip);
        ViewGroup.MarginLayoutParams llp = (ViewGroup.MarginLayoutParams) tvTip.getLayoutParams();
        if (LayoutParamsFactory.isLandscape()) {
            llp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.hj_dp_85);
            llp.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.hj_dp_20));
        } else {
            llp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.hj_dp_42);
            llp.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.hj_dp_16));
        }
        tvTip.setLayoutParams(llp);
        tvTip.setVisibility(View.VISIBLE);
        ocsPlayerView.getControlView().showPlayButton();
        baseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getActivity() != null && getActivity().getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                        tvTip.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }

    /*****************************
     * 下载
     ******************************/
    private void startDownload() {
        ClassDownloadModel model = ClassDownloadHelper.getDownloadModel(AccountManager2.getUserId(), classId, realLessonId);
        if (model != null && String.valueOf(305).equalsIgnoreCase(model.downloadStatus)) {
            HJToast.show(R.string.hjclass_ocs_toast_download_complete);
        } else if (model == null) {
            // Off Wi-Fi the outcome waits for the callback, and the button dims only for code 188.
            // On Wi-Fi the button dims and the toast shows before the download is requested.
            if (!NetworkUtils2.isWifi(getActivity())) {
                LessonDownloadManager.startDownload(getActivity(), classId, realLessonId, false, new LessonDownloadManager.ActionCallback() {
                    @Override
                    public void onAction(int retCode) {
                        if (retCode == 188) {
                            HJToast.show(R.string.hjclass_ocs_toast_add_download_list);
                            mBtnDownload.setAlpha(0.5f);
                        }
                    }
                }, source + "_ocs");
            } else {
                mBtnDownload.setAlpha(0.5f);
                HJToast.show(R.string.hjclass_ocs_toast_add_download_list);
                LessonDownloadManager.startDownload(getActivity(), classId, realLessonId, false, null, source + "_ocs");
            }
        }
    }

    private DownloadManager.DownloadListener hjclassDownloadListener;

    private void registrDownloadListeners() {
        // Events after the activity starts finishing are dropped. Others reach downloadResult on
        // the UI thread, either directly or through runOnUiThread.
        hjclassDownloadListener = new DownloadManager.DownloadListener() {
            @Override
            public void onDownloadChanged(final int action, final DownloadManager.DownloadEvent event) {
                if (getActivity().isFinishing()) {
                    return;
                }
                if (HJToast.isMainThread()) {
                    downloadResult(event.itemId, action, event.info);
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadResult(event.itemId, action, event.info);
                        }
                    });
                }
            }
        };

        DownloadManager.getInstance().addListener(hjclassDownloadListener);
    }

    /**
     * Pairs with registrDownloadListeners so the manager stops calling this fragment after
     * onDestroy.
     */
    private void unRegisterDownloadListener() {
        if (hjclassDownloadListener != null) {
            DownloadManager.getInstance().removeListener(hjclassDownloadListener);
        }
    }

    @Override
    protected void downloadResult(String itemId, int action, OCSDownloadInfo info) {
        super.downloadResult(itemId, action, info);
        // Only this lesson's events with status 305 dim the button. Every event, for any item, is
        // still forwarded to the data bridge.
        if (realLessonId.equalsIgnoreCase(itemId) && info != null) {
            try {
                if (info.getStatus() == 305) {
                    mBtnDownload.setAlpha(0.5f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mDataBridge.updateDownloadResult(DataBridge.DownloadResult.of(itemId, info));
    }

    private DataBridge mDataBridge = new DataBridge();

    /**
     * Stays null until onTopDownloadLayoutConfig has run.
     */
    private View mBtnDownload = null;
    private static final String HIDE_BACK_AND_TITLE = "HIDE_BACK_AND_TITLE";
    private boolean mHideBackAndTitle;

    /**
     * Forwards control-bar actions to the player view. Back either delegates to the listener set
     * through setOnBackBtnClickListener or finishes the activity.
     */
    private ControlViewListener controlViewListener = new ControlViewListener() {
        @Override
        public void onBackClick() {
            if (onBackBtnClickListener == null && getActivity() != null) {
                getActivity().finish();
            } else {
                onBackBtnClickListener.onBack();
            }

        }

        @Override
        public void onSensorRotationChanged(boolean isChecked) {
            ocsPlayerView.enableSensorRotation(isChecked);
        }

        @Override
        public void onPreviousPage() {
            ocsPlayerView.goToPreviousPage();
        }

        @Override
        public void onNextPage() {
            ocsPlayerView.goToNextPage();
        }

        @Override
        public void onPlaybackEnd() {
            ocsPlayerView.handlePlaybackEnd();
        }
    };
}
