/*
 * Runs the layer of controls drawn over a group live room. It covers the title and navigation
 * bars, the whiteboard and interactive-PPT toolbars, a broadcaster bar and a local video view,
 * plus the share, rating, reward and save-traffic dialogs. switchLayer shows one bar set chosen by
 * mCurLayerType; the per-layer update methods then set each button's visibility from the course
 * type and author, the requested screen orientation, group function checks, registered services
 * and live state. In the normal layer, touches on the root view toggle the bars, and a
 * ControlBarHandler message hides them five seconds after they are shown. State arrives through
 * java.util.Observer updates, event-center callbacks and host calls such as onContentChange and
 * orientationChange, and button clicks are forwarded to the listeners passed to registerListener.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.account.network.NetworkStatus;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.ShareGroupDetailVo;
import com.quavivik.ralnotor.model.ShareGroupModel;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.RatingCreateVo;
import com.quavivik.ralnotor.module.tgroup.ui.widget.ControlView;
import com.quavivik.ralnotor.share.ShareReportListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import o.ControlBarChangeListener;
import o.GroupInfoManager;
import o.LiveFeatureService;
import o.RefreshEvent;
import o.RefreshEventListener;
import o.LiveEventCallback;
import o.LiveEventListener;
import o.LiveChatCallback;
import o.LiveChatListener;
import o.LiveOrientationListener;
import o.LiveMediaListener;
import o.LiveRecordCallback;
import o.LiveRestListener;
import o.LiveNoticeListener;
import o.LiveAudioListener;
import o.DeviceUtils;
import o.ShareInfo;
import o.EngineHolder;
import o.SharePopWindow;
import o.AccountConfig;
import o.NetworkStatusManager;
import o.NetworkStatusListener;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import o.ServiceLocator;
import o.ProgramInfoService;
import o.RatingService;
import o.LiveStateManager;
import o.InteractionManager;
import o.GroupInfoObservable;
import o.MicStateObservable;
import o.DataCallback;
import o.RequestCallback2;
import o.CallbackWrapper;
import o.BiReporter;
import core.TimeFormatter;
import util.ClickHelper;
import o.Logger3;
import o.JsonUtils2;
import o.ToastMaker;
import o.EvaluateManager;
import o.StatisticsReporter;
import o.DialogBuilder;

public class ControlFragment extends BaseLiveFragment implements View.OnClickListener, Observer, RefreshEventListener
{
    /**
     * Values stored in mFullScreenType. They record which of the three full-screen buttons
     * updateFullScreenButton last hid, so that showing the buttons again brings back the same one.
     */
    private static final int FULL_SCREEN_TYPE_NORMAL = 0;
    private static final int FULL_SCREEN_TYPE_PPT = 1;
    private static final int FULL_SCREEN_TYPE_WB = 2;

    private final String TAG = ControlFragment.class.getSimpleName();
    /**
     * Set when the evaluate button is clicked while group function 100 is present. The next
     * onResume then asks the server once whether the user has already rated, and clears the flag.
     */
    private boolean needCheckHasEvaluate = false;

    // ===== Layer begin =====
    public static final int LAYER_NORMAL = 0;// 普通附加层
    /**
     * These values are stored in mCurLayerType. switchLayer shows a dedicated bar for 1, 2 and 4,
     * and the normal bar for 0 or any other value.
     */
    public static final int LAYER_LIVE_RAISER = 1;// 公开课直播发起人
    public static final int LAYER_DUAL_WB = 2;// 双方白板操作权限
    public static final int LAYER_MULTIPLE_VIDEO = 3;// 全员视频
    public static final int LAYER_INTERACT_PPT = 4;// 互动ppt课件层
    // ===== Layer end =====

    // ===== Course begin =====
    private static final int COURSE_TYPE_NONE = 0;// 无课件
    /**
     * Set by onContentChange from ContentInfo.type. Only the two video types, combined with the
     * content author being the current user, make the local ControlView and the camera-switch
     * buttons appear.
     */
    private static final int COURSE_TYPE_WHITE_BOARD = 1; // 白板
    private static final int COURSE_TYPE_PPT = 2; // ppt
    private static final int COURSE_TYPE_DESKTOP = 3; // 桌面共享
    private static final int COURSE_TYPE_FILE = 4;// 仅文件
    private static final int COURSE_TYPE_RELAY_VIDEO = 5;// 实时转直播
    private static final int COURSE_TYPE_TEACHER_VIDEO = 6;// 老师视频
    private static final int COURSE_TYPE_STUDENT_VIDEO = 7;// 学生视频
    // ===== Course end =====

    LayoutInflater mInflater;
    /**
     * Inflated on the first onCreateView and kept, so a recreated view reuses the same hierarchy
     * and the same child views.
     */
    View mRootView;

    // 顶部状态，普通界面
    private RelativeLayout mRelativeNormalBar;
    // 顶部状态，操作UI权限
    private RelativeLayout mRelativeWBAuthorityBar;
    // 顶部状态，主播UI
    private View mLiveRaiserControlBar;

    // control bar
    private View mTitleBar;
    /**
     * In the normal layer the title bar is visible only in landscape, while the nav bar shows in
     * both orientations. toggleShowBars therefore reads the bar that matches the current
     * orientation.
     */
    private View mNavBar;

    // 分享弹框
    private SharePopWindow sharePopWindow;
    // 标题
    private TextView mTitleTv;

    /**
     * Looked up lazily by fragment tag in showSaveFlowDialog and then cached. The save-traffic
     * dialog reads their save mode when it opens and writes it back when confirmed.
     */
    private DesktopFragment desktopFragment;
    private CameraFragment cameraFragment;
    private Dialog saveFlowDialog;
    /**
     * A checked box means the stream is not in save mode. The dialog shows !isSave() and applies
     * !isChecked().
     */
    private CheckBox videoCB;
    private CheckBox desktopCB;

    // 顶部返回按钮
    private ImageView mBack;
    // 全屏按钮
    private ImageView mFullScreen;
    // 刷新按钮，刷新、直播的时候可以用到
    private ImageView mRefreshMedia;
    // 前后摄像头切换按钮
    private ImageView mSwitchCamera;
    // 分割线
    private View mLine2SwitchCamera;
    // 保存流量按钮
    private ImageView mSaveFlow;
    // 顶部打赏按钮
    private View mBtnReward;
    // 打赏按钮的图标（实际功能在父布局上！）
    private View mIconReward;
    // 有新道具的小圆点啊
    private View mPropsRedDot;

    // 标题栏的评价
    private ImageView mBtnEvaluateInTitleBar;
    // 导航栏的评价
    private ImageView mBtnEvaluateInNavBar;

    /**
     * Tip views shown next to the evaluate buttons. Which one is used depends on orientation: the
     * title-bar tip in landscape, the nav-bar tip in portrait.
     */
    private View mEvaluateTipInTitleBar;
    private View mEvaluateTipInNavBar;

    // 分享群聊
    private ImageView mBtnShareGroupInNavBar;

    /**
     * Starts at FULL_SCREEN_TYPE_NORMAL. It changes only when updateFullScreenButton hides a
     * visible full-screen button.
     */
    private int mFullScreenType;

    // 白板操作
    private ImageView mImageBack;
    private ImageView mImageSelector;
    private ImageView mImageCancel;
    private ImageView mImageWBFullScreen;
    private ImageView mImageWBMediaRefresh;
    // 横屏白板
    private ImageView mImageSelectorLand;
    private ImageView mImageCancelLand;

    // 课程详情
    private ImageView mImageCourseDetail;

    // 主播UI
    private ImageView mLiveStopBtn;
    /**
     * Shows the countdown built in updateLiveMobileTipTime, or an empty text when no positive time
     * is known.
     */
    private TextView mLiveMobileTipTime;
    private TextView mTvAccuse;

    /**
     * 视频悬浮窗
     */
    private ControlView mControlView;

    private View mPPTBackBtn;
    private View mPPTFullScreenBtn;
    private View mPPTRefreshBtn;
    private View mPPTPortNavs;
    private View mPPTLine2SwitchCamera;
    private View mPPTSwitchCameraPort;
    private View mPPTSwitchCameraLand;
    private RelativeLayout mRelativePPTAuthorityBar;

    /**
     * 主播切换摄像头按钮
     */
    private ImageView mCameraSwitchBtn;

    // 当前所处的教室类型
    private int mCurLayerType = LAYER_NORMAL;
    // 当前课程的作者
    public int mCurCourseUid = -1;
    // 当前课程的类型
    public int mCurCourseType = COURSE_TYPE_NONE;

    /**
     * Group id read from the "extra_group_id" argument. It is the key for every group-info lookup,
     * function check and request here, and stays 0 when the fragment has no arguments.
     */
    private long mSubjectId;
    private boolean isCameraInBack;

    /**
     * All of these are assigned together by registerListener and have no defaults.
     */
    private LiveOrientationListener mEvaluateActionListener;
    private LiveAudioListener visibleDispatchedListener;
    private LiveMediaListener mOnTGroupExitListener;
    private LiveRecordCallback mOnWBOperationListener;
    private LiveEventListener mLectureOwnerOptListner;
    private LiveNoticeListener mOnRewardActionListener;
    private LiveChatListener mOnExitLocalVideoListener;
    private LiveChatCallback mediaRefreshListener;
    private LiveRestListener mOnStartRatingDialogListener;
    private LiveEventCallback mChangeOrientateListener;

    /**
     * Holds the main-thread hop created for the live-status callback. Disposing it in onDestroy
     * stops a late result from touching the views afterwards.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Must be called before the view receives touches or clicks. The touch handler, onClick and
     * processEvaluateTip call several of these listeners directly without checking them for null.
     */
    public void registerListener(LiveMediaListener onTGroupExitListener, LiveAudioListener visibleDispatchedListener, LiveOrientationListener evaluateActionListener,
            LiveRecordCallback recordCallback, LiveEventListener lectureListener, LiveNoticeListener rewardListener, LiveChatCallback mediaRefreshListener,
            LiveRestListener startRatingDialogListener, LiveEventCallback changeOrientateListener, LiveChatListener onExitLocalVideoListener)
    {
        this.mOnTGroupExitListener = onTGroupExitListener;
        this.visibleDispatchedListener = visibleDispatchedListener;
        this.mEvaluateActionListener = evaluateActionListener;
        this.mOnWBOperationListener = recordCallback;
        this.mLectureOwnerOptListner = lectureListener;
        this.mOnRewardActionListener = rewardListener;
        this.mediaRefreshListener = mediaRefreshListener;
        this.mOnStartRatingDialogListener = startRatingDialogListener;
        this.mChangeOrientateListener = changeOrientateListener;
        this.mOnExitLocalVideoListener = onExitLocalVideoListener;
    }

    /**
     * Topic shown in the title. It comes from the "extra_group_live_topic" argument (default "")
     * and is replaced by updateMainTitleView.
     */
    private String mLiveTopicName;

    /**
     * Consulted only when EngineHolder.instance.isAliEngine() is true, to decide the portrait
     * full-screen buttons. It starts true and is set by updateFullScreenButton.
     */
    private boolean mShowFullScreenButton = true;

    /**
     * Registered with the lowest listener priority in onCreateView and removed in onDestroyView.
     */
    private NetworkStatusListener networkStatusChangedListener = new NetworkStatusListener(ListenerPriority.LOWEST) {

        @Override
        public void onNetworkStatusChanged(Context context, NetworkStatus status) {

            // Only a change to NetworkStatus.none is reported; every other status is ignored.
            if (NetworkStatus.none.equals(status))
            {
                StatisticsReporter.report("live");
            }

        }
    };

    /**
     * Builds or reuses the root view, fills it from the arguments, and shows the normal bars. It
     * then hooks into live status, evaluation and rating events, mobile-live countdown refreshes
     * and network changes. The auto-hide handler is created last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mInflater = inflater;

        // The root is inflated only once; later view creations return the same instance.
        if (mRootView == null)
        {
            mRootView = inflater.inflate(R.layout.live_control_bar, container, false);
        }

        // A reused root may still be attached to its previous container. Returning a view that
        // already has a parent would make the framework throw when it adds the view again.
        ViewGroup p = (ViewGroup) mRootView.getParent();
        if (p != null)
        {
            p.removeView(mRootView);
        }

        // Order matters: initData sets mSubjectId before the views are bound and the title, layer,
        // evaluate and reward state are computed from it.
        initData();
        initView(mRootView);
        updateView();
        showNormalControlBar(true);
        // Asks for the live status of this group. The Boolean result itself is unused; the reply
        // only triggers a fresh showNormalControlBar with the evaluate and reward checks.
        InteractionManager.getInstance().getDataManager().checkLiveStatus(mSubjectId, new DataCallback<Boolean>() {
            @Override
            public void onData(Boolean aBoolean)
            {
                if (isActivityFinished())
                {
                    return;
                }

                // Re-posts the refresh to the main thread through a one-item Observable, whatever
                // thread delivered the result. The disposable is kept so that onDestroy can cancel
                // it.
                compositeDisposable.add(io.reactivex.Observable.just(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception
                            {
                                showNormalControlBar(true);
                            }
                        }));
            }
        });

        // Both this event listener and the rating listener below are registered under the key
        // "live". onDestroyView removes them by that key, and each re-evaluates the evaluate
        // buttons for the current orientation.
        InteractionManager.getInstance().getEventCenter().addEventListener("live", new DataCallback<String>() {
            @Override
            public void onData(String s)
            {
                if (null == getActivity() || getActivity().isFinishing())
                {
                    return;
                }

                updateEvaluateView(getActivity().getRequestedOrientation());
            }
        });

        InteractionManager.getInstance().getEventCenter().addRatingListener("live", new DataCallback<RatingCreateVo>() {
            @Override
            public void onData(RatingCreateVo ratingCreateVo)
            {
                if (null == getActivity() || getActivity().isFinishing())
                {
                    return;
                }

                updateEvaluateView(getActivity().getRequestedOrientation());
            }
        });

        // Countdown updates from the event center arrive here as seconds and are rendered by
        // updateLiveMobileTipTime.
        InteractionManager.getInstance().getEventCenter().addRefreshListener(refreshMobileLiveTimeListener);

        NetworkStatusManager.getInstance().addListener(networkStatusChangedListener);
        // On the first creation, showNormalControlBar above runs before this line. Its
        // postRunnable therefore finds no handler, and no hide timer is started by that first
        // show.
        innerHandler = new ControlBarHandler(this);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The group-info and mic-state observers are attached once the activity exists;
        // deleteObserver in onDestroy detaches them.
        addObserver();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs once after returning from an evaluation started under function 100, then resets the
        // flag so later resumes skip the check.
        if (needCheckHasEvaluate)
        {
            checkHasEvaluated();
            needCheckHasEvaluate = false;
        }
    }

    /**
     * Registered in onCreateView and set to null in onDestroy.
     */
    private DataCallback<Integer> refreshMobileLiveTimeListener = new DataCallback<Integer>() {
        @Override
        public void onData(Integer integer)
        {
            updateLiveMobileTipTime(integer);

        }
    };

    /**
     * Renders the mobile-live countdown as a resource prefix followed by the formatted remaining
     * time. A null or non-positive time clears the text.
     */
    private void updateLiveMobileTipTime(Integer liveTime)
    {
        if (getActivity() == null || getActivity().isFinishing())
        {
            return;
        }
        if (liveTime != null && liveTime > 0)
        {
            int time = (int) liveTime;
            SpannableStringBuilder span = new SpannableStringBuilder(getApplicationContext().getString(R.string.live_mobile_live_countdowntimer_tip));
            // The time text starts right after the prefix, so the color span covers [prefix
            // length, prefix length + time text length).
            int start = span.length();
            String time1 = TimeFormatter.formatCountdown(getActivity(), time);
            int countDownTimeLengh = time1.length();
            span.append(time1);
            // Below 300 seconds the time part turns red. For example, 240 seconds gets the span
            // and 300 does not.
            if (time < 5 * 60)
            {
                // 最后5分钟变红色字体
                span.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.cc_red)),
                        start, (start + countDownTimeLengh),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            mLiveMobileTipTime.setText(span);

        }
        else
        {
            mLiveMobileTipTime.setText("");
        }

    }

    /**
     * java.util.Observer callback, which may run on any thread. It returns early when the fragment
     * is detached and otherwise moves all UI work to the main thread.
     */
    @Override
    public void update(final Observable observable, final Object o)
    {
        if (!isAdded())
        {
            return;
        }

        if (null == getActivity())
        {
            return;
        }

        // 切换到主线程更新UI
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run()
            {

                // A group-info change can alter the layer, evaluate and broadcaster buttons. Each
                // update method exits at once unless its layer is the current one, except
                // updateEvaluateView, which always runs.
                if (observable instanceof GroupInfoObservable)
                {
                    if (null != getActivity())
                    {
                        updateNormalLayerUI(getActivity().getRequestedOrientation());
                        updateEvaluateView(getActivity().getRequestedOrientation());
                        updateLiveRaiserLayerUI(getActivity().getRequestedOrientation());
                    }
                }
                else if (observable instanceof MicStateObservable)
                {
                    // The mic-state payload is a Boolean that controls the reward red dot. A null
                    // payload hides the dot.
                    if (null != o)
                    {
                        Boolean isDisplay = (Boolean) o;
                        mPropsRedDot.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
                    }
                    else
                    {
                        mPropsRedDot.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    /**
     * Undoes the registrations made in onCreateView: the live-status request, the "live" event and
     * rating listeners, and the network listener. The event center is released afterwards.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        InteractionManager.getInstance().getDataManager().cancelLiveStatus(mSubjectId);

        InteractionManager.getInstance().getEventCenter().removeEventListener("live");
        InteractionManager.getInstance().getEventCenter().removeRatingListener("live");
        NetworkStatusManager.getInstance().removeListener(networkStatusChangedListener);

        InteractionManager.getInstance().getEventCenter().release();

    }

    /**
     * Reads the group id and topic. Without arguments both keep their defaults: 0 for the id and
     * null for the topic.
     */
    private void initData()
    {
        Bundle b = getArguments();
        if (b != null)
        {
            mSubjectId = b.getLong("extra_group_id");
            mLiveTopicName = b.getString("extra_group_live_topic", "");
        }
    }

    /**
     * Binds every child view of the root and routes its clicks to onClick. It also installs the
     * root touch toggle and forwards the ControlView buttons.
     */
    private void initView(final View contentView)
    {
        mTitleBar = contentView.findViewById(R.id.title_bar);
        mNavBar = contentView.findViewById(R.id.nav_bar);

        // nav bar
        mBack = (ImageView) contentView.findViewById(R.id.iv_back);

        mFullScreen = (ImageView) contentView.findViewById(R.id.fullscreen);

        mRefreshMedia = (ImageView) contentView.findViewById(R.id.live_refresh_media);

        mSwitchCamera = (ImageView) contentView.findViewById(R.id.camera_switch_nav);

        mLine2SwitchCamera = contentView.findViewById(R.id.ll_camera_line);

        mSaveFlow = (ImageView) contentView.findViewById(R.id.saveFlow);

        // 标题和评价按钮
        mTitleTv = (TextView) contentView.findViewById(R.id.txtTitle);

        mBtnEvaluateInTitleBar = (ImageView) contentView.findViewById(R.id.evaluate_in_title_bar);
        mEvaluateTipInTitleBar = contentView.findViewById(R.id.evaluate_tip_title_bar);

        mBtnEvaluateInNavBar = (ImageView) contentView.findViewById(R.id.evaluate_in_nav_bar);
        mBtnShareGroupInNavBar = (ImageView) contentView.findViewById(R.id.share_group_in_nav_bar);
        mEvaluateTipInNavBar = contentView.findViewById(R.id.evaluate_tip_nav_bar);

        mBtnReward = contentView.findViewById(R.id.btn_reward);
        mIconReward = contentView.findViewById(R.id.icon_reward);
        mPropsRedDot = contentView.findViewById(R.id.reward_red_dot);
        // The red dot starts hidden; only a true MicStateObservable payload shows it.
        mPropsRedDot.setVisibility(View.GONE);

        mBack.setOnClickListener(this);
        mFullScreen.setOnClickListener(this);
        mRefreshMedia.setOnClickListener(this);
        mSwitchCamera.setOnClickListener(this);
        mBtnEvaluateInTitleBar.setOnClickListener(this);
        mBtnEvaluateInNavBar.setOnClickListener(this);
        mBtnShareGroupInNavBar.setOnClickListener(this);

        mSaveFlow.setOnClickListener(this);
        mBtnReward.setOnClickListener(this);

        // Returns false so the touch continues to other handlers. Only ACTION_DOWN toggles the
        // bars, and only while visibleDispatchedListener reports that it is not dispatching.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                Logger3.d(TAG, "onTouch event:" + event.getAction());
                if (event.getAction() == MotionEvent.ACTION_DOWN && !visibleDispatchedListener.isDispatch())
                {
                    toggleShowBars();
                }
                return false;
            }
        });

        mTvAccuse = (TextView) contentView.findViewById(R.id.tv_live_accuse);
        // The click is registered, but onClick does nothing for this button.
        mTvAccuse.setOnClickListener(this);

        // wb control bar
        mImageBack = (ImageView) contentView.findViewById(R.id.image_back_wb);
        mImageSelector = (ImageView) contentView.findViewById(R.id.image_selector_wb);
        mImageCancel = (ImageView) contentView.findViewById(R.id.image_cancel_wb);

        mImageWBFullScreen = (ImageView) contentView.findViewById(R.id.image_wb_fullscreen);

        mImageWBMediaRefresh = (ImageView) contentView.findViewById(R.id.image_wb_media_refresh);
        mImageSelectorLand = (ImageView) contentView.findViewById(R.id.image_selector_wb_land);
        mImageCancelLand = (ImageView) contentView.findViewById(R.id.image_cancel_wb_land);

        mRelativeNormalBar = (RelativeLayout) contentView.findViewById(R.id.relative_normal_bar);
        mRelativeWBAuthorityBar = (RelativeLayout) contentView.findViewById(R.id.relative_wb_authority_bar);

        mImageCourseDetail = (ImageView) contentView.findViewById(R.id.image_course_detail);

        mLiveRaiserControlBar = contentView.findViewById(R.id.live_raiser_control_bar);
        mLiveStopBtn = (ImageView) contentView.findViewById(R.id.live_shut_down);
        mLiveMobileTipTime = (TextView) contentView.findViewById(R.id.live_mobile_tip_time);

        mCameraSwitchBtn = (ImageView) contentView.findViewById(R.id.live_camera_icon);

        mLiveShareBtn = (ImageView) contentView.findViewById(R.id.live_share);

        mLiveStopBtn.setOnClickListener(this);
        mCameraSwitchBtn.setOnClickListener(this);
        mLiveShareBtn.setOnClickListener(this);

        mImageBack.setOnClickListener(this);
        mImageSelector.setOnClickListener(this);
        mImageCancel.setOnClickListener(this);
        mImageWBFullScreen.setOnClickListener(this);
        mImageWBMediaRefresh.setOnClickListener(this);
        mImageSelectorLand.setOnClickListener(this);
        mImageCancelLand.setOnClickListener(this);
        mImageCourseDetail.setOnClickListener(this);

        mRelativePPTAuthorityBar = (RelativeLayout) contentView.findViewById(R.id.relative_ppt_authority_bar);
        mPPTBackBtn = contentView.findViewById(R.id.image_back_ppt);
        mPPTPortNavs = contentView.findViewById(R.id.ppt_portrait_nav);
        mPPTFullScreenBtn = contentView.findViewById(R.id.image_ppt_fullscreen);
        mPPTRefreshBtn = contentView.findViewById(R.id.image_ppt_media_refresh);
        mPPTLine2SwitchCamera = contentView.findViewById(R.id.ppt_camera_switch_port_line);
        mPPTSwitchCameraPort = contentView.findViewById(R.id.ppt_camera_switch_port);
        mPPTSwitchCameraLand = contentView.findViewById(R.id.ppt_camera_switch_land);
        mLiveSaleLand = (LinearLayout) contentView.findViewById(R.id.view_live_sale);

        mPPTBackBtn.setOnClickListener(this);
        mPPTFullScreenBtn.setOnClickListener(this);
        mPPTRefreshBtn.setOnClickListener(this);
        mPPTSwitchCameraPort.setOnClickListener(this);
        mPPTSwitchCameraLand.setOnClickListener(this);

        // local video
        mControlView = (ControlView) contentView.findViewById(R.id.local_video);
        // Both ControlView buttons go through performClick, so they follow the same onClick path
        // as the bar buttons, including the fast-click guard.
        mControlView.setListener(new ControlView.ControlViewListener() {
            @Override
            public void onBackClicked()
            {
                mBack.performClick();
            }

            @Override
            public void onSwitchCameraClicked()
            {
                mCameraSwitchBtn.performClick();
            }
        });
    }

    /**
     * Refreshes the title, then re-applies the current layer together with the evaluate and reward
     * buttons for the activity's requested orientation.
     */
    public void updateView()
    {

        GroupVo threadVo = InteractionManager.getInstance().getGroupManager().getGroupVo(mSubjectId);
        // The title is set only when the group is known to the group manager; otherwise it keeps
        // its current text.
        if (threadVo != null)
        {
            if (!TextUtils.isEmpty(mLiveTopicName))
            {
                mTitleTv.setText(mLiveTopicName);
            }
            else
            {
                mTitleTv.setText(R.string.live_group_in_live);
            }
        }

        if (getActivity() != null)
        {
            switchLayer(mCurLayerType, getActivity().getRequestedOrientation());
            updateEvaluateView(getActivity().getRequestedOrientation());
            updateRewardButton(getActivity().getRequestedOrientation());
        }
    }

    /**
     * Has an effect only in the normal layer; every other layer keeps its bar as it is.
     */
    public void toggleShowBars()
    {
        switch (mCurLayerType)
        {
            case LAYER_NORMAL:
                // In portrait the title bar stays INVISIBLE even when shown, so the nav bar is the
                // one read to tell whether the bars are up.
                int visibility = isLandScape(getActivity().getRequestedOrientation()) ? mTitleBar.getVisibility() : mNavBar.getVisibility();

                if (View.VISIBLE == visibility)
                {
                    hideNormalControlBar();
                }
                else
                {
                    showNormalControlBar(false);
                }

                break;
            case LAYER_DUAL_WB:
                break;
            case LAYER_LIVE_RAISER:
                break;
            case LAYER_MULTIPLE_VIDEO:
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Central click dispatch for the bar buttons. Fast repeated clicks are dropped, and each id
     * group triggers one action or listener call.
     */
    @Override
    public void onClick(View v)
    {
        // 防抖动
        if (ClickHelper.isFastClick())
        {
            return;
        }
        final int id = v.getId();
        // Back from any of the three bars, including ControlView's back, which calls performClick
        // on mBack.
        if (id == R.id.iv_back || id == R.id.image_back_wb || id == R.id.image_back_ppt)
        {
            // While a whiteboard stroke is in progress, back is ignored.
            if (mOnWBOperationListener.isDrawing())
            {
                return;
            }

            // The values 0 and 8 are the landscape and reverse-landscape constants of
            // android.content.pm.ActivityInfo. In landscape, back first returns to portrait
            // instead of leaving.
            if (getActivity().getRequestedOrientation() == 0 || getActivity().getRequestedOrientation() == 8)
            {
                // 如果是横屏，切成竖屏
                if (EngineHolder.instance.isAliEngine() && LiveStateManager.getInstance().isDualVideo())
                {
                    Logger3.d(TAG, "isAliEngine return");
                    // With two-way video on this engine, a confirmation dialog is shown instead of
                    // rotating. "是" ends local video through mOnExitLocalVideoListener; both
                    // buttons dismiss the dialog and leave the orientation unchanged.
                    new DialogBuilder.DialogBuilderImpl()
                            .setNegativeText("否")
                            .setPositiveText("是")
                            .setButtonColor(R.color.cc_app_color)
                            .setMessage("您要结束双向视频吗？")
                            .setActionListener(new DialogBuilder.DialogActionListener() {
                                @Override
                                public void onConfirm(DialogInterface dialog)
                                {
                                    if (null != mOnExitLocalVideoListener)
                                    {
                                        mOnExitLocalVideoListener.onExitLocalVideo();
                                    }
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(DialogInterface dialog)
                                {
                                    dialog.dismiss();
                                }
                            })
                            .create(getActivity())
                            .show();
                    return;
                }
                else
                {
                    // The value 1 is the portrait constant of android.content.pm.ActivityInfo.
                    mChangeOrientateListener.orientate(1, true);
                }

            }
            else
            {
                // 如果是竖屏，退群
                goBack();
            }

        }

        else if (id == R.id.fullscreen || id == R.id.image_wb_fullscreen || id == R.id.image_ppt_fullscreen)
        {
            // Full-screen is also ignored while drawing.
            if (mOnWBOperationListener.isDrawing())
            {
                return;
            }

            // Tablets request 0 (landscape). Other devices request 6, the sensor-landscape
            // constant, which lets either landscape side be used.
            if (DeviceUtils.instance.isPad(getApplicationContext()))
            {
                mChangeOrientateListener.orientate(0, true);
            }
            else
            {
                mChangeOrientateListener.orientate(6, true);
            }
        }

        else if (id == R.id.live_share || id == R.id.share_group_in_nav_bar)
        {
            shareGroup();
        }

        else if (id == R.id.evaluate_in_title_bar || id == R.id.evaluate_in_nav_bar)
        {

            // Without group function 100, the host's rating dialog opens and the click is
            // reported. With it, the host's evaluate action runs and a server check is queued for
            // the next onResume.
            if (!GroupInfoManager.instance.hasFunction(mSubjectId, 100))
            {
                mOnStartRatingDialogListener.onStartRatingDialog();
                HashMap<String, Object> bi = new HashMap<>();
                bi.put("source", "android");
                BiReporter.report(getActivity(), "live_evaluation", bi);
            }
            else
            {
                needCheckHasEvaluate = true;
                // 隐藏panel
                LiveStateManager.getInstance().setPanelVisible(false);
                if (null != getActivity())
                {
                    updateEvaluateView(getActivity().getRequestedOrientation());
                }

                if (mEvaluateActionListener != null)
                {
                    mEvaluateActionListener.onEvaluateAction();
                }
            }
        }
        else if (id == R.id.saveFlow)
        {
            showSaveFlowDialog();
        }
        else if (id == R.id.tv_live_accuse)
        {
            // 举报按钮不做处理
        }
        else if (id == R.id.image_selector_wb || id == R.id.image_selector_wb_land)
        {
            mOnWBOperationListener.onSelector();// 选择工具选项
        }
        else if (id == R.id.image_cancel_wb || id == R.id.image_cancel_wb_land)
        {
            if (mOnWBOperationListener.isDrawing())
            {
                return;
            }
            mOnWBOperationListener.onCancel();// 撤回
        }
        else if (id == R.id.image_course_detail)
        {
            // The content id stays "" when there is no activity or live info. The request is still
            // made with the empty id.
            ActivityInfo activityInfo = GroupInfoManager.instance.getActivityInfo(mSubjectId);
            String contentId = "";
            if (null != activityInfo && null != activityInfo.getLiveInfo())
            {
                contentId = activityInfo.getLiveInfo().getContentId();
            }
            // Both the program-info page and the click report depend on a ProgramInfoService being
            // registered; without one, the click does nothing.
            ProgramInfoService programInfoService = ServiceLocator.getInstance().getService(ProgramInfoService.class);
            if (programInfoService != null)
            {
                programInfoService.showProgramInfo(getActivity(), contentId);
                biReportOnClickNavBtn("programinfo");
            }
        }
        else if (id == R.id.live_shut_down)
        {
            // 主播点击停止直播
            if (mLectureOwnerOptListner != null)
            {
                Logger3.d(TAG, "stop live");
                mLectureOwnerOptListner.onMobileLiveStop();
            }
        }
        else if (id == R.id.live_camera_icon || id == R.id.camera_switch_nav
                || id == R.id.ppt_camera_switch_port || id == R.id.ppt_camera_switch_land)
        {
            // 切换主播摄像头标识
            if (mLectureOwnerOptListner != null)
            {
                Logger3.d(TAG, "switch camera");
                mLectureOwnerOptListner.onSwitchCamera();
            }

        }
        else if (id == R.id.btn_reward)
        {
            if (mOnRewardActionListener != null)
            {
                Logger3.d(TAG, "onRewardAction");
                // The normal bars are hidden before the reward UI is requested.
                hideNormalControlBar();
                mOnRewardActionListener.onRewardAction();
            }
        }
        else if (id == R.id.live_refresh_media || id == R.id.image_wb_media_refresh
                || id == R.id.image_ppt_media_refresh)
        {
            // Shared by the refresh buttons of the normal, whiteboard and PPT bars.
            mediaRefreshListener.onMediaRefreshAction();
        }
    }

    /**
     * Closes the share popup if it is showing; it does nothing when no popup exists.
     */
    public void dismissDialog()
    {
        dismissSharePop();
    }

    /**
     * Records the type and author of the content now on stage, then re-applies the current layer
     * so that the author-only controls follow the new content.
     */
    public void onContentChange(ContentInfo contentInfo, int orientation)
    {

        if (contentInfo == null)
        {
            // A null content resets only the type. mCurCourseUid keeps its last value.
            mCurCourseType = COURSE_TYPE_NONE;
        }
        else
        {
            switch (contentInfo.type)
            {
                case white_board:
                    mCurCourseType = COURSE_TYPE_WHITE_BOARD;
                    break;
                case ppt:
                    mCurCourseType = COURSE_TYPE_PPT;
                    break;
                case desktop:
                    mCurCourseType = COURSE_TYPE_DESKTOP;
                    break;
                case file:
                    mCurCourseType = COURSE_TYPE_FILE;
                    break;
                case relay_video:
                    mCurCourseType = COURSE_TYPE_RELAY_VIDEO;
                    break;
                case video_teacher:
                    mCurCourseType = COURSE_TYPE_TEACHER_VIDEO;
                    break;
                case video_student:
                    mCurCourseType = COURSE_TYPE_STUDENT_VIDEO;
                    break;
                // For an unmapped type, the previous course type is kept while the author id below
                // is still updated.
                default:
                    break;
            }
            mCurCourseUid = contentInfo.userID;
        }

        switchLayer(mCurLayerType, orientation);
    }

    /**
     * 切换房间
     * 
     * @param layer 房间类型
     * @param orientation 当前屏幕方向 {@link android.content.pm.ActivityInfo}
     */
    public void switchLayer(int layer, int orientation)
    {

        // Before initView has bound the views, the call returns without recording the layer, so
        // mCurLayerType keeps its previous value.
        if (mControlView == null
                || mRelativeNormalBar == null || mRelativeWBAuthorityBar == null || mLiveRaiserControlBar == null || mRelativePPTAuthorityBar == null)
        {
            return;
        }
        mCurLayerType = layer;

        // 默认全部隐藏
        mControlView.setVisibility(View.GONE);

        // Every bar set is hidden first, so the switch below only has to turn one of them on.
        mRelativeNormalBar.setVisibility(View.GONE);
        mRelativeWBAuthorityBar.setVisibility(View.GONE);
        mLiveRaiserControlBar.setVisibility(View.GONE);
        mRelativePPTAuthorityBar.setVisibility(View.GONE);

        switch (layer)
        {
            case LAYER_NORMAL:

                // The local video view appears only when the content on stage is a teacher or
                // student video whose author is the current user.
                if ((mCurCourseUid == AccountConfig.getInstance().getUserId())
                        && (mCurCourseType == COURSE_TYPE_STUDENT_VIDEO || mCurCourseType == COURSE_TYPE_TEACHER_VIDEO))
                {
                    mControlView.setVisibility(View.VISIBLE);
                }

                mRelativeNormalBar.setVisibility(View.VISIBLE);
                updateNormalLayerUI(orientation);
                break;
            case LAYER_LIVE_RAISER:
                // 初始化直播Bar，不自动隐藏
                mLiveRaiserControlBar.setVisibility(View.VISIBLE);
                updateLiveRaiserLayerUI(orientation);
                // Returning instead of breaking skips postRunnable, so no hide timer is started
                // for this bar.
                return;
            case LAYER_DUAL_WB:

                mRelativeWBAuthorityBar.setVisibility(View.VISIBLE);
                updateWBLayerUI(orientation);
                break;

            case LAYER_INTERACT_PPT:
                mRelativePPTAuthorityBar.setVisibility(View.VISIBLE);
                updateInteractPPTLayer(orientation);
                break;
            default:
                mRelativeNormalBar.setVisibility(View.VISIBLE);
                updateNormalLayerUI(orientation);
                break;
        }

        // Restarts the timer that hides the normal bars after five seconds. The handler acts on it
        // only in LAYER_NORMAL.
        postRunnable();
    }

    /**
     * Sets the normal bar's buttons for the orientation. Landscape strips the nav-bar buttons;
     * portrait restores them according to the engine, live state and course ownership. The
     * evaluate and reward buttons are re-applied at the end.
     */
    private void updateNormalLayerUI(final int orientation)
    {
        if (mCurLayerType != LAYER_NORMAL)
        {
            return;
        }

        // In landscape the title bar carries the controls, so full-screen, refresh, course detail,
        // camera switch and share are all removed from the nav bar.
        if (isLandScape(orientation))
        {
            // FULLSCREEN
            mFullScreen.setVisibility(View.GONE);
            // 刷新
            mRefreshMedia.setVisibility(View.GONE);
            // courseDetail
            mImageCourseDetail.setVisibility(View.GONE);
            // 前后切换
            mLine2SwitchCamera.setVisibility(View.GONE);
            mSwitchCamera.setVisibility(View.GONE);
            // 分享群直播
            mBtnShareGroupInNavBar.setVisibility(View.GONE);
        }
        else
        {
            //全屏显示
            if (EngineHolder.instance.isAliEngine())
            {
                // On this engine the portrait full-screen button also depends on
                // mShowFullScreenButton; other engines show it unconditionally.
                mFullScreen.setVisibility(mShowFullScreenButton ? View.VISIBLE : View.GONE);
            }
            else
            {
                mFullScreen.setVisibility(View.VISIBLE);
            }
            // 刷新
            mRefreshMedia.setVisibility(View.VISIBLE);

            // Applies the share and course-detail buttons, which depend on whether a lecturer is
            // live.
            updateNormalLayerUIByActiveStatus();

            if (mCurCourseUid == AccountConfig.getInstance().getUserId())
            {
                if (mCurCourseType == COURSE_TYPE_STUDENT_VIDEO || mCurCourseType == COURSE_TYPE_TEACHER_VIDEO)
                {
                    mLine2SwitchCamera.setVisibility(View.VISIBLE);
                    // When the user is the author of on-stage video, the divider is visible but
                    // the switch button is INVISIBLE, so it keeps its space without being shown.
                    mSwitchCamera.setVisibility(View.INVISIBLE);
                }
                else
                {
                    mLine2SwitchCamera.setVisibility(View.GONE);
                    mSwitchCamera.setVisibility(View.GONE);
                }
            }
            else
            {
                mLine2SwitchCamera.setVisibility(View.GONE);
                mSwitchCamera.setVisibility(View.GONE);
            }
        }

        updateEvaluateView(orientation);
        updateRewardButton(orientation);
    }

    /**
     * 根据正在录课的信息来更新UI
     */
    public void updateNormalLayerUIByActiveStatus()
    {
        // Runs only in the normal layer, in portrait, and with an activity attached; otherwise it
        // leaves the views unchanged.
        if (mCurLayerType != LAYER_NORMAL)
        {
            return;
        }

        if (getActivity() == null)
        {
            return;
        }
        if (isLandScape(getActivity().getRequestedOrientation()))
        {
            return;
        }

        ActivityInfo activityInfo = GroupInfoManager.instance.getActivityInfo(mSubjectId);
        // "Live" here means activity state 1 with a lecturer whose user id is positive, the same
        // test used by isMySelf and isLive.
        if (activityInfo != null && activityInfo.getActivityState() == 1 && activityInfo.getLecturer() != null && activityInfo.getLecturer().getUserId() > 0)
        {
            LiveFeatureService liveFeatureService = ServiceLocator.getInstance().getService(LiveFeatureService.class);
            // This expects a LiveFeatureService to be registered; its result is dereferenced
            // without a check.
            boolean isInCalling = liveFeatureService.isShareable();
            // 分享群直播
            if (GroupInfoManager.instance.hasFunction(mSubjectId, 92) &&

                    isInCalling)
            {
                mBtnShareGroupInNavBar.setVisibility(View.VISIBLE);
            }
            else
            {
                mBtnShareGroupInNavBar.setVisibility(View.GONE);
            }

            // Course detail needs group feature 3 and a registered ProgramInfoService.
            boolean isCourseInfoEnable = GroupInfoManager.instance.hasFeature(mSubjectId, 3);

            ProgramInfoService programInfoService = ServiceLocator.getInstance().getService(ProgramInfoService.class);
            boolean isProgramEnable = programInfoService != null;

            if (isCourseInfoEnable && isProgramEnable)
            {
                // 课程详情
                mImageCourseDetail.setVisibility(View.VISIBLE);

            }
            else
            {
                mImageCourseDetail.setVisibility(View.GONE);
            }
        }
        else
        {
            // courseDetail
            mImageCourseDetail.setVisibility(View.GONE);
            // With no live lecturer, the broadcaster-bar share button is hidden as well.
            mBtnShareGroupInNavBar.setVisibility(View.GONE);
            mLiveShareBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Applies only while the broadcaster layer is current. The camera switch appears only for
     * teacher video, and share follows group function 92.
     */
    private void updateLiveRaiserLayerUI(int orientation)
    {
        if (mCurLayerType != LAYER_LIVE_RAISER)
        {
            return;
        }

        if (mCurCourseType == COURSE_TYPE_TEACHER_VIDEO)
        {
            mCameraSwitchBtn.setVisibility(View.VISIBLE);
        }
        else
        {
            mCameraSwitchBtn.setVisibility(View.GONE);
        }

        //分享群
        if (GroupInfoManager.instance.hasFunction(mSubjectId, 92))
        {
            mLiveShareBtn.setVisibility(View.VISIBLE);
        }
        else
        {
            mLiveShareBtn.setVisibility(View.GONE);
        }

    }

    private void updateWBLayerUI(int orientation)
    {
        // The PPT-bar divider is hidden whenever the whiteboard layer is applied.
        mPPTLine2SwitchCamera.setVisibility(View.GONE);
        // 横竖屏切换时更新控制条UI
        if (mCurCourseType == COURSE_TYPE_WHITE_BOARD || mCurCourseType == COURSE_TYPE_PPT)
        {
            // For whiteboard or PPT content, landscape uses the land selector and undo buttons and
            // hides the portrait set, including full-screen and refresh.
            if (isLandScape(orientation))
            {
                mImageSelector.setVisibility(View.GONE);
                mImageCancel.setVisibility(View.GONE);
                mImageWBFullScreen.setVisibility(View.GONE);
                mImageWBMediaRefresh.setVisibility(View.GONE);

                mImageSelectorLand.setVisibility(View.VISIBLE);
                mImageCancelLand.setVisibility(View.VISIBLE);
            }
            else
            {
                mImageSelectorLand.setVisibility(View.GONE);
                mImageCancelLand.setVisibility(View.GONE);
                // 全屏显示
                if (EngineHolder.instance.isAliEngine())
                {
                    mImageWBFullScreen.setVisibility(mShowFullScreenButton ? View.VISIBLE : View.GONE);
                }
                else
                {
                    mImageWBFullScreen.setVisibility(View.VISIBLE);
                }
                mImageWBMediaRefresh.setVisibility(View.VISIBLE);
                mImageSelector.setVisibility(View.VISIBLE);
                mImageCancel.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // For other content, selector and undo are hidden in both orientations; only
            // full-screen and refresh remain, and only in portrait.
            mImageSelector.setVisibility(View.GONE);
            mImageCancel.setVisibility(View.GONE);

            mImageSelectorLand.setVisibility(View.GONE);
            mImageCancelLand.setVisibility(View.GONE);

            if (isLandScape(orientation))
            {
                mImageWBFullScreen.setVisibility(View.GONE);
                mImageWBMediaRefresh.setVisibility(View.GONE);
            }
            else
            {
                if (EngineHolder.instance.isAliEngine())
                {
                    mImageWBFullScreen.setVisibility(mShowFullScreenButton ? View.VISIBLE : View.GONE);
                }
                else
                {
                    mImageWBFullScreen.setVisibility(View.VISIBLE);
                }
                mImageWBMediaRefresh.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the PPT bar for the orientation. The camera-switch buttons show only when the current
     * user authors on-stage video, and the portrait nav group shows only in portrait.
     */
    private void updateInteractPPTLayer(int orientation)
    {
        // 横竖屏切换时更新控制条UI
        if (isLandScape(orientation))
        {
            mPPTPortNavs.setVisibility(View.GONE);
            // 自己
            if (mCurCourseUid == AccountConfig.getInstance().getUserId())
            {
                if (mCurCourseType == COURSE_TYPE_STUDENT_VIDEO || mCurCourseType == COURSE_TYPE_TEACHER_VIDEO)
                {
                    mPPTSwitchCameraLand.setVisibility(View.VISIBLE);
                }
                else
                {
                    mPPTSwitchCameraLand.setVisibility(View.GONE);
                }
            }
            else
            {
                mPPTSwitchCameraLand.setVisibility(View.GONE);
            }
        }
        else
        {
            // 竖屏
            mPPTPortNavs.setVisibility(View.VISIBLE);
            mPPTSwitchCameraLand.setVisibility(View.GONE);

            if (mCurCourseUid == AccountConfig.getInstance().getUserId())
            {
                if (mCurCourseType == COURSE_TYPE_STUDENT_VIDEO || mCurCourseType == COURSE_TYPE_TEACHER_VIDEO)
                {
                    mPPTLine2SwitchCamera.setVisibility(View.VISIBLE);
                    mPPTSwitchCameraPort.setVisibility(View.VISIBLE);
                }
                else
                {
                    mPPTLine2SwitchCamera.setVisibility(View.GONE);
                    mPPTSwitchCameraPort.setVisibility(View.GONE);
                }
            }
            else
            {
                mPPTLine2SwitchCamera.setVisibility(View.GONE);
                mPPTSwitchCameraPort.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取到白板操作权限<br/>
     * 切换到双方白板操作布局
     */
    public void obtainWBWriteAbility()
    {
        // Switches unconditionally, replacing whatever layer is current.
        if (getActivity() != null)
        {
            switchLayer(LAYER_DUAL_WB, getActivity().getRequestedOrientation());
        }
    }

    /**
     * 失去白板操作权限<br/>
     * 切换到普通布局
     */
    public void lostWBWriteAbility()
    {
        // Falls back to normal only if the whiteboard layer is current, so losing whiteboard
        // rights while another layer is up changes nothing.
        if (getActivity() != null && mCurLayerType == LAYER_DUAL_WB)
        {
            switchLayer(LAYER_NORMAL, getActivity().getRequestedOrientation());
        }
    }

    /**
     * 获取到PPT互动操作权限<br/>
     * 切换到互动ppt布局
     */
    public void obtainPPTInteractAuthority()
    {
        if (getActivity() != null)
        {
            switchLayer(LAYER_INTERACT_PPT, getActivity().getRequestedOrientation());
        }
    }

    /**
     * 失去PPT互动权限<br/>
     * 切换到普通布局
     */
    public void lostReactPPTAuthority()
    {
        // Same rule for PPT: only a current LAYER_INTERACT_PPT reverts to normal.
        if (getActivity() != null && mCurLayerType == LAYER_INTERACT_PPT)
        {
            switchLayer(LAYER_NORMAL, getActivity().getRequestedOrientation());
        }
    }

    /**
     * 处理左下方白板依次切换时，操作图标的UI
     */
    public void processSelectorResource(int index)
    {
        // Maps tool index 0–4 to pencil, line, rect, oval and text. Any other index keeps the
        // pencil icon.
        int srcId = R.drawable.live_white_board_pencil_selector;
        if (index == 0)
        {
            srcId = R.drawable.live_white_board_pencil_selector;
        }
        else if (index == 1)
        {
            srcId = R.drawable.live_white_board_line_selector;
        }
        else if (index == 2)
        {
            srcId = R.drawable.live_white_board_rect_selector;
        }
        else if (index == 3)
        {
            srcId = R.drawable.live_white_board_oval_selector;
        }
        else if (index == 4)
        {
            srcId = R.drawable.live_white_board_text_selector;
        }

        // Both the portrait and landscape selectors get the icon, so they match after a rotation.
        mImageSelector.setImageResource(srcId);
        mImageSelectorLand.setImageResource(srcId);
    }

    /**
     * 更新评价控件
     */
    private void updateEvaluateView(final int orientation)
    {
        // All four evaluate views are hidden first; the branches below turn on at most one button
        // and its tip.
        mBtnEvaluateInTitleBar.setVisibility(View.GONE);
        mEvaluateTipInTitleBar.setVisibility(View.GONE);

        mBtnEvaluateInNavBar.setVisibility(View.GONE);
        mEvaluateTipInNavBar.setVisibility(View.GONE);

        GroupVo groupVo = InteractionManager.getInstance().getGroupManager().getGroupVo(mSubjectId);

        boolean allowEvaluate = GroupInfoManager.instance.isEvaluateAllowed(mSubjectId);

        // Group function 100 selects between two rules. Without it, visibility comes from the
        // group, the rating service and EvaluateManager. With it, visibility comes from
        // LiveStateManager's rating flags.
        boolean powerOfEvaluate =
                GroupInfoManager.instance.hasFunction(mSubjectId, 100);

        boolean ratingEnabled = ServiceLocator.getInstance().getService(RatingService.class) != null;

        Logger3.d(TAG, "allowEvaluate = " + allowEvaluate);
        Logger3.d(TAG, "powerOfEvaluate = " + powerOfEvaluate);
        Logger3.d(TAG, "ratingEnabled = " + ratingEnabled);
        Logger3.d(TAG, "isReachConditionInLive = " + EvaluateManager.getInstance().isReachCondition());
        Logger3.d(TAG, "isEvaluatedInLive = " + EvaluateManager.getInstance().isEvaluated());
        Logger3.d(TAG, "!isMySelf = " + !isMySelf());

        if (!powerOfEvaluate)
        {
            // No button when evaluation is not allowed, the group is unknown, or the group type is
            // 4.
            if (!allowEvaluate
                    || groupVo == null
                    || groupVo.getGroupType() == 4)
            {
                Logger3.e("status error!");
                return;
            }

            // All four must hold: a RatingService is registered, the evaluation condition is
            // reached, the current user is not the live lecturer, and the user has not rated yet.
            if (ratingEnabled
                    && EvaluateManager.getInstance().isReachCondition()
                    && !isMySelf() //主播不能评价自己
                    && !EvaluateManager.getInstance().isEvaluated()) //已评价
            {
                // Landscape uses the title-bar button and tip, portrait the nav-bar ones;
                // processEvaluateTip decides whether the tip actually appears.
                if (isLandScape(orientation))
                {
                    mBtnEvaluateInTitleBar.setVisibility(View.VISIBLE);
                    processEvaluateTip(mEvaluateTipInTitleBar);
                }
                else
                {
                    mBtnEvaluateInNavBar.setVisibility(View.VISIBLE);
                    processEvaluateTip(mEvaluateTipInNavBar);
                }
            }

        }
        else
        {
            if (LiveStateManager.getInstance().isRatingEnabled())
            {
                final boolean isLandScape = isLandScape(orientation);
                boolean isTipShow = LiveStateManager.getInstance().isRatingTipVisible();

                // Example: landscape with the tip flag set shows the title-bar button and tip and
                // hides both nav views. Portrait with the flag clear shows only the nav button.
                mBtnEvaluateInTitleBar.setVisibility(isLandScape ? View.VISIBLE : View.GONE);
                mEvaluateTipInTitleBar.setVisibility(isLandScape && isTipShow ? View.VISIBLE : View.GONE);

                mBtnEvaluateInNavBar.setVisibility(isLandScape ? View.GONE : View.VISIBLE);
                mEvaluateTipInNavBar.setVisibility(isLandScape || !isTipShow ? View.GONE : View.VISIBLE);
            }
        }

    }

    /**
     * 判断是否是主播
     */
    private boolean isMySelf()
    {
        // True only while a lecturer is live (state 1, positive user id) and that lecturer is the
        // current user. With no live lecturer, it returns false.
        ActivityInfo liveActivityInfo =
                GroupInfoManager.instance.getActivityInfo(mSubjectId);
        if (liveActivityInfo != null
                && liveActivityInfo.getActivityState() == 1
                && liveActivityInfo.getLecturer() != null
                && liveActivityInfo.getLecturer().getUserId() > 0)
        {
            int speakerId =
                    liveActivityInfo.getLecturer().getUserId();
            return speakerId == AccountConfig.getInstance().getUserId();
        }
        return false;
    }

    /**
     * 重置control bar消失时间
     */
    private void delayHideControlBar()
    {
        // Cancels any pending hide, shows both bars if the title bar is not visible, and starts a
        // fresh five-second countdown.
        removeRunnable();
        if (mTitleBar.getVisibility() != View.VISIBLE)
        {
            mTitleBar.setVisibility(View.VISIBLE);
            mNavBar.setVisibility(View.VISIBLE);
        }
        postRunnable();
    }

    private void processEvaluateTip(final View evaluateTip)
    {
        // The tip is skipped when the host reports the same program. Otherwise it shows only if
        // EvaluateManager says it should.
        if (!mOnStartRatingDialogListener.isSameProgram())
        {
            if (EvaluateManager.getInstance().shouldShowEvaluateTip())
            {
                // setTipShown(false) is called before the tip is displayed.
                EvaluateManager.getInstance().setTipShown(false);

                evaluateTip.setVisibility(View.VISIBLE);
                // The tip hides itself after 3000 ms, provided the activity is still present and
                // not finishing.
                evaluateTip.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (getActivity() != null && !getActivity().isFinishing())
                        {
                            evaluateTip.setVisibility(View.GONE);
                        }
                    }
                }, 3000);

                // Restarts the bar countdown so the bar stays up while the tip is showing.
                delayHideControlBar();
            }
        }
    }

    /**
     * 更新打赏按钮
     */
    private void updateRewardButton(int orientation)
    {
        // Eligible only without group function 108 and when the account can reward. The feature
        // service below must also be registered, since it is dereferenced directly.
        boolean isVisible = !GroupInfoManager.instance.hasFunction(mSubjectId, 108)
                && AccountConfig.getInstance().canReward();
        LiveFeatureService liveFeatureService = ServiceLocator.getInstance().getService(LiveFeatureService.class);
        boolean isRewardable = liveFeatureService.isRewardable();

        if (isVisible && isRewardable)
        {
            // The reward button is shown only in landscape; in portrait it is GONE even when
            // eligible.
            mBtnReward.setVisibility(isLandScape(orientation) ? View.VISIBLE : View.GONE);
            // 设定各个环节是否可以点击
            boolean isEnable = isLive();
            // It is clickable only while a lecturer is live. When not live, the prop red dot is
            // also forced off.
            mBtnReward.setEnabled(isEnable);
            mIconReward.setEnabled(isEnable);
            if (!isEnable)
            {
                mPropsRedDot.setVisibility(View.GONE);
            }
        }
        else
        {
            mBtnReward.setVisibility(View.GONE);
        }
    }

    /**
     * Schedules the hide message (what = 1) five seconds ahead. Removing the old one first keeps
     * at most one pending.
     */
    private void postRunnable()
    {
        if (innerHandler != null)
        {
            innerHandler.removeMessages(1);
            innerHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    private void removeRunnable()
    {
        if (innerHandler != null)
        {
            innerHandler.removeMessages(1);
        }
    }

    /**
     * Shows the normal bars and restarts the hide timer. The evaluate and reward buttons are
     * refreshed first when asked.
     */
    private void showNormalControlBar(boolean isNeedCheckEvaluate)
    {
        if (isNeedCheckEvaluate && null != getActivity())
        {
            updateEvaluateView(getActivity().getRequestedOrientation());
            updateRewardButton(getActivity().getRequestedOrientation());
        }

        // In portrait the title bar is INVISIBLE, not GONE, so it keeps its layout space.
        mTitleBar.setVisibility(isLandScape(getActivity().getRequestedOrientation()) ? View.VISIBLE : View.INVISIBLE);
        mNavBar.setVisibility(View.VISIBLE);
        if (null != mControlViewBarChangeListener)
        {
            // The host listener, if set, is told that the bars are now visible.
            mControlViewBarChangeListener.onBarVisibilityChanged(true);
        }
        postRunnable();
    }

    /**
     * 隐藏control bar<br/>
     * 包括图片选择， 返回等操作
     */
    private void hideNormalControlBar()
    {
        // Hides both bars and the panel, tells the host listener, and cancels the pending hide.
        mTitleBar.setVisibility(View.INVISIBLE);
        mNavBar.setVisibility(View.INVISIBLE);
        LiveStateManager.getInstance().setPanelVisible(false);
        if (null != mControlViewBarChangeListener)
        {
            mControlViewBarChangeListener.onBarVisibilityChanged(false);
        }
        removeRunnable();
    }

    /**
     * Receives the delayed hide message on the thread that created it, which is onCreateView's. It
     * holds the fragment through a WeakReference so that a queued message does not keep the
     * fragment alive.
     */
    protected static class ControlBarHandler extends Handler
    {
        private WeakReference<ControlFragment> fragmentRef;

        public ControlBarHandler(ControlFragment fragment)
        {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            ControlFragment controlFragment = fragmentRef.get();

            // Only the normal layer reacts; for the other layers the message is ignored.
            switch (controlFragment.mCurLayerType)
            {
                case LAYER_NORMAL:
                    controlFragment.hideNormalControlBar();
                    break;
                case LAYER_DUAL_WB:
                    break;
                case LAYER_LIVE_RAISER:
                    break;
                case LAYER_MULTIPLE_VIDEO:
                    break;
            }
        }
    }

    /**
     * Null until onCreateView and again after onDestroy, when postRunnable and removeRunnable do
     * nothing.
     */
    private ControlBarHandler innerHandler = null;

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The pending message is removed before the handler reference is dropped, since
        // removeRunnable needs the handler.
        removeRunnable();
        innerHandler = null;
        // Cancels the pending main-thread hop from the live-status callback and detaches the
        // observers added in onActivityCreated.
        compositeDisposable.dispose();
        deleteObserver();
        refreshMobileLiveTimeListener = null;
    }

    private void goBack()
    {

        // Exits only while the fragment is attached to an activity.
        if (isAdded())
        {

            mOnTGroupExitListener.onExitLive();

        }
    }

    /**
     * Fetches the share details for the live content and opens the share popup. A missing content
     * id shows a retry toast instead.
     */
    private void shareGroup()
    {
        if (getActivity() == null)
        {
            return;
        }

        ActivityInfo activityInfo = GroupInfoManager.instance.getActivityInfo(mSubjectId);
        if (activityInfo == null || activityInfo.getLiveInfo() == null || TextUtils.isEmpty(activityInfo.getLiveInfo().getContentId()))
        {
            ToastMaker.makeText(getActivity(), getApplicationContext().getString(R.string.live_network_retry_tip),
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            String contentId = activityInfo.getLiveInfo().getContentId();

            GroupVo groupVo = InteractionManager.getInstance().getGroupManager().getGroupVo(mSubjectId);
            // The click is reported before the request, with an empty group name when the group is
            // unknown.
            sendBIClickGroupLiveShare(groupVo != null ? groupVo.getGroupName() : "", String.valueOf(mSubjectId), mLiveTopicName, contentId);

            biReportOnClickShare();

            // The group id is narrowed to int for this request.
            InteractionManager.getInstance().getShareManager().requestShareDetail(contentId, (int) mSubjectId, CallbackWrapper.wrap(new RequestCallback2<ShareGroupModel>() {
                @Override
                public void onSuccess(ShareGroupModel shareGroupModel)
                {
                    // A null model or null data shows nothing. Data missing any of content, title,
                    // image URL, share URL or detail shows the missing-parameter toast.
                    if (null != shareGroupModel && null != shareGroupModel.getData())
                    {
                        if (!TextUtils.isEmpty(shareGroupModel.getData().getContent())
                                && !TextUtils.isEmpty(shareGroupModel.getData().getTitle())
                                && !TextUtils.isEmpty(shareGroupModel.getData().getImgUrl())
                                && !TextUtils.isEmpty(shareGroupModel.getData().getShareUrl())
                                && !TextUtils.isEmpty(shareGroupModel.getData().getDetail()))
                        {
                            showSharePop(shareGroupModel.getData());
                        }
                        else
                        {
                            ToastMaker.makeText(getApplicationContext(), getApplicationContext().getString(R.string.scheme_parameter_lost),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFail(Integer code, String msg)
                {
                    // Any failure code shows the same generic toast; the code and message are not
                    // used.
                    ToastMaker.makeText(getApplicationContext(), getApplicationContext().getString(R.string.live_share_info_failure),
                            Toast.LENGTH_SHORT).show();
                }
            }));
        }

    }

    /**
     * Shows the share popup for the fetched data. Nothing is shown while the group itself is
     * unknown to the group manager.
     */
    private void showSharePop(ShareGroupDetailVo vo)
    {
        GroupVo groupVo = InteractionManager.getInstance().getGroupManager().getGroupVo(mSubjectId);
        if (null == groupVo)
        {
            return;
        }
        ShareInfo info = new ShareInfo();
        info.title = vo.getTitle();
        info.content = vo.getContent();
        info.imgUrl = vo.getImgUrl();
        info.shareUrl = vo.getShareUrl();
        String detail = vo.getDetail();

        // The popup is built on the first call only and then cached; later calls show that same
        // window with the data it was built with.
        if (null == sharePopWindow)
        {
            ShareReportListener listener = new ShareReportListener(getApplicationContext());

            Map<String, Object> params = new HashMap<>();
            String extraInfo = (String) info.extraInfo;
            if (!TextUtils.isEmpty(extraInfo))
            {
                params.put("groupname", JsonUtils2.getJsonString(extraInfo, "groupName", ""));
                params.put("groupnumber", JsonUtils2.getJsonString(extraInfo, "groupId", ""));
            }
            listener.setExtraParams(params);

            SharePopWindow.Builder builder = new SharePopWindow.Builder();
            builder
                    .setActivity(getActivity())
                    .setTitle(getApplicationContext().getString(R.string.live_share_to_live))
                    .setShareInfo(info)
                    .setDetail(detail)
                    .setListener(listener);
            sharePopWindow = builder.build();
            sharePopWindow.init();
        }
        // Calling this while the popup is already showing does nothing.
        if (!sharePopWindow.isShowing())
        {
            sharePopWindow.show();
        }
    }

    private void dismissSharePop()
    {
        if (null != sharePopWindow && sharePopWindow.isShowing())
        {
            sharePopWindow.dismiss();
        }
    }

    @Override
    public void onRefreshEvent(RefreshEvent refreshEvent)
    {
        // Any refresh event runs checkSaveMode.
        checkSaveMode();
    }

    private void checkSaveMode()
    {
    }

    public void showSaveFlowDialog()
    {
        // The dialog and both content fragments are resolved lazily and cached. The fragments are
        // found by tag "content_video" and "content_desktop" beside this bar, in the live room.
        if (saveFlowDialog == null)
        {
            saveFlowDialog = createSaveFlowDialog();
        }
        if (cameraFragment == null)
        {
            findCameraFragment();
        }
        // cameraFragment is dereferenced right after lookup, so a fragment tagged "content_video"
        // must exist by the time this dialog opens; the same applies to "content_desktop" below.
        videoCB.setChecked(!cameraFragment.isSave());
        if (desktopFragment == null)
        {
            findDesktopFragment();
        }
        desktopCB.setChecked(!desktopFragment.isSave());
        if (!saveFlowDialog.isShowing())
        {
            saveFlowDialog.show();
        }
    }

    /**
     * Builds the bottom-anchored save-traffic dialog: full width, content height, transparent
     * background, and closable by touching outside. It relies on mInflater from onCreateView.
     */
    private Dialog createSaveFlowDialog()
    {
        View contentView = mInflater.inflate(R.layout.live_dialog_save_flow, null);
        // The checkboxes are bound here, so videoCB and desktopCB exist once the dialog has been
        // created.
        initSaveFlowView(contentView);
        // 处理popuWindow
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.live_hjPopUpWindowAnim);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The attributes are changed on the window's own LayoutParams and then set back so that
        // the width and height take effect.
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private void initSaveFlowView(View contentView)
    {
        contentView.findViewById(R.id.ll_video).setOnClickListener(sfClick);
        contentView.findViewById(R.id.ll_desktop).setOnClickListener(sfClick);
        contentView.findViewById(R.id.bt_ok).setOnClickListener(sfClick);
        videoCB = (CheckBox) contentView.findViewById(R.id.cb_video);
        desktopCB = (CheckBox) contentView.findViewById(R.id.cb_desktop);
    }

    private void findCameraFragment()
    {
        // The fragment is looked up in the same FragmentManager that holds this fragment.
        cameraFragment = (CameraFragment) getFragmentManager().findFragmentByTag("content_video");
    }

    private void findDesktopFragment()
    {
        desktopFragment = (DesktopFragment) getFragmentManager().findFragmentByTag("content_desktop");
    }

    /**
     * The rows toggle their checkbox without applying anything. OK closes the dialog and applies
     * both choices inverted.
     */
    private View.OnClickListener sfClick = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if (id == R.id.ll_video)
            {
                videoCB.setChecked(!videoCB.isChecked());
            }
            else if (id == R.id.ll_desktop)
            {
                desktopCB.setChecked(!desktopCB.isChecked());
            }

            else if (id == R.id.bt_ok)
            {
                saveFlowDialog.dismiss();
                // Example: the camera is in save mode, so the box opens unchecked. Tapping the
                // video row checks it, and OK calls modeSave(false).
                cameraFragment.modeSave(!videoCB.isChecked());
                desktopFragment.modeSave(!desktopCB.isChecked());
                checkSaveMode();
            }
        }
    };

    /**
     * 更新标题
     * 
     * @param courseName 课程名称
     */
    public void updateMainTitleView(String courseName)
    {
        // The text is applied only once the views are bound, but the name is stored in every case,
        // so a later updateView still picks it up.
        if (mTitleTv != null)
        {
            if (!TextUtils.isEmpty(courseName))
            {
                mTitleTv.setText(courseName);
            }
            else
            {
                mTitleTv.setText(R.string.live_group_in_live);
            }
        }
        mLiveTopicName = courseName;
    }

    /**
     * 横竖屏切换时更新UI
     * 
     * @param orientation 屏幕方向(竖屏，横屏) {@link android.content.pm.ActivityInfo}
     */
    @Override
    public void orientationChange(int orientation)
    {
        // Re-applies the current layer for the new orientation. In portrait the title bar is then
        // forced INVISIBLE, whatever the layer update did.
        switchLayer(mCurLayerType, orientation);

        if (!isLandScape(orientation))
        {
            if (mTitleBar != null)
            {
                mTitleBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Reports a group live share click with the group name and id, user id, live name and content
     * id.
     */
    private void sendBIClickGroupLiveShare(String groupName, String groupId, String lessonName, String contentId)
    {
        HashMap<String, Object> bi = new HashMap<>();
        bi.put("grpname", groupName);
        bi.put("grpid", groupId);
        bi.put("userid", AccountConfig.getInstance().getUserId());
        bi.put("livename", lessonName);
        bi.put("contentid", contentId);
        BiReporter.report(getActivity(), "click_group_live_share", bi);
    }

    /**
     * Asks the server whether this user has already rated this group's live session.
     */
    private void checkHasEvaluated()
    {
        Logger3.d(TAG, "checkHasEvaluated..........");

        InteractionManager.getInstance().getEvaluationManager().checkEvaluated((int) mSubjectId, AccountConfig.getInstance().getUserId(), new RequestCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean isEvaluated)
            {
                // Rating is switched off and the buttons refreshed only when the server says the
                // user has rated and rating is still enabled; a false result changes nothing.
                if (isEvaluated && LiveStateManager.getInstance().isRatingEnabled())
                {
                    LiveStateManager.getInstance().setRatingEnabled(false);
                    if (null != getActivity())
                    {
                        updateEvaluateView(getActivity().getRequestedOrientation());
                    }

                }
            }

            @Override
            public void onFail(Integer errorCode, String msg)
            {
                // A failure is only logged; the evaluate buttons keep their current state.
                Logger3.d(TAG, String.format("result : %1$d; msg: %2$s", errorCode, msg));
            }
        });
    }

    /**
     * Registers this fragment with both observables; update() receives their changes.
     */
    private void addObserver()
    {
        InteractionManager.getInstance().getDataManager().getGroupInfoObservable().addObserver(this);
        InteractionManager.getInstance().getDataManager().getMicStateObservable().addObserver(this);
    }

    private void deleteObserver()
    {
        InteractionManager.getInstance().getDataManager().getGroupInfoObservable().deleteObserver(this);
        InteractionManager.getInstance().getDataManager().getMicStateObservable().deleteObserver(this);
    }

    /**
     * True only while activity state is 1 with a lecturer whose user id is positive; in every
     * other case, including no activity info, it returns false.
     */
    private boolean isLive()
    {
        ActivityInfo activityInfo = GroupInfoManager.instance.getActivityInfo(mSubjectId);
        if (activityInfo != null
                && activityInfo.getActivityState() == 1
                && activityInfo.getLecturer() != null
                && activityInfo.getLecturer().getUserId() > 0)
        {

            return true;
        }
        return false;
    }

    /**
     * Reports a nav-button click with the user id, source and a type such as "programinfo".
     */
    private void biReportOnClickNavBtn(String type)
    {
        HashMap<String, Object> bi = new HashMap<>();
        bi.put("userid", AccountConfig.getInstance().getUserId());
        bi.put("source", "android");
        bi.put("type", type);
        BiReporter.report(getActivity(), "live_nav_btn", bi);
    }

    private void biReportOnClickShare()
    {
        HashMap<String, Object> bi = new HashMap<>();
        bi.put("type", "live");
        bi.put("action", 1);
        BiReporter.report(getActivity(), "LiveEvent_Share", bi);
    }

    // 横屏或反向横屏
    public boolean isLandScape(int orientation)
    {
        // Only the requested-orientation values 0 and 8 (landscape and reverse landscape) count;
        // any other value is treated as portrait.
        return orientation == 8
                || orientation == 0;
    }

    /**
     * Affects only the normal bar's refresh button; the whiteboard and PPT refresh buttons keep
     * their state.
     */
    public void resetMediaRefresh(boolean isEnable)
    {
        mRefreshMedia.setEnabled(isEnable);
    }

    private LinearLayout mLiveSaleLand;
    private ImageView mLiveShareBtn;

    /**
     * Optional host callback told when the normal bars are shown or hidden; it may stay null.
     */
    private ControlBarChangeListener mControlViewBarChangeListener;

    public void setControlViewBarChangeListener(ControlBarChangeListener controlViewBarChangeListener)
    {
        this.mControlViewBarChangeListener = controlViewBarChangeListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        Logger3.i("TAG", "setUserVisibleHint:" + isVisibleToUser);
    }

    /**
     * Null until initView has run.
     */
    public LinearLayout getLiveSaleView()
    {
        return mLiveSaleLand;
    }

    /**
     * Stores the flag for later layer updates and shows or hides a full-screen button right away.
     * When hiding, it records which visible button was hidden. For example, with only the PPT
     * button visible, hiding stores FULL_SCREEN_TYPE_PPT, and the next call with true shows only
     * the PPT button.
     */
    public void updateFullScreenButton(boolean isShown)
    {
        mShowFullScreenButton = isShown;
        if (isShown)
        {
            if (mFullScreenType == FULL_SCREEN_TYPE_NORMAL)
            {
                mFullScreen.setVisibility(View.VISIBLE);
            }
            else if (mFullScreenType == FULL_SCREEN_TYPE_PPT)
            {
                mPPTFullScreenBtn.setVisibility(View.VISIBLE);
            }
            else if (mFullScreenType == FULL_SCREEN_TYPE_WB)
            {
                mImageWBFullScreen.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // If several buttons are visible when hiding, all are hidden and the last one checked
            // sets mFullScreenType (whiteboard over PPT over normal).
            if (mFullScreen.getVisibility() == View.VISIBLE)
            {
                mFullScreenType = FULL_SCREEN_TYPE_NORMAL;
                mFullScreen.setVisibility(View.GONE);
            }
            if (mPPTFullScreenBtn.getVisibility() == View.VISIBLE)
            {
                mFullScreenType = FULL_SCREEN_TYPE_PPT;
                mPPTFullScreenBtn.setVisibility(View.GONE);
            }
            if (mImageWBFullScreen.getVisibility() == View.VISIBLE)
            {
                mFullScreenType = FULL_SCREEN_TYPE_WB;
                mImageWBFullScreen.setVisibility(View.GONE);
            }
        }
    }
}
