package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quavivik.ralnotor.api.im.notice.model.NoticeVO;
import com.quavivik.ralnotor.bridge.service.wx.model.WXCustomStatusModel;
import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.RestNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAcceptInviteNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRecordInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemainTimeVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemindStopLiveVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupStopLiveExtraInfo;
import com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo;
import com.quavivik.ralnotor.model.content.ProtectionConfigVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.exception.LiveExceptionView;
import com.quavivik.ralnotor.module.tgroup.live.model.DakaInfo;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.live.widget.GroupAnnouncementDialog;
import com.quavivik.ralnotor.module.tgroup.ui.AnswerFragment;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.RelayVideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.DragView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.module.tgroup.ui.widget.WBPromptView;
import com.quavivik.ralnotor.sale.ui.LiveSaleView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.CircleImageViewV2;
import com.quavivik.ralnotor.widget.ContentSecurityView;
import com.quavivik.ralnotor.widget.DrawTextEditView;
import com.quavivik.ocs.playv5.widget.SecurityView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.Map;
import java.util.Observer;
import o.GroupLiveCallback;
import common.ContentPresenter;
import common.WidgetPresenter;
import common.LiveApi;
import common.PropsListDialog;
import o.SendMsgControl;
import common.PhotoSelectorInterceptListener;
import o.ConnectChangedListener;
import common.KickOffListener;
import common.AccountChangedListener;
import common.NoticeApi;
import common.LiveFragmentListener;
import o.DataCallback;
import common.CCTimer;
import common.StopLiveK12TipAlertDialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;
import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.module.tgroup.ui.widget.FlowerView2;
import com.quavivik.ralnotor.module.tgroup.ui.widget.MicVoiceProgressView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoVoiceView;
import java.util.HashMap;
import o.AccountConfig;
import o.ApiFactory;
import common.AsyncRunner;
import o.CallbackWrapper;
import o.EvaluateManager;
import o.GroupInfoManager;
import common.HttpConfigProvider;
import o.InteractionManager;
import o.LiveStateManager;
import common.Logger;
import common.NetworkUtil;
import common.PayManager;
import o.RequestCallback2;
import o.ToastMaker;
import common.WbAuthorizeUtil;
import io.reactivex.disposables.CompositeDisposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import android.graphics.Rect;
import android.os.Build;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandupItemVo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import com.quavivik.ralnotor.module.tgroup.live.model.ContentEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.LiveEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.LockSmallWindowEvent;
import com.quavivik.ralnotor.module.tgroup.ui.VideoFragment;
import java.util.List;
import java.util.ListIterator;
import common.ContentItem;
import o.DensityUtils;
import common.LiveInfoManager;
import o.Logger3;
import org.greenrobot.eventbus.ThreadMode;
import com.quavivik.ralnotor.module.tgroup.live.model.VideoEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.ralnotor.module.tgroup.object.TGroupInviteMicVo;
import com.quavivik.ralnotor.module.tgroup.object.TGroupInviteVideoVo;
import com.quavivik.ralnotor.module.tgroup.ui.InviteVideoDialogActivity;
import java.util.Iterator;
import o.AddGroupListener;
import o.EventPayload;
import o.EngineHolder;
import o.LiveChatCallback;
import o.LiveChatListener;
import o.LiveControlCallback;
import o.LiveAudioListener;
import o.LiveEventCallback;
import o.LiveEventListener;
import o.LiveExceptionListener;
import o.LiveMediaListener;
import o.LiveMicCallback;
import o.LiveNoticeListener;
import o.LiveOrientationListener;
import o.LiveRecordCallback;
import o.LiveRestListener;
import o.LiveStateCallback;
import common.MicAndHandUpPresenter;
import o.VideoPresenter;
import o.WbSelectorDialog;
import android.content.res.Configuration;
import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.Group;
import com.quavivik.ralnotor.bridge.service.wx.model.WXBindConfigModel;
import com.quavivik.ralnotor.live.flow.FlowStatus;
import com.quavivik.ralnotor.live.flow.model.FlowModel;
import o.FlowGate;
import o.FlowManager;
import o.FlowPermissionHelper;
import o.EarthQuakeDialog;
import o.ParallelVisionManager;
import o.NetworkStatusManager;
import o.ServiceLocator;
import o.WitchStatusService;
import o.ScreenOrientationManager;
import o.ImageLoader;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.ralnotor.module.group.ActivityStopRestObserver;
import com.ralnotor.module.group.GroupInfo;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicUpVo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetCommonInfo;
import com.quavivik.ralnotor.module.tgroup.live.model.WidgetEvent;
import com.quavivik.ralnotor.module.tgroup.object.EarthQuakeVo;
import java.util.Observable;
import o.LiveGroupService;
import o.MiniAppService;
import o.GroupServiceKey;
import o.EventCodeObservable;
import o.MediaInfoObservable;
import o.GroupNoticeObservable;
import o.LiveFlowObservable;
import o.ChannelStateEvent;
import o.ConnectionInfoEvent;
import o.LiveRefreshObservable;
import o.EngineTypeObservable;
import o.LiveActivityObservable;
import o.NoticeRequestObservable;
import o.UserShowNameObservable;
import o.LiveStateChangeObservable;
import o.GroupMuteObservable;
import o.GroupRestObservable;
import o.GroupUserKickObservable;
import o.GroupActivityObservable;
import o.GroupInfoObservable;
import o.MicStateObservable;
import o.ConnectionBrokenObservable;
import o.BiReporter;
import o.JsonUtils2;
import o.DialogBuilder;
import android.graphics.Point;
import android.util.Pair;
import com.quavivik.ralnotor.business.logic.object.TGroupPptNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupWBNotify;
import com.quavivik.ralnotor.business.tgroup.object.TGroupUserStatusVo;
import java.util.concurrent.TimeUnit;
import common.LiveMediaService;
import common.ProxyManager;
import common.DelayedTaskRunner;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import com.ralnotor.module.group.ActivityInfoLiveInfoUsableTime;
import com.quavivik.ralnotor.model.business.GroupLiveUsableTimeVo;
import com.quavivik.ralnotor.module.tgroup.ui.CameraFragment;
import com.quavivik.ralnotor.module.tgroup.ui.DesktopFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MediaVideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WhiteBoardFragment;
import o.ControlBarChangeListener;
import o.HidePanelListener;
import android.Manifest;
import com.ralnotor.module.group.GroupSelfInfoMute;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAddMuteNtfVo;
import com.quavivik.ralnotor.model.business.RatingVo;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.permissiondispatcher.PermissionItem;
import java.text.SimpleDateFormat;
import java.util.Date;
import core.GroupOpenResult;
import core.EvaluationChecker;
import core.RatingDialogProvider;
import o.LiveSessionManager;
import o.UserIdProvider;
import o.PermissionDispatcher;
import o.PermissionDispatchCallback;
import core.GroupIntentProvider;
import core.MessageRequest;
import core.LiveTimerController;
import core.MuteNotifier;
import o.PermissionCallback;
import com.quavivik.ralnotor.common.rxjava.exception.RxException;
import o.DialogButtonListener;
import o.DialogFactory;
import shared.EvaluateInfo;
import o.RequestCallback;
import o.RxSubscriber;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import com.quavivik.ralnotor.business.message.vo.AtElement;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.RatingTagVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import o.RefreshEvent;
import o.RefreshEventListener;
import o.GroupShareHelper;
import io.reactivex.functions.Action;
import o.JoinGroupConfirmService;
import o.IoScheduler2;
import o.LiveCache;
import o.OpenFlowReporter;
import android.support.annotation.ColorRes;
import android.util.Log;
import android.view.Gravity;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizedInfo;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBPaintMode;
import java.net.URLEncoder;
import java.util.ArrayList;
import common.BrowserConfig;
import o.DisplayUtils;
import common.InviteFansService;
import common.LiveRoomState;
import common.LogUtils;
import common.PhotoSelectorManager;
import core.ProxyFactory;
import common.ToastUtils;
import common.WBDrawController;
import common.WebBrowserLauncher;
import android.content.Intent;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import com.quavivik.ralnotor.business.message.vo.EmoticonStickerElement;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.model.content.CopyrightProtectionVo;
import com.quavivik.pb.legality.PacketLegality;
import o.AtUserService;
import o.AuthorityListener;
import o.InputPanelStateListener;
import o.MicListener;
import o.ScrollBottomListener;
import o.TextFilter;
import android.support.v7.widget.LinearLayoutManager;
import com.quavivik.ralnotor.business.tgroup.object.TGroupBoardHistoryStatusVo;
import com.quavivik.hjaction.client.HJActionSessionStatus;
import o.AccountSessionManager;
import common.EvaluateService;
import common.GroupCardService;
import common.PopBoxUtils;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import com.quavivik.ralnotor.business.person.object.IsSellerResVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsStatisticsVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.VideoRewordInfoVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import o.ImageLoaderHolder;
import core.LiveRoleManager;
import core.LiveUserCardService;
import core.LiveUserInfoService;
import core.NumberFormatter;
import core.PropsStatisticsAdapter;
import core.TimeFormatter;
import core.WebRouter;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.ralnotor.business.tgroup.reward.object.PayOrderParamVo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetBroadcastData;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetFullObject;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetUserLeaveVo;
import com.quavivik.ralnotor.module.tgroup.live.model.DakaInfoVO;
import common.ActionBarConfig;
import o.AppConfig;
import common.BrowserLauncher;
import common.BrowserCallback;
import o.EventTracker;
import o.LiveNavigator;
import common.PaymentManager;
import o.RxSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import org.greenrobot.eventbus.Subscribe;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import com.quavivik.social.sdk.SocialSDK;
import o.GroupInfoCallback;
import o.StudyRecordRequest;
import o.TextFormatter;
import core.LoginHelper;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import o.OnSubscribeListener;
import o.Constants;
import o.LiveRecordService;
import o.WechatService;
import o.PPTRoleNotify;
import o.PPTInteractUser;
import o.StudyRecordFactory;
import o.RichTextParser;
import o.LiveStatistics;
import o.LiveAlarmDialog;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.annotations.NonNull;
import util.ClickHelper;
import core.ClickThrottle;
import io.reactivex.internal.functions.Functions;
import com.ralnotor.module.group.GroupOpenInfo;
import o.ErrorCodeHelper;
import o.AppStateHelper;

/**
 * 公开课Fragment
 *
 */
public class GroupLiveFragment extends AbstractFragment implements AddGroupListener, LiveMediaListener,
        LiveMicCallback, MicAndHandUpListFragment.MicListCallback, LiveControlCallback, LiveAudioListener,
        Observer, LiveStateCallback, View.OnClickListener, LiveEventCallback,
        GroupLiveCallback,
        MicAndHandUpPresenter.MicAndHandUpCallback,
        LiveOrientationListener,
        WbSelectorDialog.WbSelectorCallback,
        LiveRecordCallback, LiveExceptionListener, LiveEventListener, MicAndHandUpFragment.MobileLivePreviewListener, LiveNoticeListener,
        com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment.WidgetFragmentListener, LiveRestListener, LiveChatCallback, CoursewareFragment.PPTActionListener, ChatFragment.RecallActionListener, LiveChatListener {


    /**
     * Private and static, so this one value is shared by every instance and is visible only inside
     * this class.
     */
    private static final String PAGE = "Gchat";

    /**
     * Three margins all hold 8 but are separate constants, so each can be changed without moving
     * the others. All four are plain ints whose type carries no unit.
     */
    private static final int SUB_CONTENT_WINDOW_MARGIN_LEFT = 8;
    private static final int FIRST_WINDOW_MARGIN_BOTTOM = 8;
    private static final int SECOND_WINDOW_MARGIN_BOTTOM = 8;
    private static final int VIDEO_MARGIN_BOTTOM_OFFSET = 30;
    /**
     * The explicit null is the same as the default. Any read before the field is assigned sees
     * null.
     */
    private View mRootView = null;
    /**
     * This field has package access, as do the other fields below that have no modifier. Classes
     * in this package can read and write them directly, so narrowing the access breaks any such
     * caller.
     */
    long mSubjectId;

    /**
     * 会话领域
     */
    private int mSubjectDomain;

    /**
     * 会话类型
     */
    private int mCategory;
    boolean mIsChatAllow;
    private boolean mIsKeyBoardVisible = false;
    private int mFirstMicUserId;

    /**
     * 是否是额外打开麦克
     */
    private boolean mExtraMicOn;
    private String mLecture;
  // 授权提示是否已显示

    private Handler mHandler = new Handler();

    /**
     * presenter
     */
    private LivePresenter mLivePresenter;

    /**
     * 内容Presenter
     */
    private ContentPresenter mContentPresenter;

    /**
     * 视频Presenter
     */
    private VideoPresenter mVideoPresenter;
    private CompositeDisposable mCompositeDisposable;
    private boolean mIsOnPause;
    private DragView subWindowA;
    private DragView subWindowB;
    private LinearLayout mainWindow;
    private LinearLayout mWBPromptLayout;

    // view dragging
    private ViewGroup drawerContainer;
    private ViewGroup mInputContainer;
    private ViewGroup courseContentView;
    private ViewGroup mChatView;
    private View mMicAndHandUpFragmentParentView;
    private ViewGroup subWindowContainer;

    /**
     * 语音-Dialog 容器
     */
    private LinearLayout mVoiceDialogLayer;

    /**
     * 语音Dialog
     */
    private VoiceDialog mVoiceDialog;

    /**
     * 音量Dialog
     */
    private VoiceDialog mVolumeDialog;
    LivePreviewView livePreviewView;

    // ================================== WhiteBoard start ==================================
    /**
     * 白板文字Edit Text
     */
    private DrawTextEditView drawTextEditView;

    //sendMsgView
    private SendMsgViewV2 sendMsgViewV2;
    private View localVideoOperatorView;
    // ================================== WhiteBoard end ==================================

    // ================================== Security start ==================================
    private ContentSecurityView mContentSecurityView;

    /**
     * 直播异常View
     */
    private LiveExceptionView mLiveExceptionView;

    /**
     * 打赏View
     */
    private LiveSaleView mLiveSaleView;

    /**
     * 是否于主持人在同一个节目中
     */
    private boolean mIsSameProgram;

    //sendMsgControl
    private SendMsgControl sendMsgControl;

    //是否是直播模式
    private boolean isGroupLive;

    /**
     * 直播控制Fragment
     */
    private ControlFragment mControlFragment;
    // 道具内容片段 fragment
    private WidgetFragment mWidgetFragment;

    // 提问内容片段 frament
    private AnswerFragment mAnswerFragment;

    // 连麦管理
    private MicAndHandUpListFragment mMicAndHandUpListFragment;

    /**
     * 旋转值
     */
    private int mRotation;
    /** 横竖屏混合模式提示 */
    private WBPromptView mPromptView;
    private PropsListDialog mPropsListDialog;
    private TGroupRecordInfo groupRecordInfo;
    private View mHandMicListView;
    private View mHandOrMicView;
    private GroupAnnouncementDialog mStopLiveK12TipDialog;
    private View mHandOrPlayerView;
    private StopLiveK12TipAlertDialog mStopLiveK12TipAlertDialog;
    private TextView recordTipTextView;

    // 是否有活动
    private boolean isGroupActive;

    /**
     * 退出的时候，学生额外数据
     */
    private TGroupStopLiveExtraInfo mTGroupStopLiveExtraInfo;
    private RelayVideoFragment relayVideoFg;
    private ImageView mImageRest;
    private TextView mTextRest;
    private TextView mTextRestFinish;

    private View mobileLiveBaseStatisticsPart;
    private View mobileLiveRewardStatisticsPart;
    private CircleImageViewV2 mobileLiveLectureAvatar;
    private TextView mobileLiveLectureTextView;
    private TextView mobileLivePeopleCount;
    private TextView mobileLiveTotalRewardCount;
    private TextView mobileLiveRewardTimesCount;
    private RecyclerView mobileLivePropsCountList;
    private View mobileLiveFinishBtn;
    private TextView mobileLiveTimeDuration;
    private TextView mobileLiveSeeMoreBtn;
    private TextView mobileLiveSeeMoreTip;
    private TextView mobileLiveTimeLeft;
  //剩余时间
    private View mobileLiveTimeLeftLayout;

    /**
     * mobile window
     */
    private View mobileLiveFinishView;
    private RelativeLayout mRelativeRestContainer;

    /**
     * 评分界面
     */
    private DialogFragment mRatingViewDialog;
    private Dialog mOpenFailDialog;
    private EarthQuakeDialog mEarthQuakeDialog;
    private Dialog mLoadingDialog;

    //classInfo
    private String mLiveTopicName;
    private String mGroupName;
    private LinearLayout mSaleView;

    /**
     * 摄像头window
     */
    private LinearLayout previewWindow;
    private View titleBar;

    /**
     * 直播暂停View
     */
    private View teacherOfflineLabel;
    /**
     * An OrientationEventListener delivers sensor callbacks only between enable() and disable().
     * It keeps delivering them until disable() is called, even after the views that react to them
     * are gone.
     */
    private OrientationEventListener mOrientationListener;
    private String mCurrOrientation = "portrait";


    private View.OnClickListener floatClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The checks run in order: throttle, VR lock on the big window, then the board lock.
            // Each returns without switching content.
            if (ClickHelper.isFastClick()) {
                return;
            }

            if (isVrOnBigWindow()) {
                ToastMaker.makeToast(getApplicationContext(), getApplicationContext().getString(R.string.live_relay_vr_video_lock), Toast.LENGTH_SHORT).show();
                return;
            }

            if (isLockSmallWindowClickByBoard) {
                ToastMaker.makeToast(getApplicationContext(), getApplicationContext().getString(R.string.live_wb_draw_session_tip), Toast.LENGTH_SHORT).show();
                return;
            }

            Logger.debug("GroupLiveFragment", "floatClick");
            if (view != null && view instanceof ViewGroup) {

                if (((ViewGroup) view).getChildAt(0) == null) {
                    return;
                }

                // A String tag on the first child is split by the presenter into user id and type.
                // Fewer than two parts does nothing.
                Object tag = ((ViewGroup) view).getChildAt(0).getTag();
                if (tag instanceof String) {
                    String tId = (String) tag;
                    String[] typeIds = mContentPresenter.parseContentTag(tId);
                    if (typeIds.length > 1) {
                        String userId = typeIds[0];
                        String typeId = typeIds[1];
                        Logger.debug("GroupLiveFragment", "floatClick: userId:" + userId + "; typeId:" + typeId);
                        ContentInfo info = new ContentInfo();
                        // Integer.valueOf throws NumberFormatException for a non-numeric id. Enum
                        // valueOf throws IllegalArgumentException for an unknown type name.
                        info.userID = Integer.valueOf(userId);
                        info.type = ContentInfo.Type.valueOf(typeId);
                        mContentPresenter.playContent(info);
                    }
                } else {
                    // A child without a String tag replays the current content.
                    mContentPresenter.playContent(mContentPresenter.getCurrentContent());
                }
            }
        }
    };

    private View.OnClickListener personalHeadClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickHelper.isFastClick()) {
                return;
            }
            Logger.debug("GroupLiveFragment", "floatClick");
            if (v != null && v instanceof MicVoiceProgressView) {
                MicVoiceProgressView iv = (MicVoiceProgressView) v;
                if (iv != null) {
                    handleUserHeadIconClick(iv.getUserId(), 2);
                }
            }
        }
    };

    private LivePreviewView.LivePreviewListener listener = new LivePreviewView.LivePreviewListener() {

        @Override
        public VideoView createVideoView(TGroupMediaUserVo user, Context context) {
            return mVideoPresenter.createVideoView(user.getType(), user, context);
        }

        @Override
        public void onPageChanged(int index) {
        }

        @Override
        public void onVideoRemoved(TGroupMediaUserVo user) {
            //判断是否需要释放view
            mVideoPresenter.releaseVideo(user.getType(), user.getUid());

            // The media view of a VideoVoiceView is released before the preview window is cleared.
            if (previewWindow.getChildCount() > 0) {
                View child = previewWindow.getChildAt(0);
                if (child != null && child instanceof VideoVoiceView) {
                    ((VideoVoiceView) child).mediaView.release();
                }
                previewWindow.removeAllViews();
            }
        }

        @Override
        public void onVideoAdded(TGroupMediaUserVo user, VideoVoiceView view) {
            // The preview window holds one view at a time, and it fills the parent.
            previewWindow.removeAllViews();
            previewWindow.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }


        @Override
        public void onPreviewOpen() {
            // While previewing, text input is disabled, and lecture mode follows the user's role.
            if (mChatFragment != null) {
                mChatFragment.switchMobileLiveMode(false);
            }
            switchControlLayer(View.VISIBLE);
            if (sendMsgControl != null) {
                sendMsgControl.setInputVisible(true);
                sendMsgControl.setGroupActive(isGroupActive);
                sendMsgControl.setTextEnabled(false);
                sendMsgControl.setLectureMode(isLecture());
                sendMsgControl.refresh();
            }
            if (mLiveFragmentListener != null) {
                mLiveFragmentListener.onControlVisibilityChanged(false);
            }
        }

        @Override
        public void onPreviewClose() {
            // Closing the preview forces group active, text enabled and lecture mode on, hides the
            // slide arrow and opens the drawer. Cancel behaves the same.
            if (sendMsgControl != null) {
                sendMsgControl.setGroupActive(true);
                sendMsgControl.setTextEnabled(true);
                sendMsgControl.setLectureMode(true);
                sendMsgControl.refresh();
            }
            mIvSlideArrow.setVisibility(View.GONE);
            openDrawer(true);
        }

        @Override
        public void onPreviewCancel() {
            onPreviewClose();
        }
    };

    /**
     * 上一次的直播内容ID
     */
    private String mLastLiveContentId;
    private TextWatcher textDrawTextWatcher;
    private int mWitchNextType = -1;
    private Dialog tip4GDialog;
    private Dialog mNoticeDialog;
    private SecurityView mSecurityView;
    private BottomItemDialog stopMobileLiveTipDialog;
    /** 上次选择的白板模式 */
    private int lastWBType;

    private boolean isOnRequestPropsList = false;
    /** 上次选择的涂鸦板颜色 */
    private int lastWBPalette;
 // 画笔颜色
    private boolean isWBPaletteMode = false;

    /**
     * 是否在DrawerLayout展开的状态下
     */
    private boolean isDrawerOpened;
    private boolean showNotice;
    private NoticeVO cacheNoticeVO;
 // 老师是否在线离开房间

    /**
     * The base URL is read from ConfigManager once, when the fragment is constructed.
     */
    private NoticeApi noticeApi = ApiFactory.create(NoticeApi.class, AppConfig.getInstance().getString("ct_web_url_v6"), HttpConfigProvider.getInstance().getConfig());
    private LiveApi mLiveApi = ApiFactory.create(LiveApi.class);
    // 是否打开了抽屉
    private boolean isLockSmallWindowClickByBoard = false;

    /**
     * This is true from a refresh request until the debounced consumer runs.
     */
    private boolean isMediaRefreshing;
    private BottomItemDialog localVideoOperationDialog;

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    // Set just before the activity is finished when the user is kicked from this group. hideFlow
    // follows the last Boolean sent by LiveFlowObservable.
    private boolean destroyFlow;
 //是否是关闭气团

    private boolean hideFlow = false;

    /**
     * Each dialog method dismisses this one before storing its own dialog here.
     */
    private Dialog mCommonDialog;

    /**
     * 是否prompt被展示了
     */
    private boolean mPromptDispaly;

    private View mLogoView;

    /**
     * 有人上麦时显示的图片
     */
    private ImageView mLiveVodImg;


    /**
     * Set when requestMediaInfo is skipped because the activity is not visible, and cleared once a
     * request actually goes ahead.
     */
    private boolean isNeedRequestMeida;
   //是否需要判断已开启摄像头后打开直播问题
    private boolean isNeedHang = true;
    private ImageView mIvSlideArrow;

    // 白板模式对话框
    private WbSelectorDialog mWbSelectorDialog;

    boolean needRectDetect = false;

    /**
     * 为true时屏蔽传感器旋转
     */
    private boolean blockOrientation;
    private boolean mNeedShowWitch = false;
    /**
     * 群聊天Fragment
     */
    ChatFragment mChatFragment;


    private Runnable limitDisappear = new Runnable() {
        @Override
        public void run() {
            // This does nothing once the voice dialog is already gone. Otherwise it clears the
            // layer, drops the reference and resets the send view.
            if (mVoiceDialog != null) {
                mVoiceDialogLayer.removeAllViews();
                mVoiceDialog = null;
                sendMsgViewV2.reset();
            }
        }
    };

    /**
     * 方向锁
     */
    private boolean forceScreen;

    /**
     * Created lazily on the first limited-time live start and reused afterwards.
     */
    private CCTimer mCCTimer;


    /**
     * Guards unregisterGlobalListener against running twice. registerGlobalListener sets it back
     * to false.
     */
    private boolean hasUnregisterListener;

    /**
     * Last viewer count returned by the group service. It holds zero too, but only positive values
     * are passed to the list fragment.
     */
    private int mAccumulatedNumberCount;
    private DakaInfo mDakaInfo;
    private int mGroupMemberCount;
 //累积观看人数

    LiveFragmentListener mLiveFragmentListener;
    private MicAndHandUpFragment mMicAndHandUpFragment;
    /**
     * A CountDownTimer keeps firing onTick and onFinish until cancel() is called. That holds even
     * after this fragment's views are gone.
     */
    private CountDownTimer mTimer;
    private WidgetPresenter mWidgetPresenter;
    private FrameLayout mWitchLayoutLandscape;
    private FrameLayout mWitchLayoutPortrait;
    private WXCustomStatusModel mWitchModel;
    private TextView mWitchTxtLandscape;
    private TextView mWitchTxtPortrait;
    private ObservableEmitter<Object> mediaRefreshEmitter;
    /**
     * Final but not static: each instance holds its own value.
     */
    private final String TAG = "GroupLiveFragment";
 //第一麦位的用户Id

    private boolean isDestroyed = false;

    /**
     * Set from each new intent and cleared when the re-switch starts.
     */
    private boolean needSwitchActive;
    private boolean isNotifyStart = false;
    /**
     * Keyed by String, so putting a second fragment under an existing key replaces the first.
     */
    private Map<String, WareFragment> wares = new HashMap<>();

    private ConnectChangedListener connectChangedListener = new ConnectChangedListener(ListenerPriority.LOWEST) {
        @Override
        public void onConnected() {
            Logger.info("\u767b\u5f55\u6210\u529f\u72b6\u6001 hideLoadingDialog");
            hideLoadingDialog();
        }

        @Override
        public void onConnecting() {
            // The loading dialog appears only while the device has a network. Without one, the
            // connecting state shows nothing here.
            if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                showLoadingDialog();
            }
            // The flow is released only when it belongs to this group, so another group's flow
            // survives a reconnect.
            if (FlowManager.instance.isCurrentGroup(mSubjectId)) {
                FlowManager.instance.reset();
            }
        }

        @Override
        public void onDisconnected() {
            // When the connection drops while the group is active, the camera and speaker are
            // always muted, but the microphone is left alone in mobile preview. Live running is
            // also cleared, but only when the group is active.
            if (isGroupActive) {
                if (!isMobilePreview()) {
                    EngineHolder.INSTANCE.setMicMuted(true);
                }
                EngineHolder.INSTANCE.setCameraMuted(true);
                EngineHolder.INSTANCE.setSpeakerMuted(true);
                LiveStateManager.getInstance().setLiveRunning(false);
            }
            if (FlowManager.instance.isCurrentGroup(mSubjectId)) {
                FlowManager.instance.reset();
            }

            if (mLiveSaleView != null) {
                mLiveSaleView.reset();
            }
            // The keep-screen-on flag is cleared only while the activity is still running, because
            // the window is reached through getActivity().
            if (!isActivityFinished()) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            stopRest();
        }
    };

    private AccountChangedListener accountChangedListener = new AccountChangedListener(ListenerPriority.LOW) {
        @Override
        public void onLogin() {
            Logger.error("CCModuleBridge", "onAccountChanged: onLogin.");
            // The switch type is reset to its initial -1 before switchUser runs for the new
            // account.
            mWitchNextType = -1;
            switchUser();
        }
    };

    // 踢出控制
    private KickOffListener kickOffListener = new KickOffListener(ListenerPriority.LOWEST) {
        @Override
        public void onKickOff() {
            // Only a lecturer mutes the mic and stops media. Live is switched off before active,
            // and observers are notified last.
            if (isLecture()) {
                Logger.warn("KickoffObservable mute video and audio");
                EngineHolder.INSTANCE.setMicMuted(true);
                EngineHolder.INSTANCE.stopMedia();

            }
            switchLive(false);
            switchActive(false);
            InteractionManager.getInstance().getStateHolder().getObservable().notifyObservers();
        }
    };

    private DataCallback<GroupLiveInfoChangedVo> groupLiveInfoChangedNotify = CallbackWrapper.wrap(new DataCallback<GroupLiveInfoChangedVo>() {
        @Override
        public void onData(GroupLiveInfoChangedVo groupLiveInfoChangedVo) {
            if (groupLiveInfoChangedVo != null && groupLiveInfoChangedVo.getGroupId() == mSubjectId) {
                if (isActivityFinished()) {
                    return;
                }
                processLiveInfoChangedNotify(groupLiveInfoChangedVo);
            }
        }
    });
    boolean needRefreshMain = true;

    private DataCallback<FlowInfo> closeFlowNotify = new DataCallback<FlowInfo>() {
        @Override
        public void onData(FlowInfo flowInfo) {
            Logger.debug("CREATE_FLOW", "closeFlowNotify groupId:" + (flowInfo != null ? flowInfo.getGroupId() : 0L));
            // This only marks the flow as closed; nothing else happens here.
            destroyFlow = true;
        }
    };

    private DataCallback<TGroupStopLiveNotifyInfo> groupStopLiveNotify = CallbackWrapper.wrap(new DataCallback<TGroupStopLiveNotifyInfo>() {
        @Override
        public void onData(TGroupStopLiveNotifyInfo info) {
            // Notices for other groups are ignored. The toast is shown only to the lecturer, and
            // only when someone else stopped the live.
            if (info.getGroupId() == mSubjectId) {
                Logger.debug("GroupLiveFragment", "GroupStopLiveNotify");
                if (isLecture() && info.getOperatorId() != getCurrentUserId()) {
                    if (info.isUseUpTimeStop()) {
                        ToastMaker.makeToast(getApplicationContext(), getApplicationContext().getString(R.string.live_mobile_live_force_stop_useuptime), Toast.LENGTH_SHORT).show();
                    } else {
                        ToastMaker.makeToast(getApplicationContext(), getApplicationContext().getString(R.string.live_mobile_live_force_stop), Toast.LENGTH_SHORT).show();
                    }
                }
                mTGroupStopLiveExtraInfo = info.getTGroupStopLiveExtraInfo();
                // The live-active flag is read from GroupInfoManager when the notice arrives and
                // is passed into switchLive together with the stop.
                boolean isLiveActive = GroupInfoManager.INSTANCE.isLiveActive(mSubjectId);
                switchLive(false, true, isLiveActive);
            }
        }
    });

    private DataCallback<Long> groupStartLiveNotify = new DataCallback<Long>() {
        @Override
        public void onData(Long groupId) {
            // The Long is unboxed for this comparison, so the notice must carry a non-null group
            // id.
            if (groupId == mSubjectId) {
                Logger.warn("DDTAG", "showTip4GDialog ---> registerGroupStartLiveNotify");
                if (mLiveFragmentListener != null) {
                    mLiveFragmentListener.onLiveStateChanged(true);
                }
                if (mNoticeDialog != null && mNoticeDialog.isShowing()) {
                    mNoticeDialog.dismiss();
                    // The reference is dropped after dismissing, so later checks see null rather
                    // than a dismissed dialog.
                    mNoticeDialog = null;
                }
                switchActiveCmd(mSubjectId, true, false);
                getGroupLiveViewersCount();
                // Only non-lecturers go through evaluation. Evaluation is disabled before
                // processEvaluate runs.
                if (!isLecture()) {
                    EvaluateManager.getInstance().setReachCondition(false);
                    processEvaluate();
                }
                processCheckEvaluate(getCurContentId());
            }
        }
    };

    private DataCallback<GroupNotifyInfo> groupLiveNotifyCallBack = CallbackWrapper.wrap(new DataCallback<GroupNotifyInfo>() {
        @Override
        public void onData(GroupNotifyInfo info) {
            if (isActivityFinished()) {
                return;
            }
            // These type checks are separate ifs, not else-if. Each notice is compared against
            // every type.
            if (info.getNotifyType() == GroupNotifyInfo.NotifyType.Close) {
                backToHome();
            }

            // 关闭群
            if (info.getNotifyType() == GroupNotifyInfo.NotifyType.Finish) {
                getActivity().finish();
            }

            // 关闭群公开
            if (info.getNotifyType() == GroupNotifyInfo.NotifyType.OpenTypeChanged) {
                GroupVo vo = InteractionManager.getInstance().getGroupManager().getGroupVo(info.getGroupId());
                // An unknown group or missing self info leaves the page open.
                if (vo == null) {
                    return;
                }
                GroupSelfInfo info1 = GroupInfoManager.INSTANCE.getGroupSelfInfo(mSubjectId);
                UserInfo user = null;
                if (info1 != null) {
                    user = info1.getUser();
                }
                if (vo.getOpenType() == 1 && user != null && (user.getIdentity() == 5 || user.getIdentity() == 6)) {
                    getActivity().finish();
                }

            }
        }
    });


    private DataCallback<GroupNotifyInfo> groupStopActivityNotifyCallBack = CallbackWrapper.wrap(new DataCallback<GroupNotifyInfo>() {
        @Override
        public void onData(GroupNotifyInfo info) {
            // The engine and flow are released only when the current flow belongs to this group.
            // The engine is released first.
            if (FlowManager.instance.getCurrentGroupId() == mSubjectId) {
                Logger.debug("CREATE_FLOW", "groupStopActivityNotify destroy flow");
                EngineHolder.INSTANCE.releaseEngine();
                FlowManager.instance.reset();
            }
        }
    });

    private DataCallback<Integer> mAccumulatedNumberCountNotifyCallBack = new DataCallback<Integer>() {
        @Override
        public void onData(Integer result) {
            Logger.debug("GroupLiveFragment", "GroupLiveViewerCountChangeNotify onSuccess result= " + result);
            // The count is stored even when zero or negative, but the list is updated only for
            // positive values. A null result would fail on unboxing.
            mAccumulatedNumberCount = result;
            if (mMicAndHandUpListFragment != null && mAccumulatedNumberCount > 0) {
                mMicAndHandUpListFragment.setAccumulatedNumber(mAccumulatedNumberCount);
            }
        }
    };


    private DataCallback<TGroupRemindStopLiveVo> groupRemindStopLiveVoNotifyCallBack = CallbackWrapper.wrap(new DataCallback<TGroupRemindStopLiveVo>() {
        @Override
        public void onData(@Nullable TGroupRemindStopLiveVo result) {
            if (isActivityFinished() || result == null) {
                return;
            }
            if (result.getType() == TGroupRemindStopLiveVo.Companion.getTypeAnnouncement()) {
                // A second announcement is not added while one is showing. commitAllowingStateLoss
                // lets it be added even after the activity state was saved.
                if (mStopLiveK12TipDialog != null && mStopLiveK12TipDialog.getDialog() != null && mStopLiveK12TipDialog.getDialog().isShowing()) {
                    return;
                }
                mStopLiveK12TipDialog = new GroupAnnouncementDialog();
                mStopLiveK12TipDialog.setGroupAnnouncement(getLiveLimitStopTip(result));
                mStopLiveK12TipDialog.setAnnouncementPosition(getGroupAnnouncementYPosition());
                getActivity().getSupportFragmentManager().beginTransaction().add(mStopLiveK12TipDialog, "GroupAnnouncementDialog").commitAllowingStateLoss();
            } else if (result.getType() == TGroupRemindStopLiveVo.Companion.getTypeAlert()) {
                // An alert is suppressed while the announcement dialog or a previous alert is
                // visible, so this path shows at most one of them.
                if (mStopLiveK12TipDialog != null && mStopLiveK12TipDialog.getDialog() != null && mStopLiveK12TipDialog.getDialog().isShowing()) {
                    return;
                }
                if (mStopLiveK12TipAlertDialog != null && mStopLiveK12TipAlertDialog.isShowing()) {
                    return;
                }
                StopLiveK12TipAlertDialog.Builder f = new StopLiveK12TipAlertDialog.Builder();
                mStopLiveK12TipAlertDialog = f.setConfirmText(getActivity().getResources().getString(R.string.live_action_known))
                        .setContent(getLiveLimitStopTip(result))
                        .setContentColor(R.color.live_limit_content_text_color)
                        .setContentSize(16f)
                        .create(getContext());
                mStopLiveK12TipAlertDialog.show();
            }
        }
    });

    private DataCallback<TGroupRemainTimeVo> groupRemainTimeVoNotifyCallBack = CallbackWrapper.wrap(new DataCallback<TGroupRemainTimeVo>() {
        @Override
        public void onData(@Nullable TGroupRemainTimeVo result) {
            if (isActivityFinished() || result == null) {
                return;
            }
            if (result.getRemindType() == 1) {//1:剩余时间	2:倒计时
                ToastMaker.makeToast(getActivity(),
                        getActivity().getResources().getString(R.string.live_remain_live_time_tip,
                                result.getRemindStopTime()));
            } else if (result.getRemindType() == 2) {
                ToastMaker.makeToast(getActivity(),
                        getActivity().getResources().getString(R.string.live_countdown_live_time_tip,
                                result.getCountDownStopTime()));
            } else {
                // Any other remind type is only logged.
                Logger.warn(TAG, "groupRemainTimeVoNotifyCallBack[type is invalid...]");
            }
        }
    });

    private DataCallback<TGroupAcceptInviteNotifyVo> acceptInviteNotify = new DataCallback<TGroupAcceptInviteNotifyVo>() {
        @Override
        public void onData(@Nullable TGroupAcceptInviteNotifyVo result) {
            if (result == null) {
                // A null notice is logged and skipped.
                Logger.warn(TAG, "acceptInviteNotify[result is null...]");
                return;
            }
            visibleWBPrompt(result.getType());
        }
    };

    private DataCallback<RestNotifyInfo> restNotifyCallBack = new DataCallback<RestNotifyInfo>() {
        @Override
        public void onData(@Nullable RestNotifyInfo result) {
            if (isActivityFinished() || result == null) {
                return;
            }
            // Type 1 starts a rest with the given duration and type 2 ends it. Type 3 also ends it
            // and tells non-lecturers it was forced. Other types are only logged.
            if (result.getNotifyType() == 1) {
                Logger.info(TAG, "rest start: duration(" + result.getRestDuration() + ")");
                startRest(result.getRestDuration());
            } else if (result.getNotifyType() == 2) {
                Logger.info(TAG, "rest stop...");
                stopRest();
            } else if (result.getNotifyType() == 3) {
                Logger.info(TAG, "rest force stop...");
                stopRest();
                if (!isLecture()) {
                    ToastMaker.makeToast(getApplicationContext(), R.string.live_rest_force_stop);
                }
            } else {
                Logger.info(TAG, "rest type: " + result.getNotifyType() + " is undefine...");
            }
        }
    };

    // 获取白板授权
    private DataCallback<TGroupWBAuthorizeNotify> groupWBAuthorizeNotifyCallBack = CallbackWrapper.wrap(new DataCallback<TGroupWBAuthorizeNotify>() {
        @Override
        public void onData(TGroupWBAuthorizeNotify tGroupWBAuthorizeNotify) {
            if (tGroupWBAuthorizeNotify != null) {
                // 获取白板权限
                obtainWBAuthority(tGroupWBAuthorizeNotify.getUserID(),//被授权白板人Id
                        WbAuthorizeUtil.buildAuthorizeInfo(tGroupWBAuthorizeNotify));
            }
        }
    });

    // 撤销白板权限
    private DataCallback<TGroupWBAuthorizeNotify> groupWBDeAuthorizeNotifyCallBack = CallbackWrapper.wrap(new DataCallback<TGroupWBAuthorizeNotify>() {
        @Override
        public void onData(TGroupWBAuthorizeNotify tGroupWBAuthorizeNotify) {
            // Revocation is ignored while logged out. The grant path above has no such check.
            if (!AccountConfig.getInstance().isLoggedIn()) {
                return;
            }
            if (tGroupWBAuthorizeNotify != null) {
                // 撤销白板权限
                lostWBAuthority(tGroupWBAuthorizeNotify.getUserID(),
                        tGroupWBAuthorizeNotify.getOperatorId(),
                        WbAuthorizeUtil.buildAuthorizeInfo(tGroupWBAuthorizeNotify));
            }
        }
    });

    DataCallback<TGroupInviteMicNotifyVo> inviteMicNotifyCallBack = new DataCallback<TGroupInviteMicNotifyVo>() {
        @Override
        public void onData(TGroupInviteMicNotifyVo result) {
            // The flag is set only when this notice opens the drawer. An already open drawer
            // leaves both unchanged.
            if (!isDrawerOpened) {
                isNeedRequestMeida = true;
                openDrawer(true);
            }
            // The invited user is asked whether he goes on the mic.
            if (result.getAffectedUser().getUid() == AccountConfig.getInstance().getUserId()) {
                InviteVideoDialogActivity.showInviteDialog(getApplicationContext(), new TGroupInviteMicVo(mSubjectId, mGroupName, result.getOperator()));
            }
        }
    };

    DataCallback<TGroupInviteVideoNotifyVo> inviteVideoNotifyCallBack = new DataCallback<TGroupInviteVideoNotifyVo>() {
        @Override
        public void onData(TGroupInviteVideoNotifyVo result) {
            // Unlike the mic invite, the video invite reacts only when the current user is the one
            // invited.
            if (result.getAffectedUser().getUid() == AccountConfig.getInstance().getUserId() && !isDrawerOpened) {
                isNeedRequestMeida = true;
                openDrawer(true);
            }
            if (result.getAffectedUser().getUid() == AccountConfig.getInstance().getUserId()) {
                InviteVideoDialogActivity.showInviteDialog(getApplicationContext(),
                        new TGroupInviteVideoVo(mSubjectId, mGroupName, result.getOperator(), result.getAffectedUser()));
            }
        }
    };

    // 老师是否在线
    DataCallback<LiveOperatorStateVo> liveOperatorStateVoCallBack = new DataCallback<LiveOperatorStateVo>() {
        @Override
        public void onData(LiveOperatorStateVo result) {
            // The label is shown while the operator is offline and hidden while online.
            teacherOfflineLabel.setVisibility(result.isOnline() ? View.GONE : View.VISIBLE);
        }
    };

    private DataCallback<ProtectionConfigVo> mProtectionConfigVoNotifyCallBack = new DataCallback<ProtectionConfigVo>() {
        @Override
        public void onData(ProtectionConfigVo result) {

            if (isActivityFinished()) {
                return;
            }

            if (result == null || result.getCopyrightProtection() == null) {
                Logger.debug("GroupLiveFragment", "onCopyRightNtf --> data is null");
                return;
            }

            setupSecurityView(result.getCopyrightProtection());
        }
    };

    // 详情返回，恢复状态
    private DataCallback<Boolean> programDetailResumeCallback = new DataCallback<Boolean>() {
        @Override
        public void onData(@Nullable Boolean result) {
            // recoverMedia runs through AsyncRunner. The null return carries nothing; only the
            // side effect matters.
            AsyncRunner.INSTANCE.execute(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    recoverMedia();
                    return null;
                }
            });

        }
    };

    private boolean isInEvaluatePage = false;
    private DialogInterface.OnDismissListener mPropsListDialogDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // The hand or mic view comes back after the props dialog closes, but only while live
            // with the drawer open.
            if (isLive() && isDrawerOpened) {
                showOrHideHandOrMicView(true);
            }
        }
    };

    private AddGroupListener mOnAddGroupListener = new AddGroupListener() {
        @Override
        public void addGroup(int groupId) {
            GroupLiveFragment.this.addGroup(groupId);
        }
    };

    private PropsListDialog.PropsListCallBack mPropsListDialogCallBack = new PropsListDialog.PropsListCallBack() {
        @Override
        public void onFlowerClicked(FlowerView2 view) {
            // The flower goes to the first mic user, and only from an enabled view that has a
            // presenter. It is reported with prop id 0.
            if (view != null && view.getPresenter() != null && view.isEnabled()) {
                view.getPresenter().setUserId(mFirstMicUserId);
                view.getPresenter().sendFlower();
                biReportRewardPropClick(0);
            }
            Logger.debug("PropsListDialog", "onFlowerClicked");
        }

        @Override
        public void onPropsClicked(final int position, final PropsVo props) {
            // Logged-out users are sent to login before the throttle is checked. The lecturer
            // toast does not stop the flow.
            if (!AccountConfig.getInstance().isLoggedIn()) {
                AccountConfig.getInstance().login(getActivity(), false, null);
                return;
            }
            if (isLecture()) {
                ToastMaker.makeToast(getApplicationContext(), getApplicationContext().getString(R.string.live_reward_gift_to_myself_tip));
            }

            if (ClickHelper.isFastClick()) {
                Logger.debug("GroupLiveFragment", "interrupt repeated clicks when paying ");
                return;
            }

            if (props != null) {
                biReportRewardPropClick(props.getPropsId());
                // A reward needs a current content id and a running live.
                if (TextUtils.isEmpty(getCurrentContentId()) || !isLive()) {
                    ToastMaker.makeToast(getApplicationContext(), getApplicationContext().getString(R.string.live_reward_not_live_tip));
                } else {
                    PayManager.getInstance().requestPay(getActivity(), "1003", new RequestCallback2<Boolean>() {

                        @Override
                        public void onSuccess(Boolean result) {
                            if (isActivityFinished()) {
                                return;
                            }
                            // H5 礼物打开
                            if (result) {
                                openH5Pay(props);
                                mPropsListDialog.dismiss();
                            } else {
                                openPaySDK(getCurContentId(), String.valueOf(props.getPropsId()));
                            }
                        }

                        @Override
                        public void onFail(Integer resultCode, String message) {
                        }
                    });
                }
            }
            Logger.debug("PropsListDialog", "position:" + position + "; name :" + (props != null ? props.getName() : null));
        }
    };

    private PhotoSelectorInterceptListener mPhotoSelectorInterceptListener = new PhotoSelectorInterceptListener() {
        @Override
        public boolean shouldIntercept() {
            // Photo selection is blocked while the camera is commandeered.
            if (LiveStateManager.getInstance().isCameraCommandeered()) {
                ToastMaker.makeToast(getApplicationContext(), R.string.cc_core_camera_commandeered);
                return true;
            }
            return false;
        }
    };
//是否正在打开评价Activity

    public GroupLiveFragment() {
    }

    private void processLiveInfoChangedNotify(GroupLiveInfoChangedVo groupLiveInfoChangedVo) {
        if (groupLiveInfoChangedVo.getGroupLiveInfoVo() != null)
        {
            Logger3.d("EvaluateTAG", "LiveInfoChanged-contentId = " + groupLiveInfoChangedVo.getGroupLiveInfoVo().getId() + "; isLecture = " + isLecture() + "; userId = " + AccountConfig.getInstance().getUserId());
            // Only non-lecturers refresh, and only when the changed info carries a non-empty id.
            if (!TextUtils.isEmpty(groupLiveInfoChangedVo.getGroupLiveInfoVo().getId()) && !isLecture())
            {
                LiveInfoManager.getInstance().refresh(groupLiveInfoChangedVo.getGroupLiveInfoVo().getId());
            }
        }

    }

    /**
     * Returns -1 when nobody is logged in.
     */
    private int getCurrentUserId()
    {
        if (AccountConfig.getInstance().isLogin())
        {
            return AccountConfig.getInstance().getUserId();
        }
        else
        {
            return -1;

        }
    }

    @Override
    public void mediaOpen(WareFragment.Type type, TGroupMediaUserVo mediaUserVo) {
        Logger3.d("GroupLiveFragment", "mediaOpen");
        cancelDraw();

        if (type == WareFragment.Type.relay_video && mediaUserVo != null) {
            handleRelayVideoOpen();

            if (mediaUserVo.getRelayVideoType() == 2) {    //开视频 VR视频
                handleVrVideoOpen();
            }
        }

        // Stays -1 when there is no media user, and that is passed on as the content's user.
        int userId = -1;
        if (mediaUserVo != null)
        {
            userId = mediaUserVo.getUid();
        }

        // Maps between the two enums by ordinal, so ContentInfo.Type must declare its constants in
        // the same order as WareFragment.Type. A WareFragment.Type whose ordinal is past the end
        // of ContentInfo.Type throws ArrayIndexOutOfBoundsException.
        ContentInfo.Type type1 = ContentInfo.Type.values()[type.ordinal()];
        ContentInfo contentInfo = new ContentInfo();
        contentInfo.userID = userId;
        contentInfo.type = type1;
        contentInfo.type = ContentInfo.Type.values()[type.ordinal()];
        Logger3.d("GroupLiveFragment", "mediaOpen user:" + userId + "; type:" + type1);
        mContentPresenter.openContent(contentInfo);
    }

    @Override
    public void mediaClose(WareFragment.Type type, TGroupMediaUserVo mediaUserVo) {
        cancelDraw();

        if (type == WareFragment.Type.relay_video) {
            handleRelayVideoClosed();

            if (mediaUserVo != null && mediaUserVo.getRelayVideoType() == 2) {
                handleVrVideoClose();
            }
        }

        ContentInfo contentInfo = new ContentInfo();
        if (mediaUserVo != null) {
            contentInfo.userID = mediaUserVo.getUid();
        }else{
            contentInfo.userID = -1;
        }

        // Matches by constant name here, unlike mediaOpen. It throws IllegalArgumentException when
        // ContentInfo.Type has no constant of the same name.
        contentInfo.type = ContentInfo.Type.valueOf(type.name());
        mContentPresenter.closeContent(contentInfo);
    }

    private void changeCourseContent() {
        ContentInfo contentInfo = mContentPresenter.getCurrentContent();
        if (contentInfo != null) {
            try {
                // Converts by name inside the try. A content type with no matching
                // WareFragment.Type is logged and leaves every ware view's visibility unchanged.
                WareFragment.Type currentWareType = WareFragment.Type.valueOf(contentInfo.type.toString());
                for (WareFragment wareFragment : wares.values()) {
                    final View view = wareFragment.getParentView();
                    boolean isHide = wareFragment.type != currentWareType;
                    if (wareFragment instanceof VideoFragment) {
                        ((VideoFragment) wareFragment).hideVideo(isHide);
                    }
                    view.setVisibility(isHide ? View.GONE : View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            for (WareFragment fragment : wares.values()) {
                View view = fragment.getParentView();
                view.setVisibility(View.GONE);
            }
        }
    }

    private View getContentView(ContentInfo contentInfo) {
        // Course content always maps to the shared courseContentView. Other content is looked up
        // by user and type, and may come back null. A null info gives null.
        return contentInfo != null ? contentInfo.isCourse() ? courseContentView :
                mContentPresenter.findContentView(contentInfo.userID, contentInfo.type) : null;
    }
    private void doRectDetect() {
        // Copies the presenter's rects so the values read below cannot be altered through them.
        final Rect mainRect = new Rect(mLivePresenter.getMainRect(getRequestedOrientation()));
        final Rect subRect = new Rect(mLivePresenter.getSubRect(getRequestedOrientation()));
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) subWindowB.getLayoutParams();
        lp.height = subRect.height();
        lp.width = subRect.width();
        // Places sub window B one sub-window height down, plus a 16dp gap, and 8dp in from the
        // main window's right edge. For example, with a 320x180 sub rect, a 1280-wide main rect
        // and a density of 2: topMargin = 180 + 32 = 212 and leftMargin = 1280 - 320 - 16 = 944.
        lp.topMargin = subRect.height() + DensityUtils.dp2px(getActivity(), 16.0F);
        lp.leftMargin = mainRect.width() - subRect.width() - DensityUtils.dp2px(getActivity(), 8.0F);
        needRectDetect = false;
    }

    /**
     * Only the two fixed landscape constants count. Sensor or user landscape values return false.
     */
    public boolean isLandScape(int requestedOrientation) {
        return requestedOrientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || requestedOrientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentEvent(ContentEvent event) {
        final String TAG_CHGCON = "onContentEvent";
        Logger3.d("GroupLiveFragment", TAG_CHGCON);
        final List<ContentItem> contentItems = mContentPresenter.getVerticalContentList();

        // Both orientations lock the vertical list, so handlers that lock the same list cannot
        // interleave with a layout pass.
        synchronized (contentItems) {
            int rotation = getRequestedOrientation();

            if (isLandScape(rotation)) {
                final List<ContentItem> sortedList = mContentPresenter.getLandscapeContentList();

                if (event.getCode() == 2) {
                    boolean updateRect = true;
                    // Starts after index 0, the main-window slot, so this checks only the
                    // sub-window slots. The sub-window layout is recomputed only when all of them
                    // are null. Needs a list with at least one entry, because listIterator(1)
                    // throws on an empty list.
                    ListIterator<ContentItem> iterator = sortedList.listIterator(1);

                    while (iterator.hasNext()) {
                        if (iterator.next() != null) {
                            updateRect = false;
                            break;
                        }
                    }

                    if (updateRect) {
                        updateSubWindowLayout();
                    }
                }

                handleLandscapeContentEvent(event);
                notifyControlBarChange(sortedList);
            } else {
                handleVeriticalContentEvent(event, contentItems);
                notifyControlBarChange(contentItems);
            }
        }
    }

    /**
     * The first entry drives the control bar. When the list is empty or its first entry or info is
     * null, the bar gets null.
     */
    private void notifyControlBarChange(List<ContentItem> sortedList) {
        if (sortedList != null && sortedList.size() > 0) {
            final ContentItem contentItem = sortedList.get(0);
            if (contentItem != null) {
                final ContentInfo contentInfo = contentItem.getInfo();
                if (contentInfo != null) {
                    if (mControlFragment != null)
                    {
                        mControlFragment.onContentChange(contentInfo, getRequestedOrientation());
                    }
                    return;
                }
            }
        }
        if (mControlFragment != null)
        {
            mControlFragment.onContentChange(null, getRequestedOrientation());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockSmallWindowContentEvent(LockSmallWindowEvent event) {
        final String TAG_CHGCON = "onLockSmallWindowContentEvent";
        Logger3.d("GroupLiveFragment", TAG_CHGCON);
        // Code 7 unlocks the small window and code 8 locks it. Any other code is ignored and
        // leaves isLockSmallWindowClickByBoard as it was.
        switch (event.getCode()) {
            case 7:
                if (mMicAndHandUpListFragment != null)
                {
                    mMicAndHandUpListFragment.lockSmallWindowClick(false, event.getType());
                }
                isLockSmallWindowClickByBoard = false;
                break;
            case 8:
                if (mMicAndHandUpListFragment != null)
                {
                    mMicAndHandUpListFragment.lockSmallWindowClick(true, event.getType());
                }
                isLockSmallWindowClickByBoard = true;
                break;
        }
    }

    /**
     * Position 0 goes to the main window. Positions 1 and 2 go to mic-list slots 0 and 1. Later
     * positions are ignored.
     */
    private void handleVeriticalContentEvent(ContentEvent event, List<ContentItem> contentItems) {
        final int count = contentItems.size();

        changeCourseContent();
        for (int i = 0; i < contentItems.size(); i++) {

            int sequence = i;
            ContentInfo contentInfo = contentItems.get(i).getInfo();
            if (contentInfo == null) {
                Logger3.d("GroupLiveFragment", "handleVeriticalContentEvent info is null at position " + sequence);
                continue;
            }

            Logger3.d("GroupLiveFragment", "handleVeriticalContentEvent ui sequence " + sequence + " :" + contentInfo.type);

            View contentView = getContentView(contentInfo);
            if (contentView == null) {
                Logger3.d("GroupLiveFragment", "handleVeriticalContentEvent ui sequence " + sequence + " :" + contentInfo.type + "; view: null");
                continue;
            } else {
                Logger3.d("GroupLiveFragment", "handleVeriticalContentEvent ui sequence " + sequence + " :" + contentInfo.type + "; view:" + contentView.toString());
            }
            // Slot indices passed to updateVideoContent are one less than the list position.
            switch (sequence) {
                case 0:
                    if (mMicAndHandUpListFragment != null) {
                        mMicAndHandUpListFragment.setBigWindowUser(null);
                        if (contentView instanceof VideoVoiceView) {
                            final VideoVoiceView videoVoiceView = (VideoVoiceView) contentView;
                            if (videoVoiceView != null) {
                                videoVoiceView.headView.setOnClickListener(personalHeadClick);
                                videoVoiceView.refresh();

                                videoVoiceView.setWBFlagOfMicVoiceProgressViewMargin(0, DensityUtils.dp2px(getActivity(), 3.0F), DensityUtils.dp2px(getActivity(), 3.0F), 0);

                                TGroupMicAndHandupItemVo itemVo = new TGroupMicAndHandupItemVo();
                                TGroupUserVo userVo = new TGroupUserVo();
                                userVo.setUid(videoVoiceView.getUserId());
                                itemVo.setUserVo(userVo);

                                itemVo.setContentInfoType(contentInfo.type);
                                mMicAndHandUpListFragment.setBigWindowUser(itemVo);
                            }
                        }
                    }
                    // 课件已显示在大窗口时保持不动
                    if (contentInfo.isCourse() && isCourseOnBigWindow()) {
                        break;
                    }
                    // 垂直模式直接发到大屏即可
                    mainWindow.removeAllViews();
                    // A view with a parent cannot be added again. Note that clearing the old
                    // parent also drops its other children.
                    if (contentView.getParent() != null) {
                        ((ViewGroup) contentView.getParent()).removeAllViews();
                    }
                    mainWindow.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    break;
                case 1:
                    if (mMicAndHandUpListFragment != null) {
                        mMicAndHandUpListFragment.updateVideoContent(contentInfo.userID, contentInfo.type, 0, contentView);
                    }
                    break;
                case 2:
                    if (mMicAndHandUpListFragment != null) {
                        mMicAndHandUpListFragment.updateVideoContent(contentInfo.userID, contentInfo.type, 1, contentView);
                    }
                    break;
            }
        }

        // Clears mic-list slots that have no entry. With 0 items the courseware fills the main
        // window. With 1 item, slots 1 and 0 are cleared. With 2 items, only slot 1 is cleared.
        if (count < 3) {
            if (count == 0) {
                if (mMicAndHandUpListFragment != null) {
                    mMicAndHandUpListFragment.setBigWindowUser(null);
                }

                if (courseContentView.getParent() != null) {
                    ((ViewGroup) courseContentView.getParent()).removeAllViews();
                }
                mainWindow.removeAllViews();
                mainWindow.addView(courseContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (mMicAndHandUpListFragment != null) {
                mMicAndHandUpListFragment.updateVideoContent(0, null, 1, null);
                if (count < 2) {
                    mMicAndHandUpListFragment.updateVideoContent(0, null, 0, null);
                }
            }
        }
    }

    private boolean setZOrder(View view, boolean top) {
        if (view instanceof ViewGroup) {
            return DragView.setViewZOrder((ViewGroup) view, top);
        } else {
            return false;
        }
    }

    /**
     * Puts view as the only child of target. If it is already there, the re-add is skipped on API
     * 25 and below, and always for sub window B. needRefreshMain forces one re-add into the main
     * window after sub window A changed. That pass is consumed even when VR is on the big window
     * and nothing is added.
     */
    private void addViewToViewGroup(View view, ViewGroup target, boolean isSubWindoB) {
        if (view != null && target != null) {
            final ViewGroup parent = (ViewGroup) view.getParent();
            if (needRefreshMain && target == mainWindow) {
                needRefreshMain = false;
                if(isVrOnBigWindow()){
                    // VR在大窗口时本次不刷新主窗口
                    return;
                }
            }else if (parent == target && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 || isSubWindoB)) {
                return;
            }

            if (parent != null) {
                parent.removeView(view);
            }

            // Only sub window B is raised to the top of the z-order. Non-ViewGroup views are left
            // untouched.
            setZOrder(view, isSubWindoB);
            target.removeAllViews();
            target.setVisibility(View.VISIBLE);
            target.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Filling sub window A arms the next main-window pass so it re-adds even an unchanged
            // view.
            if(target == subWindowA){
                // 下一次需要重新刷新主窗口
                needRefreshMain = true;
            }
        }
    }

    private void handleLandscapeContentEvent(ContentEvent event) {
        final List<ContentItem> sortedList = mContentPresenter.getLandscapeContentList();
        changeCourseContent();
        final ViewGroup[] views = new ViewGroup[]{mainWindow, subWindowA, subWindowB};

        boolean needShowCourseContent = true;
        boolean isEmptyContent = true;
        // On API 25 and below, slots are filled from the last window slot back to the main window.
        // Above that, they are filled front to back. Math.min keeps the start index inside the
        // list and inside the three windows.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            ListIterator<ContentItem> iterator = sortedList.listIterator(Math.min(views.length, sortedList.size()));
            while (iterator.hasPrevious()) {
                final int sequence = iterator.previousIndex();
                final ContentItem item = iterator.previous();

                // Entries past the third slot have no window and are ignored.
                if (sequence >= views.length) continue;
                // A null entry marks an empty slot. Its window is cleared, and sub windows are
                // also hidden, while the main window stays visible. Any null slot turns
                // isEmptyContent false.
                if (item == null) {
                    isEmptyContent = false;
                    views[sequence].removeAllViews();
                    if (sequence > 0) {
                        views[sequence].setVisibility(View.GONE);
                    }
                    continue;
                }
                // Any non-null entry, even one whose info or view is missing, stops the courseware
                // fallback below.
                needShowCourseContent = false;
                final ContentInfo contentInfo = item.getInfo();

                if (contentInfo == null) {
                    Logger3.w("GroupLiveFragment", "handleLandscapeContentEvent info is null at position " + sequence);
                    continue;
                }
                Logger3.d("GroupLiveFragment", "handleLandscapeContentEvent ui sequence " + sequence + " :" + contentInfo.type);

                View contentView = getContentView(contentInfo);
                if (contentView == null) {
                    Logger3.w("GroupLiveFragment", "handleLandscapeContentEvent ui sequence " + sequence + " :" + contentInfo.type + "; view: null");
                    continue;
                }

                if (sequence > 0 && contentView instanceof VideoVoiceView) {
                    ((VideoVoiceView) contentView).refresh();
                }

                // add view to target view
                addViewToViewGroup(contentView, views[sequence], sequence == 2);
            }
        } else {
            ListIterator<ContentItem> iterator = sortedList.listIterator(0);
            while (iterator.hasNext()) {
                final int sequence = iterator.nextIndex();
                final ContentItem item = iterator.next();

                if (sequence >= views.length) continue;
                if (item == null) {
                    isEmptyContent = false;
                    views[sequence].removeAllViews();
                    if (sequence > 0) {
                        views[sequence].setVisibility(View.GONE);
                    }
                    continue;
                }

                needShowCourseContent = false;
                final ContentInfo contentInfo = item.getInfo();
                if (contentInfo == null) {
                    Logger3.w("GroupLiveFragment", "handleLandscapeContentEvent info is null at position " + sequence);
                    continue;
                }
                Logger3.d("GroupLiveFragment", "handleLandscapeContentEvent ui sequence " + sequence + " :" + contentInfo.type);

                View contentView = getContentView(contentInfo);
                if (contentView == null) {
                    Logger3.w("GroupLiveFragment", "handleLandscapeContentEvent ui sequence " + sequence + " :" + contentInfo.type + "; view: null");
                    continue;
                }

                if (sequence > 0 && contentView instanceof VideoVoiceView) {
                    ((VideoVoiceView) contentView).refresh();
                }

                // add view to target view
                addViewToViewGroup(contentView, views[sequence], sequence == 2);
            }
        }

        // The sub-window rect is recomputed only for event code 1, only while needRectDetect is
        // set, and only when no slot was null.
        if (event.getCode() == 1 && needRectDetect && isEmptyContent) {
            doRectDetect();
        }
        if(isEmptyContent) {
            needRectDetect = false;
        }
        // Every slot is null or the list is empty, so the courseware and no user take the big
        // window.
        if (needShowCourseContent) {
            if (mMicAndHandUpListFragment != null) {
                mMicAndHandUpListFragment.setBigWindowUser(null);
            }
            ViewGroup parent = (ViewGroup) courseContentView.getParent();
            if (parent != null && parent != mainWindow) {
                parent.removeAllViews();
            }
            mainWindow.addView(courseContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLive(LiveEvent event) {
        switch (event.getCode()) {
            case 4:
                // Event code 4 shows the add-group dialog, with the live type narrowed to int.
                showAddGroupDialog((int) mLivePresenter.getLiveType());
                break;
        }
    }
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onVoice(VoiceEvent event) {
        // Codes 65544, 65557, 65560 and 65562 reset the send view here and then also match the
        // second switch below. Codes 65559 and 65564 only reset it.
        switch (event.getCode()) {
            case 65544:
            case 65557:
            case 65559:
            case 65560:
            case 65562:
            case 65564: {
                //重置页面上发聊天，语音输入的界面
                sendMsgViewV2.reset();
            }
        }

        switch (event.getCode()) {
            case 1: {
                //显示语音输入框
                mVoiceDialogLayer.post(new Runnable() {
                    @Override
                    public void run() {
                        // The voice dialog is created and attached to the presenter only once per
                        // instance. A new one is created only after the reset branch clears the
                        // field.
                        if (mVoiceDialog == null) {
                            mVoiceDialog = new VoiceDialog(getActivity());
                            mLivePresenter.attachVoiceDialog(mVoiceDialog);
                        }
                        // The parent check keeps repeated code-1 events from re-adding the view.
                        // removeAllViews first clears the volume dialog, because the layer holds
                        // one dialog at a time. 172 dp is the square size used for both dialogs.
                        if (mVoiceDialog.getParent() != mVoiceDialogLayer) {
                            mVoiceDialogLayer.removeAllViews();
                            int width = DensityUtils.dip2px(getActivity(), 172f);
                            mVoiceDialog.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                            mVoiceDialogLayer.addView(mVoiceDialog);
                        }
                    }
                });
            }
            break;
            case 4: {
                EventPayload ps1 = new EventPayload();
                ps1.sender = AccountConfig.getInstance().getUserId();
                ps1.eventId = "voicemessage";
                mLivePresenter.sendEvent(new VoiceEvent(9, ps1));
            }
            break;
            case 65540: {
                EventPayload ps1 = new EventPayload();
                ps1.sender = AccountConfig.getInstance().getUserId();
                ps1.eventId = "voice_start";
                mLivePresenter.sendEvent(new VoiceEvent(9, ps1));
            }
            break;
            case 65544:
            case 65557:
            case 65560: {
                //重置录音界面，并且取消附加
                mVoiceDialogLayer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVoiceDialog != null) {
                            mVoiceDialog.reset();
                            mLivePresenter.detachVoiceDialog(mVoiceDialog);
                            mVoiceDialog = null;
                        }
                        mVoiceDialogLayer.removeAllViews();
                    }
                });
            }
            break;
            case 65547:
                mLivePresenter.sendEvent(new VoiceEvent(65563));
                break;
            case 65556:
                // The data must be an Integer for this code, or the cast throws. Only the value 10
                // sends the countdown message.
                if (((Integer) event.getData()).intValue() == 10) {
                    EventPayload ps1 = new EventPayload();
                    ps1.sender = AccountConfig.getInstance().getUserId();
                    ps1.eventId = "voice_countdown";
                    mLivePresenter.sendEvent(new VoiceEvent(9, ps1));
                }
                break;
            case 65558: {
                mVoiceDialogLayer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVoiceDialog != null) {
                            mLivePresenter.detachVoiceDialog(mVoiceDialog);
                            mVoiceDialog.reset();
                            // mVoiceDialog is detached and reset but left in the layer.
                            // limitDisappear then runs 1000 ms later unless a 65562 event cancels
                            // it first.
                            mVoiceDialogLayer.postDelayed(limitDisappear, 1000);
                        }
                    }
                });
            }
            break;
            case 65562: {

                // Cancels any limitDisappear still queued by the 65558 branch. Otherwise that
                // runnable could fire about 1 second later, after the volume dialog is already
                // shown.
                mVoiceDialogLayer.removeCallbacks(limitDisappear);
                mVoiceDialogLayer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVolumeDialog == null) {
                            mVolumeDialog = new VoiceDialog(getActivity());
                            mVolumeDialog.showVolume();
                        }
                        if (mVolumeDialog.getParent() != mVoiceDialogLayer) {
                            mVoiceDialogLayer.removeAllViews();
                            int width = DensityUtils.dip2px(getActivity(), 172f);
                            mVolumeDialog.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                            mVoiceDialogLayer.addView(mVolumeDialog);
                        }
                    }
                });
            }
            break;
            case 65563: {

                mVoiceDialogLayer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVolumeDialog != null) {
                            if (mVolumeDialog.getParent() == mVoiceDialogLayer) {
                                mVoiceDialogLayer.removeView(mVolumeDialog);
                            }
                            // The field is cleared even when the view already left the layer, so
                            // the next 65562 builds a new dialog and calls showVolume again.
                            mVolumeDialog = null;
                        }
                    }
                });
            }
            break;
            case 65566:
                ToastMaker.makeText(getApplicationContext(), getApplicationContext().getString(com.quavivik.ralnotor.live.R.string.live_active_send_audio_forbid),
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoEvent(VideoEvent event) {
        // Code 11 is handled before the null check on the user, so it works even when the event
        // carries no user.
        if (11 == event.getCode()) {
            LiveStateManager.getInstance().reset();
            return;
        }
        Logger3.d("GroupLiveFragment", "onVideoEvent event code:" + event.getCode());

        if (event.getUserVo() == null) {
            return;
        }

        TGroupMediaUserVo userVo = event.getUserVo();
        int userId = userVo.getUid();
        ContentInfo.Type type = userVo.getType();
        switch (event.getCode()) {
            case 9: {
                // Speaking state is never drawn on the current user's own view. Content that is
                // not a VideoVoiceView is ignored.
                if (userId != getCurrentUserId()) {
                    View content = mContentPresenter
                            .getContentView(userId, type);
                    if (content != null && content instanceof VideoVoiceView) {
                        VideoVoiceView voiceView = (VideoVoiceView) content;
                        VideoView videoView = voiceView.videoView;
                        videoView.startSpeaking();
                    }
                }
            }
            break;
            case 10: {
                if (userId != getCurrentUserId()) {
                    View content = mContentPresenter
                            .getContentView(userId, type);
                    if (content != null && content instanceof VideoVoiceView) {
                        VideoVoiceView voiceView = (VideoVoiceView) content;
                        VideoView videoView = voiceView.videoView;
                        videoView.stopSpeaking();
                    }
                }
            }
            break;
            case 4: {
				/*	前端需要有逻辑解决重复video */
                if (mContentPresenter.hasContent(userId, type)) {
                    return;
                }
                VideoView videoView = mVideoPresenter.createVideoView(type, userVo, getActivity());
                VideoVoiceView voiceView = new VideoVoiceView(getActivity(), videoView, userId);
                mContentPresenter.addContent(userId, type, voiceView);

                ContentInfo info = new ContentInfo();
                info.type = type;
                info.userID = userId;
                mContentPresenter.addContentInfo(info);
            }
            break;
            case 5: {
                // Only the current user's own video stops the stream and clears the active-video
                // flag. Other users' videos are only released and removed.
                if (userVo.getUid() == AccountConfig.getInstance().getUserId()) {
                    EngineHolder.engine.getStreamController().stop();
                    LiveStateManager.getInstance().setVideoActive(false);
                }
                mVideoPresenter.releaseVideo(type, userId);
                mContentPresenter.removeContent(userId, type);

                ContentInfo info = new ContentInfo();
                info.type = type;
                info.userID = userId;
                mContentPresenter
                        .removeContentInfo(info);
            }
            break;
            case 6: {
                if (userVo.getUid() == AccountConfig.getInstance().getUserId()) {
                    onVideoLocalDelete(userVo);
                } else {
                    onVideoDelete(userVo);
                }
            }
            break;
            case 7: {
                /*	前端需要有逻辑解决重复video */
                if (mContentPresenter.hasContent(userId, type)) {
                    return;
                }

                int count = previewWindow.getChildCount();
                VideoVoiceView voiceView;
                VideoView videoView;
                // Exactly one child in the preview window means a preview view already exists. It
                // is reused and detached from the preview so it can be added as content, and the
                // stream controller is not started again. The child must be a VideoVoiceView, or
                // the cast throws.
                if (count == 1) {
                    voiceView = (VideoVoiceView) previewWindow.getChildAt(0);
                    videoView = voiceView.videoView;
                    previewWindow.removeAllViews();
                } else {
                    videoView = mVideoPresenter.createVideoView(type, userVo, getActivity());
                    voiceView = new VideoVoiceView(getActivity(), videoView, userId);
                    if (!LiveStateManager.getInstance().isPreviewActive()) {
                        livePreviewView.refresh();
                    }
                    EngineHolder.engine.getStreamController().start();
                }

                // Video is disabled on the engine only after the stream controller has been
                // started or reused, in both the case-7 path and onVideoLocalAdd.
                EngineHolder.engine.setVideoEnabled(false);
                // mSubjectId is a long narrowed to int, so ids above Integer.MAX_VALUE wrap.
                InteractionManager.getInstance().getSubjectManager().refresh((int) mSubjectId);
                videoView.startPlayback();
                voiceView.setActive(true);
                mContentPresenter.addContent(userId, type,
                        voiceView);

                ContentInfo info = new ContentInfo();
                info.type = type;
                info.userID = userId;

                mContentPresenter.addContentInfo(info);
                LiveStateManager.getInstance().setVideoActive(true);
            }
            break;
            case 8: {
                // Unlike case 5, the stream is stopped whatever the user id is.
                EngineHolder.engine.getStreamController().stop();
                mVideoPresenter.releaseVideo(type, userId);
                View content = mContentPresenter.getContentView(userId, type);
                if (content != null && content instanceof VideoVoiceView) {
                    VideoVoiceView voiceView = (VideoVoiceView) content;
                    VideoView videoView = voiceView.videoView;
                    videoView.stopPlayback();
                }
                mContentPresenter.removeContent(userId, type);

                ContentInfo info = new ContentInfo();
                info.type = type;
                info.userID = userId;

                mContentPresenter.removeContentInfo(info);
                VideoEvent.CloseType closeType = event.getCloseType();
                // Switching on a null close type throws NullPointerException. Close types other
                // than Timeout and Passive show no toast.
                switch (closeType) {
                    case Timeout: {
                        ToastMaker.makeText(getApplicationContext(),
                                getApplicationContext().getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_timeout_stop_video), Toast.LENGTH_SHORT).show();
                    }
                    break;
                    case Passive: {
                        ToastMaker.makeText(getApplicationContext(),
                                getApplicationContext().getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_passive_stop_video, event.getOperateName()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                LiveStateManager.getInstance().setVideoActive(false);
            }
            break;
        }
    }

    @Override
    public void onVideoAdd(TGroupMediaUserVo userVo) {
        Logger3.d("GroupLiveFragment", "onVideoAdd student");

        // A null user is ignored. The role picks the content type, so the same uid can hold a
        // teacher and a student entry separately.
        if (userVo == null) {
            return;
        }

        ContentInfo.Type type = ContentInfo.Type.video_student;
        if (isLecture(userVo.getUid())) {
            type = ContentInfo.Type.video_teacher;
        }
        /*	前端需要有逻辑解决重复video */
        if (mContentPresenter.hasContent(userVo.getUid(), type)) {
            return;
        }
        VideoView videoView = mVideoPresenter.createVideoView(type, userVo, getActivity());
        VideoVoiceView voiceView = new VideoVoiceView(getActivity(), videoView, userVo.getUid());
        mContentPresenter.addContent(userVo.getUid(), type, voiceView);

        ContentInfo info = new ContentInfo();
        info.userID = userVo.getUid();
        info.type = type;
        mContentPresenter.addContentInfo(info);
    }

    @Override
    public void onVideoLocalAdd(TGroupMediaUserVo userVo) {
        Logger3.d("GroupLiveFragment", "onVideoLocalAdd");

        // Unlike onVideoAdd, there is no null check here, so userVo must not be null.
        int userId = userVo.getUid();
        ContentInfo.Type type = ContentInfo.Type.video_student;
        if (isLecture(userId)) {
            type = ContentInfo.Type.video_teacher;
        }
        /*	前端需要有逻辑解决重复video */
        if (mContentPresenter.hasContent(userId, type)) {
            return;
        }
        VideoView videoView = mVideoPresenter.createVideoView(type, userVo, getActivity());
        VideoVoiceView voiceView = new VideoVoiceView(getActivity(), videoView, userId);
        if (!LiveStateManager.getInstance().isPreviewActive()) {
            livePreviewView.refresh();
        }
        // For a non-teacher video on the Ali engine, sensor rotation is turned off. The engine
        // orientation is then fixed: 1 in portrait, and in landscape 0 or 8 chosen by mRotation
        // (above 180 gives 0). onVideoLocalDelete turns rotation back on.
        if (EngineHolder.engine.isAliEngine() && type != ContentInfo.Type.video_teacher) {
            Logger3.d("GroupLiveFragment", "isAliEngine --> ");
            enableLiveOrientation(false);
            if (!isLandScape(getRequestedOrientation())) {
                mControlFragment.updateFullScreenButton(false);
                EngineHolder.engine.setOrientation(1);
            } else {
                EngineHolder.engine.setOrientation(mRotation > 180 ? 0 : 8);
            }
        }

        EngineHolder.engine.getStreamController().start();
        EngineHolder.engine.setVideoEnabled(false);
        InteractionManager.getInstance().getSubjectManager().refresh((int) mSubjectId);
        // The local view is active only while the requested orientation is portrait. The operator
        // view below is also shown only in portrait, and never to a lecturer.
        voiceView.setActive(!isLandScape(getRequestedOrientation()));

        mContentPresenter.addContent(userId, type, voiceView);

        ContentInfo info = new ContentInfo();
        info.type = type;
        info.userID = userId;

        mContentPresenter.addContentInfo(info);
        showOrHideHandOrMicView(false);
        localVideoOperatorView.setVisibility(
                isLandScape(getRequestedOrientation()) || isLecture() ? View.GONE : View.VISIBLE);
        LiveStateManager.getInstance().setVideoActive(true);
    }

    @Override
    public void onVideoLocalDelete(TGroupMediaUserVo userVo) {
        int userId = userVo.getUid();
        ContentInfo.Type type = ContentInfo.Type.video_student;
        if (isLecture(userId)) {
            type = ContentInfo.Type.video_teacher;
        }
        // Undoes the orientation lock and full-screen button change made by onVideoLocalAdd for
        // the Ali engine.
        if (EngineHolder.engine.isAliEngine()) {
            mControlFragment.updateFullScreenButton(true);
            enableLiveOrientation(true);
        }

        EngineHolder.engine.getStreamController().stop();
        mVideoPresenter.releaseVideo(type, userId);
        mContentPresenter.removeContent(userId, type);

        ContentInfo info = new ContentInfo();
        info.type = type;
        info.userID = userId;
        mContentPresenter.removeContentInfo(info);
        showOrHideHandOrMicView(true);
        localVideoOperatorView.setVisibility(View.GONE);
        if(localVideoOperationDialog!=null){
            localVideoOperationDialog.dismiss();
        }
        LiveStateManager.getInstance().setVideoActive(false);
    }


    @Override
    public void onVideoDelete(TGroupMediaUserVo userVo) {
        if (userVo == null) {
            return;
        }
        ContentInfo.Type type = ContentInfo.Type.video_student;
        if (isLecture(userVo.getUid())) {
            type = ContentInfo.Type.video_teacher;
        }
        mVideoPresenter.releaseVideo(type, userVo.getUid());
        mContentPresenter.removeContent(userVo.getUid(), type);

        ContentInfo info = new ContentInfo();
        info.userID = userVo.getUid();
        info.type = type;
        mContentPresenter.removeContentInfo(info);
    }

    @Override
    public void onVideoRemainUsers(List<TGroupMediaUserVo> userList) {
        if (localVideoOperatorView != null) {
            localVideoOperatorView.setVisibility(View.GONE);
        }
        // All videos are released before the remaining list is replayed. The current user goes
        // through the local add path and everyone else through the remote one. A null list throws.
        mVideoPresenter.clearVideos();
        Iterator<TGroupMediaUserVo> iterator = userList.iterator();
        while (iterator.hasNext()) {
            TGroupMediaUserVo userVo = iterator.next();
            if (userVo.getUid() == AccountConfig.getInstance().getUserId()) {
                onVideoLocalAdd(userVo);
            } else {
                onVideoAdd(userVo);
            }
        }
    }

    @Override
    public void onVideoInvite(TGroupInviteVideoVo inviteVo) {
    }

    @Override
    public void onVideoClick(TGroupMicAndHandupItemVo itemVo) {
        Logger3.d("GroupLiveFragment", "onVideoClick: itemVo content type:" + itemVo.getContentInfoType());

        ContentInfo info = new ContentInfo();
        // itemVo.getUserVo() must not be null here.
        info.userID = itemVo.getUserVo().getUid();
        info.type = itemVo.getContentInfoType();

        mContentPresenter.setCurrentContent(info);

    }



    @Override
    public void onUserHeadIconClick(int icon1, int icon2) {
        handleUserHeadIconClick(icon1, icon2);
    }

    private void destroyRatingViewDialog() {
        // The showing flag is cleared even when the dialog cannot be dismissed because the
        // activity is finishing.
        EvaluateManager.getInstance().setShowing(false);

        if (getActivity() != null && !getActivity().isFinishing() && mRatingViewDialog != null) {
            // dismissAllowingStateLoss avoids the IllegalStateException that dismiss() throws
            // after the activity state has been saved.
            mRatingViewDialog.dismissAllowingStateLoss();
        }
    }


    private void destroyLiveSaleView() {
        if (mLiveSaleView != null) {
            mLiveSaleView.onDestroy();
        }

        // onDestroy always runs, but the view is detached from its parent only while the activity
        // is still alive.
        if (getActivity() != null && !getActivity().isFinishing() && mLiveSaleView != null) {
            mLiveSaleView.detachFromParent();
        }
    }

    private void destroyLiveExceptionView() {
        if (mLiveExceptionView != null) {
            mLiveExceptionView.release();
        }
    }

    private void destroyNoticeDialog() {
        if (mNoticeDialog != null) {
            mNoticeDialog.dismiss();
            // Clearing the field makes repeated calls do nothing.
            mNoticeDialog = null;
        }
    }

    private void initOrientation() {
        // Phones are held in portrait. Their listener only records mRotation and returns before
        // any rotation logic.
        if (!NetworkUtil.isTablet(getActivity())) {
            checkOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
        }
        mOrientationListener = new OrientationEventListener(getActivity()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device
                // lies flat. It is dropped so that it never overwrites mRotation.
                if (isActivityFinished() || orientation == -1) {
                    return;
                }
                // mRotation is stored before the tablet check, so phones still track the last
                // angle. orientate() and onVideoLocalAdd read it to choose between landscape and
                // reverse landscape.
                mRotation = orientation;
                if (!NetworkUtil.isTablet(getActivity())) {
                    return;
                }
                if (isVrOnBigWindow()) {
                    return;
                }
                if (isMobilePreview()) {
                    return;
                }
                if (isLecture()) {
                    return;
                }
                if (mobileLiveFinishView.getVisibility() == View.VISIBLE) {
                    return;
                }

                if (mWidgetFragment != null && mWidgetFragment.isWidgetOrientationNotAuto()) {
                    return;
                }
                if (blockOrientation) {
                    return;
                }
                if (ScreenOrientationManager.getInstance().isOrientationFixed()) {
                    return;
                }
                if (mPromptDispaly) {
                    return;
                }

                int direction = 1;

                // The listener reports 0 to 359 degrees. Only a 30-degree window around 90, 270 or
                // 0 picks a direction: 80 gives 8, 280 gives 0, 10 gives 1. A reading such as 50
                // falls in the gap and changes nothing, so small tilts near a boundary cannot flip
                // the screen back and forth. 1, 0 and 8 are ActivityInfo's portrait, landscape and
                // reverse landscape values.
                if (orientation > 75 && orientation < 105) {
                    direction = 8;
                } else if (orientation > 255 && orientation < 285) {
                    direction = 0;
                } else if (orientation < 15 || orientation > 345) {
                    direction = 1;
                } else {
                    return;
                }
                rotateBI(direction);
                checkOrientation(direction, false);
            }
        };
    }

    private void rotateBI(int currentOrientation) {
        // Rotation is reported only when it changes the requested orientation and no forced
        // orientation is set.
        if (getRequestedOrientation() != currentOrientation && !forceScreen) {
            if (isLandScape(currentOrientation)) {
                orientationBI("rotate_landscape");
            } else {
                orientationBI("rotate_portrait");
            }
        }
    }

    private void switchOrientation(boolean open) {
        if (open) {
            // The listener is built on first use. It is enabled only while the activity is in the
            // foreground, and disabling it is a no-op if it was never built.
            if (mOrientationListener == null) {
                initOrientation();
            }
            if (checkCurrentActivityIsForeground()) {
                mOrientationListener.enable();
            }
        } else {
            if (mOrientationListener != null) {
                mOrientationListener.disable();
            }
        }
    }

    @Override
    public void orientate(int orientation, boolean fromButton) {
        // Analytics are sent only for button presses. Any orientation, reported or not, still goes
        // to checkOrientation.
        if (fromButton) {

            if (orientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                // A button request for sensor landscape is pinned to one side using the last
                // sensor angle. For example, 270 gives SCREEN_ORIENTATION_LANDSCAPE and 90 gives
                // SCREEN_ORIENTATION_REVERSE_LANDSCAPE.
                if (mRotation > 180) {
                    orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            }
            switch (orientation) {
                case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    orientationBI("click_group_live_fullscreen");
                    break;
                case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    orientationBI("click_group_live_back");
                    break;
            }
        }
        checkOrientation(orientation, fromButton);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// With a fixed orientation the fixed value is reapplied and all layout work below is
		// skipped. isAdded guards getActivity.
		if(ScreenOrientationManager.getInstance().isOrientationFixed() && isAdded()){
			getActivity().setRequestedOrientation(ScreenOrientationManager.getInstance().getOrientation());
		}else {
			// Requires mContentSecurityView's parent to be a RelativeLayout. Margins: landscape
			// 60dp sides and 13dp top, portrait 20dp and 6dp. Any other orientation keeps the old
			// margins.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mContentSecurityView.getLayoutParams();
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
				/**
				 * 道具
				 */
				if(mPropsListDialog != null && mPropsListDialog.isShowing()){
					mPropsListDialog.setPortrait(false);
				}

				/**
				 * 特产
				 */
				if(mLiveSaleView != null){
					mLiveSaleView.reConfig(false);
				}
				/**
				 * 横屏
				 */
				orientationBI("enter_fullscreen");


				//地震状态
				if(mEarthQuakeDialog != null && mEarthQuakeDialog.isShowing()){
					mEarthQuakeDialog.enterLandscape();
				}

				lp.leftMargin = lp.rightMargin = DensityUtils.dpToPx(getActivity(), 60.0F);
				lp.topMargin  = DensityUtils.dpToPx(getActivity(), 13.0F);
			}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
				/**
				 * 竖屏
				 */
				orientationBI("quit_fullscreen");

				// Parallel vision forces portrait and does its own resolution update.
				if(ParallelVisionManager.instance.isParallelVisionEnabled(getApplicationContext())){
					enterParallelVisionMode();
				}else {
					formatResolution();
					updateLayoutResolution();
				}

				/**
				 * 道具
				 */
				if(mPropsListDialog != null && mPropsListDialog.isShowing()){
					mPropsListDialog.setPortrait(true);
				}

				/**
				 * 特产
				 */
				if(mLiveSaleView != null){
					mLiveSaleView.reConfig(true);
				}
				//地震状态
				if(mEarthQuakeDialog != null && mEarthQuakeDialog.isShowing()){
					mEarthQuakeDialog.exitLandscape();
				}

				lp.leftMargin = lp.rightMargin = DensityUtils.dpToPx(getActivity(), 20.0F);
				lp.topMargin  = DensityUtils.dpToPx(getActivity(), 6.0F);
			}
			updateWitchView();
			if ( mLiveSaleView != null )
				bindLiveSaleView(mLiveSaleView.checkHasLiveSale());
			mContentSecurityView.setLayoutParams(lp);
		}
	}
	private void updateWitchView() {
		int requestedOrientation = getRequestedOrientation();
		// mWitchModel is read only when mNeedShowWitch is true; the callbacks set the flag true
		// only together with a non-null model. The entrance is hidden while the keyboard is up or
		// the requested orientation is landscape.
		if (mNeedShowWitch && !mIsKeyBoardVisible && !isLandScape(requestedOrientation)) {
			Group group = GroupInfoManager.instance.getGroup(mSubjectId);
			short activityState = group != null ? group.activityState() : 0;
			boolean usePortraitMode = true;
			// With no group, activityState is 0 and the portrait layout is always used. Otherwise
			// it is used only if the entrance fits in the height left under the video rect and mic
			// list. Example: rect 600px + mic list 120px = 720px; root 1000px leaves 280px;
			// portrait 200 + margin 40 − 10dp (30px at 3x density) = 210 ≤ 280, so portrait.
			if (activityState != 0) {
				Rect rect = mLivePresenter.getRectForOrientation(requestedOrientation);
				int rectHeight = rect.bottom - rect.top + getResources().getDimensionPixelSize(R.dimen.live_mic_list);
				int height = mRootView.getHeight() - rectHeight;
				if (getResources().getDimensionPixelSize(R.dimen.live_witch_portrait) +
						getResources().getDimensionPixelSize(R.dimen.live_witch_margin) -
                        DensityUtils.dpToPx(getContext(), 10.0F) > height) {
					usePortraitMode = false;
				}
			}
			if (usePortraitMode) {
				mWitchLayoutLandscape.setVisibility(View.GONE);
				mWitchLayoutPortrait.setVisibility(View.VISIBLE);
				// The entrance name is shown only at 1 to 6 characters: 6 characters use 9sp,
				// shorter names 10sp. An empty or longer name hides the layout.
				if (!TextUtils.isEmpty(mWitchModel.getEntranceName()) && mWitchModel.getEntranceName().length() <= 6) {
					mWitchTxtPortrait.setText(mWitchModel.getEntranceName());
					if (mWitchModel.getEntranceName().length() == 6) {
						mWitchTxtPortrait.setTextSize(9);
					} else {
						mWitchTxtPortrait.setTextSize(10);
					}
				} else {
					mWitchLayoutPortrait.setVisibility(View.GONE);
				}
			} else {
				mWitchLayoutLandscape.setVisibility(View.VISIBLE);
				mWitchLayoutPortrait.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(mWitchModel.getEntranceName()) && mWitchModel.getEntranceName().length() <= 6) {
					mWitchTxtLandscape.setText(mWitchModel.getEntranceName());
					if (mWitchModel.getEntranceName().length() == 6) {
						mWitchTxtLandscape.setTextSize(9);
					} else {
						mWitchTxtLandscape.setTextSize(10);
					}
				} else {
					mWitchLayoutLandscape.setVisibility(View.GONE);
				}
			}
		} else {
			mWitchLayoutLandscape.setVisibility(View.GONE);
			mWitchLayoutPortrait.setVisibility(View.GONE);
		}
	}

	private void enterParallelVisionMode(){
		// 1 is the portrait value of setRequestedOrientation.
		getActivity().setRequestedOrientation(1);          //强制进入竖屏
		formatResolution();
		updateLayoutResolution();
		preOrientation(Configuration.ORIENTATION_PORTRAIT);     //复用处理竖屏的代码
		mContentPresenter.applyLandscape(false);
	}
	/**
	 * Returns true only when the requested orientation actually changes. While
	 * OrientationLockManager is locked, the target is replaced by the current orientation, so a
	 * locked call always returns false and clears forceScreen.
	 */
	private synchronized boolean checkOrientation(int orientation,boolean isforce) {
		if (isActivityFinished()) {
			return false;
		}
		if (ScreenOrientationManager.getInstance().isOrientationFixed()) {
			orientation = getRequestedOrientation();
		}
		if(getRequestedOrientation() != orientation)
		{

//			调用竖屏的时候，不能把之前设置的forceScreen值修改了。
			if (forceScreen && !isforce && orientation == 1) return  false;
			// Records whether this switch was forced. While it is set, a later non-forced portrait
			// request is refused by the check above.
			forceScreen=isforce;
			// preOrientation runs before the window flag and requested orientation change, so
			// dialogs are dismissed and child fragments see the target orientation first.
			preOrientation(orientation);
			boolean isLandScape=isLandScape(orientation);
			if (isLandScape) {
				getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// needRectDetect is only set here, on the way into landscape.
				needRectDetect=true;
			}else{
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			getActivity().setRequestedOrientation(orientation);
			Logger3.log("GroupLiveFragment","checkOrientation orientation:"+orientation+"isforce:"+isforce);
			formatResolution();
			updateLayoutResolution();
			mContentPresenter.applyLandscape(isLandScape);
			return true;
		}
		else{
			// Asking for the orientation already in effect clears forceScreen, so the next
			// non-forced portrait request is accepted again.
			forceScreen=false;
			return false;
		}
	}

	private void preOrientation(int toOrientation) {
		if(localVideoOperationDialog != null){
			localVideoOperationDialog.dismiss();
		}

		//通知control切换方向
		if(mControlFragment != null)
		{
			mControlFragment.orientationChange(toOrientation);
		}
		//通知widget方向变动
		if(mWidgetFragment != null)
		{
			mWidgetFragment.orientationChange(toOrientation);
		}

		updateInputContainer(isLandScape(toOrientation));

		if (isLandScape(toOrientation)) {//横屏
			// Landscape hides the mic list and hand or mic view and shows the sub-window
			// container.
			mHandMicListView.setVisibility(View.GONE);
			showOrHideHandOrMicView(false);
			mHandOrPlayerView.setVisibility(View.VISIBLE);
			ImageLoader.loadImage(mLiveVodImg, R.drawable.live_vod_landscape, R.drawable.live_vod_landscape, R.drawable.live_vod_landscape);

			if (mControlFragment != null) {
				mControlFragment.dismissDialog();
			}
			subWindowContainer.setVisibility(View.VISIBLE);

			processOrientationRelatedToWB("land");

			// hide camera ui
			localVideoOperatorView.setVisibility(View.GONE);

		} else {//竖屏
			subWindowContainer.setVisibility(View.GONE);
			// The portrait mic list shows only while active. The hand or mic view needs a live,
			// non-lecture, non-preview session.
			if(isActive()){
				mHandMicListView.setVisibility(View.VISIBLE);
			}else{
				mHandMicListView.setVisibility(View.GONE);
			}
			showOrHideHandOrMicView(isLive() && !isLecture() && !isMobilePreview());
			ImageLoader.loadImage(mLiveVodImg, R.drawable.live_vod, R.drawable.live_vod, R.drawable.live_vod);

            processOrientationRelatedToWB("portrait");

            // show camera ui in portrait mode only when there is local video and it is not a lecture
			if (mMicAndHandUpListFragment != null && mMicAndHandUpListFragment.hasLocalVideo() && !isLecture()) {
				localVideoOperatorView.setVisibility(View.VISIBLE);
			} else {
				localVideoOperatorView.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void onStart()
	{
		Logger3.log("GroupLiveFragment","onStart");
		pauseVideo(false);
		LiveStateManager.getInstance().setActive(true);
		LiveStateManager.getInstance().setPaused(false);
		if(FlowManager.instance.getFlow() != null)
		{
			Logger3.log("CREATE_FLOW","onStart flow display mSubjectId: " + mSubjectId);

			// A floating window from another group has its media destroyed; this group's is just
			// unpaused. The window is cleared either way.
			if (FlowManager.instance.getCurrentGroupId() != mSubjectId)
			{
				Logger3.log("CREATE_FLOW","onStart destroy media; flowGroupId = " + FlowManager.instance.getCurrentGroupId() + "; mSubjectId = " + mSubjectId);
				EngineHolder.engine.destroyMedia();
			}
			else
			{
				EngineHolder.engine.setPaused(false);
			}
			//清除悬浮窗
			FlowManager.instance.reset();
		}

		// super.onStart runs last, after live state and media are restored.
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Logger3.log("CREATE_FLOW","onResume");
		// The orientation listener runs only while the group is active and the drawer is open;
		// onPause disables it.
		if ( isGroupActive && isDrawerOpened && mOrientationListener != null )
		{
			mOrientationListener.enable();
		}
		isInEvaluatePage=false;
		hideFlow = false;
		mIsOnPause = false;
		// -1 skips the entrance status refresh.
		if (mWitchNextType != -1) {
			updateWitchStatus();
		}
		recoverMedia();
	}

	private void updateWitchStatus() {
		// Only types 4 and 7 request the status. Any other type clears the flag without refreshing
		// the views.
		if (mWitchNextType != 4
				&& mWitchNextType != 7) {
			mNeedShowWitch = false;
			return;
		}
		Group group = GroupInfoManager.instance.getGroup(mSubjectId);
		short activityState = group != null ? group.activityState() : 0;
		// No group or activityState 0 selects the group IM scene; anything else selects the live
		// scene.
		final int sceneType = activityState == 0 ? WXBindConfigModel.SCENE_GROUP_IM : WXBindConfigModel.SCENE_GROUP_LIVE;
		final WitchStatusService service = ServiceLocator.getInstance().get(WitchStatusService.class);
		// Without a WitchStatusService nothing is requested and the current flag and views stay as
		// they are.
		if (service != null) {
			service.requestWitchStatus(getActivity(), mSubjectId, sceneType, new Function1<Object, Unit>() {
				@Override
				public Unit invoke(Object result) {
					WXCustomStatusModel wxCustomStatusModel = (WXCustomStatusModel) result;
					mWitchModel = wxCustomStatusModel;
					// isSuccess and getBusinessType are boxed, so they are null-checked before
					// unboxing. The entrance is shown only when the request succeeded and the
					// business type is 1.
					if (wxCustomStatusModel != null && wxCustomStatusModel.isSuccess() != null && wxCustomStatusModel.isSuccess()) {
						if (wxCustomStatusModel.getBusinessType() != null && wxCustomStatusModel.getBusinessType() == 1) {
							mNeedShowWitch = true;
							if (sceneType == WXBindConfigModel.SCENE_GROUP_IM) {
								biForGroupChatShow(false);
							}
							updateWitchView();
						} else {
							mNeedShowWitch = false;
							updateWitchView();
						}
					} else {
						mNeedShowWitch = false;
						updateWitchView();
					}
					return null;
				}
			}, new Function0<Unit>() {
				@Override
				public Unit invoke() {
					mWitchModel = null;
					mNeedShowWitch = false;
					updateWitchView();
					return null;
				}
			});
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Logger3.log("CREATE_FLOW","onPause");
		mIsOnPause = true;
		int userId = getCurrentUserId();
		boolean onMic = false;
		// No user (id -1) counts as not on the mic.
		if ( userId != -1 )
		{
			onMic = mContentPresenter.isUserOnMic(userId);
		}
		LiveStateManager.getInstance().setSuspended(onMic);
		if ( isGroupActive && mOrientationListener != null )
		{
			mOrientationListener.disable();
		}
		// A finishing activity is torn down here, in addition to the destroy in onDestroyView.
		if ( getActivity() == null || getActivity().isFinishing() )
		{
			Logger3.log("GroupLiveFragment","isFinishing destroy in pause");
			destroy();
		}

	}

	

	/**
	 * The sale view is detached first so it has one parent. Portrait uses mSaleView and landscape
	 * the control fragment's container; without a control fragment it stays detached in landscape.
	 */
	private void bindLiveSaleView(boolean visible) { if (getActivity() == null || getActivity().isFinishing()) { return; } if (mLiveSaleView != null) {  mLiveSaleView.detachFromParent(); if (isPortraitOrientation() ) mLiveSaleView.attachToParent(visible, mSaleView); else if (mControlFragment != null) mLiveSaleView.attachToParent(visible, mControlFragment.getLiveSaleView()); } if (mMicAndHandUpFragment != null) {  mMicAndHandUpFragment.moveHandUpView(visible); }
		ViewGroup inputContainer = (ViewGroup) localVideoOperatorView.getParent();
		if (inputContainer != null && inputContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) inputContainer.getLayoutParams();
			if (visible) {
				// The tag marks that the 30dp bottom margin is in place, so layout params are
				// reset only when the visibility state changes.
				if (inputContainer.getTag() == null) {
					inputContainer.setTag(1);
					lp.bottomMargin = DensityUtils.dpToPx(getActivity(), 30.0F);
					inputContainer.setLayoutParams(lp);
				}
			} else {
				if (inputContainer.getTag() != null) {
					inputContainer.setTag(null);
					lp.bottomMargin = 0;
					inputContainer.setLayoutParams(lp);
				}
			}
		}
	}

	public void enableLiveOrientation(boolean enable)
	{
		// blockOrientation holds the inverse of enable.
		blockOrientation = !enable;
	}

	private void pauseVideo(boolean isPause)
	{

		// No-op unless the drawer is open, the group is active, media is active and a user is
		// logged in (id not -1).
		if (!isDrawerOpened || !isGroupActive || !mContentPresenter.isMediaActive() || getCurrentUserId() == -1)
		{
			return;
		}

		EngineHolder.engine.setPaused(isPause);

		// On pause, an on-mic user's media controller and mic are enabled before media pauses. On
		// resume they are disabled before media resumes.
		if (isPause) {
			if(getCurrentUserId() != -1 && mContentPresenter.isUserOnMic(getCurrentUserId())){
				EngineHolder.engine.getMediaController().setEnabled(true);
				InteractionManager.getInstance().getMicController().enableMic((int)mSubjectId);
			}

			EngineHolder.engine.pauseMedia();
		}
		else
		{
			if(getCurrentUserId() != -1 && mContentPresenter.isUserOnMic(getCurrentUserId())){
				EngineHolder.engine.getMediaController().setEnabled(false);
				InteractionManager.getInstance().getMicController().disableMic((int)mSubjectId);
			}
			EngineHolder.engine.resumeMedia();
		}
	}

	/**
	 * 是否开启画中画
	 */

	private boolean flowCondition()
	{
		FlowGate gate = ServiceLocator.getInstance().get(FlowGate.class);
		// A missing FlowGate counts as allowed. Every other flag must also hold.
		boolean allowFlow = gate==null || gate.isAllowed();
		return allowFlow && isNeedHang && isGroupActive && !destroyFlow && !hideFlow && hasFlowPermission();
	}


	@Override
	public void onStop()
	{
		Logger3.log("GroupLiveFragment","onStop");
		// Video is paused and live state cleared before the study record is sent and the floating
		// window is decided.
		pauseVideo(true);
		LiveStateManager.getInstance().setActive(false);
		postStudyRecord();
		processFlow();
		super.onStop();
	}

	private void processFlow()
	{
		if (flowCondition())
		{
			if ( NetworkUtil.isNetworkAvailable(getActivity()))
			{
				if ( getActivity().isFinishing() )
				{
					unregisterGlobalListener();
					unregisterGroupLiveListener();
				}
				// A floating window is shown only while this group is joined. Otherwise media is
				// destroyed and no window appears.
				if (!EngineHolder.engine.isJoined(mSubjectId))
				{
					Logger3.log("CREATE_FLOW", "onStop joinLive false");
					EngineHolder.engine.destroyMedia();
				}
				else
				{
					Logger3.log("CREATE_FLOW","onStop display flow");
					InteractionManager.getInstance().getFlowController().refreshFlow();
					displayFlow(mSubjectId);
					boolean onMic = false;
					int userId = getCurrentUserId();
					if (userId != -1) {
						onMic = mContentPresenter.isUserOnMic(userId);
					}

					// Media is paused under the floating window. An on-mic user's mic is then
					// enabled again for this group.
					EngineHolder.engine.pauseMedia();
					if(onMic) {
						InteractionManager.getInstance().getMicController().enableMic((int)mSubjectId);
					}

					// Only a finishing activity registers for flow notifications and marks live
					// state paused.
					if ( getActivity().isFinishing() )
					{
						Logger3.log("CREATE_FLOW","onStop register flow notify");
						GroupInfoManager.instance.registerFlowNotify(mSubjectId);
						LiveStateManager.getInstance().setPaused(true);
					}
				}
			}else {
				EngineHolder.engine.destroyMedia();
			}
		}
		else if (getActivity().isFinishing())
		{
			Logger3.log("CREATE_FLOW","onStop prepare finishing, isGroupActive: " + isGroupActive);
			EngineHolder.engine.destroyMedia();
			GroupInfoManager.instance.clearFlowNotify(mSubjectId, null);

			// The floating window is cleared only when destroyFlow was requested and the window
			// belongs to this group; the flag is reset so this runs once.
			if (destroyFlow && FlowManager.instance.getCurrentGroupId() == mSubjectId)
			{
				Logger3.log("CREATE_FLOW","onStop destroy flow");
				destroyFlow = false;
				FlowManager.instance.reset();
			}
		}
	}

	private void displayFlow(long groupId)
	{
		FlowModel model = new FlowModel();
		model.setGroupId(groupId);

		// Reads the paused state before processFlow may set it, so a finishing activity shows the
		// state from before this stop.
		if(LiveStateManager.getInstance().isPaused())
		{
			model.setStatus(FlowStatus.PAUSE);
		}
		else
		{
			model.setStatus(FlowStatus.LIVE);
		}

		ActivityInfo info = GroupInfoManager.instance.getActivityInfo(groupId);
		// The image URL is set only when both the activity info and its live info exist.
		if(info != null && info.getLiveInfo() != null)
		{
			String imgUrl = info.getLiveInfo().getImageUrl();
			model.setUrl(imgUrl);
		}

		Logger3.log("CREATE_FLOW","displayFlow status: " + model.getStatus().toString() + "; url: " + model.getUrl());

		FlowManager.instance.updateFlow(model);
	}

	private boolean hasFlowPermission() {
		if(FlowPermissionHelper.instance.isRestricted())
		{
			// Unrestricted devices need no overlay permission check.
			Context context = getApplicationContext();
			return FlowPermissionHelper.instance.hasPermission(context);
		}
		else
		{
			return true;
		}
	}

	@Override
	public void onDestroyView()
	{
		Logger3.log("GroupLiveFragment","onDestroy");
		destroyRatingViewDialog();
		hideLoadingDialog();
		hidePropsListDialog();
		destroy();
		NetworkStatusManager.getInstance().unregisterConnectListener(connectChangedListener);
		NetworkStatusManager.getInstance().unregisterAccountListener(accountChangedListener);
		NetworkStatusManager.getInstance().unregisterKickOffListener(kickOffListener);
		destroyLiveSaleView();
		destroyLiveExceptionView();
		groupDestroy();
		processClickPrompt();
		stopCountDown();
		// Queued callbacks are dropped so none runs after the view is gone.
		mHandler.removeCallbacksAndMessages(null);
		releaseSecurity();
		super.onDestroyView();
	}

    // Returns true when the key is consumed. The back key is offered to each handler in a fixed
    // order: the widget, then landscape exit, then the input view, then leaving the screen.
    // Reordering these changes what a single back press does.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return false;
        }
        // A repeat count of 0 means a held back key acts only once.
        if (KeyEvent.KEYCODE_BACK == keyCode && 0 == event.getRepeatCount()) {
            // The widget gets the first claim on the back key, and the key stops here whenever
            // this branch runs.
            if (mWidgetFragment != null && !mWidgetFragment.canGoBack()) {
                mWidgetFragment.goBack();
                return true;
            }
            // In landscape, back leaves landscape instead of the screen. With the Ali engine and
            // dual video on, the user must confirm before local video ends. Otherwise the screen
            // rotates to portrait. The key is consumed either way.
            if (isLandScape(getRequestedOrientation())) {
                if (EngineHolder.instance.isAliEngine() && LiveStateManager.getInstance().isDualVideoOn()) {
                    Logger3.d("GroupLiveFragment", "isAliEngine return");
                    new DialogBuilder.DialogBuilderImpl().setNegativeText("否")
                            .setPositiveText("是")
                            .setPositiveColor(R.color.cc_app_color)
                            .setMessage("您要结束双向视频吗？")
                            .setActionListener(new DialogBuilder.DialogActionListener() {
                                @Override
                                public void onConfirm(DialogInterface dialogInterface) {
                                    onExitLocalVideo();
                                    dialogInterface.dismiss();
                                }

                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    dialogInterface.dismiss();
                                }
                            }).create(getActivity()).show();
                } else {
                    orientate(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
                }
                return true;
            }
            // The input view may consume back itself, for example to close its panel, before the
            // fragment exits.
            if (sendMsgViewV2 != null && sendMsgViewV2.onKeyDown(keyCode, event)) {
                return true;
            }

            manualBack();
            return true;
        }
        // Volume keys fall through to the final return false, so the system still changes the
        // volume. The event only resets the presenter's timer.
        if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode || KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
            // 按键了重设时间.
            mLivePresenter.dispatchEvent(new VoiceEvent(65563));
        }
        return false;
    }

    // Only watches ACTION_DOWN and always returns false, so touches still reach child views.
    // mInputContainer and mLivePresenter must be set before the first touch arrives.
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return false;
        }
        if (MotionEvent.ACTION_DOWN == ev.getActionMasked()) {
            Rect inputRect = new Rect();
            mInputContainer.getGlobalVisibleRect(inputRect);
            // A press above the input area's top edge requests chat input, unless drawing is in
            // progress. For example, with the input area's top at 1600 px, a press at raw Y 900
            // triggers it.
            if (ev.getRawY() < inputRect.top && !isDrawing()) {
                requestChatInput();
            }
            // 按键了重设时间.
            mLivePresenter.dispatchEvent(new VoiceEvent(65563));
        }
        return false;
    }

    @Override
    public void update(final Observable o, final Object arg) {
        if (isActivityFinished()) {
            return;
        }
        // The finishing check runs again inside the Runnable because the activity can finish
        // between posting and running.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isActivityFinished()) {
                    return;
                }
                // Each observable has its own payload type. The casts below assume it: int for the
                // activity, state, engine, refresh and rest family; long for kick and notice
                // requests; a String for show names; a MediaInfo or a NoticeVO for media and
                // notices.
                if (o instanceof MediaInfoObservable) {
                    Logger3.d("GroupLiveFragment", "Response media info observer: start");
                    MediaInfo info = (MediaInfo) arg;
                    if (info != null) {
                        Logger3.d("GroupLiveFragment", "Response media info observer: handling");
                        readyMediaInfo(info);
                    }
                } else if (o instanceof UserShowNameObservable) {
                    if (arg == null) {
                        return;
                    }
                    String id_name = (String) arg;
                    // The payload must split into exactly two parts on "_", and the second part is
                    // the user id. For example, "abc_1024" refreshes user 1024. Any other shape is
                    // ignored.
                    String[] str = id_name.split("_");
                    if (str == null || str.length != 2) {
                        return;
                    }
                    int targetId = Integer.valueOf(str[1]);
                    if (mMicAndHandUpListFragment != null) {
                        mMicAndHandUpListFragment.updateUserShowName(targetId);
                    }
                } else if (o instanceof LiveFlowObservable) {
                    if (arg instanceof Boolean) {
                        hideFlow = (Boolean) arg;
                    }
                } else if (o instanceof GroupMuteObservable) {
                    int muted = (int) arg;
                    updateGroupMuteView(muted);
                } else if(o instanceof GroupUserKickObservable) {
                    long subjectId = (long) arg;
                    Logger3.d("GroupLiveFragment", "接受GroupUserKickObservable通知," +
                            "是否是当前群:" + (subjectId== mSubjectId));
                    // A kick ends the screen only when it targets this group.
                    if(subjectId == mSubjectId) {
                        destroyFlow =true;
                        getActivity().finish();
                    }
                } else if (o instanceof GroupInfoObservable) {
                    // This branch has no group id check, so any group info change refreshes the
                    // title, input state and logo. It also asks the group service to reload this
                    // group.
                    updateGroupTitleInfo();
                    // All four flags are set before refresh() so the input control redraws from a
                    // consistent state. The same sequence repeats in the branches below.
                    if (sendMsgControl != null) {
                        sendMsgControl.setGroupActive(isGroupActive);
                        sendMsgControl.setGroupLive(isGroupLive);
                        sendMsgControl.setLecture(isLecture());
                        sendMsgControl.refresh();
                    }
                    //刷新logo
                    updateLogoStatus();

                    LiveGroupService groupService = (LiveGroupService) ServiceLocator.getInstance().getService(GroupServiceKey.class);
                    if (groupService != null) {
                        groupService.refreshGroup(mSubjectId);
                    }
                } else if (o instanceof GroupActivityObservable) {
                    int activityGroupId = (int) arg;
                    if (activityGroupId == mSubjectId) {
                        if (sendMsgControl != null) {
                            sendMsgControl.setGroupActive(isGroupActive);
                            sendMsgControl.setGroupLive(isGroupLive);
                            sendMsgControl.setLecture(isLecture());
                            sendMsgControl.refresh();
                        }
                        //刷新logo
                        updateLogoStatus();
                    }
                } else if (o instanceof LiveStateChangeObservable) {
                    // Unlike the activity branches, a live state change leaves the logo alone.
                    int activityGroupId = (int) arg;
                    if (activityGroupId == mSubjectId) {
                        if (sendMsgControl != null) {
                            sendMsgControl.setGroupActive(isGroupActive);
                            sendMsgControl.setGroupLive(isGroupLive);
                            sendMsgControl.setLecture(isLecture());
                            sendMsgControl.refresh();
                        }
                    }
                }else if (o instanceof LiveActivityObservable) {
                    int activityGroupId = (int) arg;
                    if (activityGroupId == mSubjectId) {
                        if (sendMsgControl != null) {
                            sendMsgControl.setGroupActive(isGroupActive);
                            sendMsgControl.setGroupLive(isGroupLive);
                            sendMsgControl.setLecture(isLecture());
                            sendMsgControl.refresh();
                        }
                        //刷新logo
                        updateLogoStatus();
                    }
                } else if (o instanceof EngineTypeObservable) {
                    int activityGroupId = (int) arg;
                    if (activityGroupId == mSubjectId) {
                        if (sendMsgControl != null) {
                            sendMsgControl.setGroupActive(isGroupActive);
                            sendMsgControl.setGroupLive(isGroupLive);
                            sendMsgControl.setLecture(isLecture());
                            sendMsgControl.refresh();
                        }
                        // An engine type change also updates the engine type on the exception
                        // view.
                        setLiveExceptionEngineType();
                    }
                } else if (o instanceof LiveRefreshObservable) {
                    int activityGroupId = (int) arg;
                    if (activityGroupId == mSubjectId && sendMsgControl != null) {
                        sendMsgControl.setGroupActive(isGroupActive);
                        sendMsgControl.setGroupLive(isGroupLive);
                        sendMsgControl.setLecture(isLecture());
                        sendMsgControl.refresh();
                    }
                } else if (o instanceof GroupRestObservable) {
                    LiveGroupService groupService = (LiveGroupService) ServiceLocator.getInstance().getService(GroupServiceKey.class);
                    if (groupService != null) {
                        int activityGroupId = (int) arg;
                        if (activityGroupId == mSubjectId) {
                            groupService.refreshGroupRest(mSubjectId);
                        }
                    }
                } else if (o instanceof MicStateObservable) {
                    // A null payload is treated as mic disabled.
                    Boolean isAudioMic = false;
                    if (null != sendMsgControl) {
                        if (arg != null) {
                            isAudioMic = (Boolean) arg;
                            sendMsgControl.setMicEnabled(isAudioMic);
                        } else {
                            sendMsgControl.setMicEnabled(isAudioMic);
                        }
                    }
                } else if (o instanceof ChannelStateEvent) {
                    // Acts only when local video is marked open and the mic list still holds a
                    // local video. If the video is not being published, the engine stops it and
                    // the opened flag is then set back to true. The mic module is reset in both
                    // cases.
                    if (LiveStateManager.getInstance().isLocalVideoOpened()
                            && mMicAndHandUpListFragment != null && mMicAndHandUpListFragment.hasLocalVideo()) {
                        if (!LiveStateManager.getInstance().isPublishingLocalVideo()) {
                            EngineHolder.instance.getEngine().stopLocalVideo();
                            LiveStateManager.getInstance().setLocalVideoOpened(true);
                        }
                        InteractionManager.getInstance().getMicModule().reset();
                    }
                } else if (o instanceof GroupNoticeObservable) {
                    // activityState stays 0 and groupInfo stays null when the group is not cached.
                    int activityState = 0;
                    GroupInfo groupInfo = null;
                    Group group = GroupInfoManager.instance.getGroup(Long.valueOf(mSubjectId));
                    if (group != null) {
                        activityState = group.activityState();
                        groupInfo = group.getInfo();
                    }
                    NoticeVO noticeVO = (NoticeVO) arg;
                    // A notice is processed only for this group, and only when its cached info
                    // reports modality 2.
                    if (noticeVO != null && noticeVO.getGroupId() == mSubjectId && groupInfo != null &&
                            groupInfo.getModality() == 2) {
                        processRequestNoticeSuccess(activityState, noticeVO);
                    }
                } else if (o instanceof NoticeRequestObservable) {
                    long groupId = (long) arg;
                    if (groupId == mSubjectId) {
                        int activityState = 0;
                        Group group = GroupInfoManager.instance.getGroup(Long.valueOf(mSubjectId));
                        if (group != null) {
                            activityState = group.activityState();
                        }
                        // The second argument is true for requests triggered by
                        // NoticeRequestObservable.
                        requestNotice(activityState, true);
                    }
                } else if(o instanceof ConnectionBrokenObservable) {
                    if (arg instanceof ConnectionInfoEvent) {
                        ConnectionInfoEvent connectionInfoEvent = (ConnectionInfoEvent) arg;
                        // The broken-connection view is shown only when the connection info or its
                        // address is missing and the engine type is 1.
                        if (connectionInfoEvent.getConnectionInfo()==null
                                || connectionInfoEvent.getConnectionInfo().getAddress()==null) {
                            if (mLiveExceptionView != null && getEngineType() == 1) {
                                mLiveExceptionView.setConnectBrokenView();
                            }
                        }
                    }
                } else if (o instanceof EventCodeObservable && ((EventCodeObservable) o).getEventCode() == 20) {
                    EarthQuakeVo earthQuakeVo = JsonUtils2.fromJson((String) arg, EarthQuakeVo.class);
                    // Checked again after parsing because the activity may have finished in the
                    // meantime.
                    if (isActivityFinished()) {
                        return;
                    }
                    // Any dialog already on screen is dismissed first, so at most one is ever
                    // shown. A payload that parses to null still dismisses the old dialog but
                    // shows nothing.
                    if (mEarthQuakeDialog != null && mEarthQuakeDialog.isShowing()) {
                        mEarthQuakeDialog.dismiss();
                        mEarthQuakeDialog = null;
                    }
                    if (earthQuakeVo != null) {
                        EarthQuakeDialog.Builder builder = new EarthQuakeDialog.Builder();
                        mEarthQuakeDialog = builder.setTitle(earthQuakeVo.getTitle())
                                .setPublisher(earthQuakeVo.getPublisher())
                                .setDate(earthQuakeVo.getDate())
                                .setContent(earthQuakeVo.getContent())
                                .create(getActivity());
                        // Landscape mode has to be set before show().
                        if (isLandScape(getRequestedOrientation())) {
                            mEarthQuakeDialog.setLandscapeMode();
                        }
                        mEarthQuakeDialog.show();
                    }
                }
            }

        });
    }

    /**
     * refresh mic list.
     */
    @Override
    public void onRefresh(final int micState, final List<TGroupMicAndHandupItemVo> micAndHandUpItems,
                          final List<TGroupMicUpVo> micUpItems) {
        // Checks are made when the call arrives, not when the Runnable runs. The refresh is posted
        // because this callback may come off the UI thread.
        if (mMicAndHandUpFragment != null && getActivity() != null && !getActivity().isFinishing()) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMicAndHandUpFragment.refresh(micState, micAndHandUpItems, micUpItems);
                }
            });
        }

    }

    /**
     * refresh audio only UI.
     */
    @Override
    public void onRefresh(int firstMicUserId) {
        // The audio-only UI is refreshed before the new first-mic user id is stored and passed on
        // to the input control.
        refreshAudioOnlyUI();
        this.mFirstMicUserId = firstMicUserId;
        if (sendMsgControl != null) {
            sendMsgControl.setFirstMicUserId(firstMicUserId);
        }
    }

    @Override
    public void onRecoverMic(boolean recover) {
    }

    @Override
    public void addGroup(int titleType) {
        showAddGroupDialog(titleType);
    }

    @Override
    public void onExitLive() {
        manualBack();
    }

    // 答题结果回调
    @Override
    public void receiveAnswer() {
        if (sendMsgViewV2 != null) {
            sendMsgViewV2.hidePanelAndKeyboard();
        }
        if (mLiveFragmentListener != null) {
            mLiveFragmentListener.onReceiveAnswer();
        }
    }

    // 向服务端发送答案
    @Override
    public void answerSuccess(int sequenceId) {
        InteractionManager.getInstance().getAnswerModule().answer(sequenceId, 1);
    }

    @Override
    public void onVisibleChanged() {
        if (mControlFragment != null) {
            mControlFragment.toggleShowBars();
        }

    }

    // Returns true while the PPT or whiteboard is showing, or while VR fills the big window.
    @Override
    public boolean isDispatch() {
        return isPptOrWBShowing() || isVrOnBigWindow();
    }

    /**
     * Change screen orientation callback.
     */
    @Override
    public void orientate(int orientation) {
        Logger3.d("GroupLiveFragment", "orientate:" + orientation);
        // UNSPECIFIED passes false as the second argument. Every other orientation passes true.
        if (orientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            orientate(orientation, false);
        } else {
            orientate(orientation, true);
        }
    }

    @Override
    public void endWidget(WidgetCommonInfo widgetCommonInfo) {
        WidgetEvent event = new WidgetEvent(2, widgetCommonInfo);
        // Marks the event as a close callback before the widget presenter receives it.
        event.setType(WidgetEvent.TYPE.CLOSE_CALLBACK);
        mWidgetPresenter.dispatchEvent(event);
    }

    @Override
    public boolean isUserHandUp(int targetId) {
        if (mMicAndHandUpListFragment != null) {
            return mMicAndHandUpListFragment.isUserHandUp(targetId);
        } else {
            return false;
        }
    }

    @Override
    public void switchWidgetWindowMode(boolean isFull) {
        if (mLiveFragmentListener != null) {
            mLiveFragmentListener.onSwitchWidgetWindowMode(isFull);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.slidingImage) {
            Logger3.d("GroupLiveFragment", "click drawer");
            // Both drawer branches report the same event and differ only in the "type" value:
            // "close" or "open". The user id is sent as a String, and the group id as the raw
            // long.
            if (isDrawerOpened) {
                Logger3.d("GroupLiveFragment", "click will close drawer");
                onPreClose();
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("groupid", mSubjectId);
                params.put("userid", String.valueOf(AccountConfig.getInstance().getUserId()));
                params.put("type", "close");
                params.put("programid", getCurrentContentId());
                BiReporter.report(getActivity(), "Click_BlackBoardSwitch", params);
            } else {
                Logger3.d("GroupLiveFragment", "click open drawer");
                openDrawer(false);
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("groupid", mSubjectId);
                params.put("userid", String.valueOf(AccountConfig.getInstance().getUserId()));
                params.put("type", "open");
                params.put("programid", getCurrentContentId());
                BiReporter.report(getActivity(), "Click_BlackBoardSwitch", params);
            }

        } else if (i == R.id.igb_msg_detail_back) {
            goBack();

        } else if (i == R.id.iv_group_detail) {
            // Rapid repeat taps are dropped so the group card opens only once.
            if (ClickHelper.isFastClick()) {
                return;
            }
            gotoGroupCard();
            // 点击进群详情时打点
            BiReporter.report(getActivity(), "click_groupchat_detail", null);

        } else if (i == R.id.mobile_live_finish_btn) {
            hideMobileLiveFinishView();
            biReportEndLiveTipBox(mLastLiveContentId, "close");
        } else if (i == R.id.btn_settle_in) {
            // The button's tag must be a Boolean, and a missing tag ignores the click. True opens
            // the live data page and reports "detail". False opens the teacher settle-in guide and
            // reports "join".
            if (v.getTag() == null) {
                return;
            }
            boolean isSettleIn = (boolean) v.getTag();
            if (isSettleIn) {
                goLiveDataDetailPage();
                biReportEndLiveTipBox(mLastLiveContentId, "detail");
            } else {
                goTeacherSettleInGuide();
                biReportEndLiveTipBox(mLastLiveContentId, "join");
            }
        } else if (i == R.id.live_local_video_operator) {
            showLocalVideoOperatorMenu();
        } else if (v.getId() == R.id.group_live_fl_witch_portrait || v.getId() == R.id.group_live_fl_witch_landscape) {
            // The click does nothing until the model and its mini app info are present.
            if (mWitchModel != null && mWitchModel.getMiniInfo() != null) {
                biForGroupChatClick();
                MiniAppService service = ServiceLocator.getInstance().getService(MiniAppService.class);
                service.openMiniProgram(getContext(), mWitchModel.getMiniInfo().getMiniAccountId(), mWitchModel.getMiniInfo().getPagePath());
            }
        } else if (v.getId() == R.id.text_rest_finish) {
            showFinishRestDialog();
        }
    }

    // Asks for confirmation before ending the rest period early.
    private void showFinishRestDialog() {
        new DialogBuilder.DialogBuilderImpl()
                .setNegativeText(getString(R.string.live_action_cancel))
                .setPositiveText(getString(R.string.live_action_ok))
                .setPositiveColor(R.color.live_app_color)
                .setActionListener(new DialogBuilder.DialogActionListener() {
                    @Override
                    public void onConfirm(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                        // Rest is stopped only if the group and its activity are cached. The
                        // result code passed to the observer is ignored.
                        Group group = GroupInfoManager.instance.getGroup(Long.valueOf(mSubjectId));
                        if (group != null && group.getActivity() != null) {
                            group.getActivity().stopRest(new ActivityStopRestObserver() {
                                @Override
                                public void onResult(int i) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }
                })
                .setMessage(getString(R.string.live_rest_early_termination))
                .create(getActivity()).show();

    }

    private void showLocalVideoOperatorMenu() {
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        String[] operations = getApplicationContext().getResources().getStringArray(R.array.live_local_video_operation);
        builder.setContext(getContext())
                .setItems(operations, new int[]{R.style.dialog_text_2, R.style.dialog_text_1, R.style.dialog_text_2})
                .setLineHeight(5)
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Position 0 converts the mic UI to voice before asking the presenter to
                        // switch. Position 1 only stops the local video. Other positions take no
                        // action here.
                        switch (position) {
                            case 0://转语音
                                if (mMicAndHandUpFragment != null) {
                                    mMicAndHandUpFragment.convertToVoice();
                                }
                                mVideoPresenter.switchToVoice((int)mSubjectId);
                                break;
                            case 1:
                                mVideoPresenter.stopLocalVideo((int)mSubjectId);
                                break;
                        }
                    }
                })
        ;

        localVideoOperationDialog = builder.build();
        localVideoOperationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The field is cleared on dismiss, so it is non-null only while the dialog exists.
                localVideoOperationDialog = null;
            }
        });
        localVideoOperationDialog.show();
    }

    /**
     * Status 1 (hand raised) and status 2 (on mic) each ask for confirmation before leaving. Any
     * other status asks only when local video is on. If the status is null, nothing happens and
     * the drawer stays open.
     */
    public void onPreClose() {
        if(isGroupActive && mMicAndHandUpFragment != null) {
            TGroupUserStatusVo tGroupUserStatusVo =  mMicAndHandUpFragment.getUserStatus();
            if(tGroupUserStatusVo != null) {
                int curStatus = tGroupUserStatusVo.getCurStatus();
                if(curStatus == 1) {//举手
                    showHandDownAlertDialog();
                } else if(curStatus == 2) {//上麦
                    //关闭视频
                    if(mMicAndHandUpListFragment!=null && mMicAndHandUpListFragment.hasLocalVideo()) {
                        showLocalVideoDownAlertDialog();
                    } else {
                        showMicDownAlertDialog();
                    }
                } else {
                    //视频
                    if(mMicAndHandUpListFragment!=null && mMicAndHandUpListFragment.hasLocalVideo()) {
                        showLocalVideoDownAlertDialog();
                    } else {
                        closeDrawer(false);
                    }
                }
            }
        } else {
            // Outside an active group, or when there is no mic fragment, the drawer closes with
            // keepPlaying false, so media is stopped.
            closeDrawer(false);
        }
    }


    /**
     * fromResume skips binding and starting media, so a resume does not restart media that is
     * already handled.
     */
    public void openDrawer(boolean fromResume){
        Logger3.log("GroupLiveFragment", "openDrawer onDrawOpened()");
        isDrawerOpened = true;

        if (mChatFragment!=null) {
            mChatFragment.setDrawOpenStatus(isDrawerOpened);
        }
        mIvSlideArrow.setImageResource(R.drawable.live_drawer_close);
        drawerContainer.setVisibility(View.VISIBLE);
        boolean titleBarVisible = false;

        if (isGroupActive) {//群直播
            titleBar.setVisibility(View.GONE);
            showOrHideHandOrMicView(isLive() && !isLecture() && !isMobilePreview());
            switchOrientation(true);

            // The RESUME notifications for the PPT and the whiteboard pair with the PAUSE
            // notifications sent in closeDrawer.
            TGroupPptNotify tGroupPptNotify = new TGroupPptNotify();
            tGroupPptNotify.setNotifyType(TGroupPptNotify.NotifyType.RESUME);
            ProxyManager.getInstance().getGroupNotifyProxy().sendPptNotify(mSubjectId,
                    tGroupPptNotify
            );

            TGroupWBNotify tGroupWBNotify = new TGroupWBNotify();
            tGroupWBNotify.setNotifyType(TGroupWBNotify.NotifyType.RESUME);
            ProxyManager.getInstance().getGroupNotifyProxy().sendWBNotify(mSubjectId,
                    tGroupWBNotify
            );

            if(checkCurrentActivityIsVisible() && !fromResume) {
                // Media starts only if the bind succeeded. A failed bind shows a toast instead,
                // and resumeMedia is still called either way.
                if(LiveMediaService.INSTANCE.bindService(getApplicationContext(), mSubjectId) == true) {
                    LiveMediaService.INSTANCE.startMedia(mSubjectId);
                } else {
                    ToastMaker.makeText(getApplicationContext(), getString(R.string.live_error_media_service),
                            Toast.LENGTH_SHORT).show();
                }
                LiveMediaService.INSTANCE.resumeMedia();
            }

            // Answering resumes only outside lectures, but closeDrawer pauses it in every group
            // case.
            if(!isLecture()) {
                //恢复答题
                if(mAnswerFragment != null) {
                    mAnswerFragment.resumeAnswer();
                }
            }
        } else  if (isMobilePreview()) {
            //显示预览
            titleBar.setVisibility(View.GONE);
            showOrHideHandOrMicView(false);
            switchOrientation(false);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            showOrHideHandOrMicView(false);
            titleBarVisible = true;
        }

        // The title bar is reported as visible only in the plain case that is neither a group live
        // nor a mobile preview.
        if(mLiveFragmentListener != null) {
            mLiveFragmentListener.onDrawerStateChanged(true,titleBarVisible);
        }
    }

    /**
     * keepPlaying false stops the media service. true closes the drawer but leaves media running.
     */
    public void closeDrawer(boolean keepPlaying) {
        Logger3.log("GroupLiveFragment", "closeDrawer onDrawClosed()");
        isDrawerOpened = false;
        if (mChatFragment!=null) {
            mChatFragment.setDrawOpenStatus(isDrawerOpened);
        }

        // On close, the title bar is always shown and the listener is told before the drawer
        // content is hidden.
        titleBar.setVisibility(View.VISIBLE);
        if(mLiveFragmentListener != null) {
            mLiveFragmentListener.onDrawerStateChanged(false,false);
        }

        drawerContainer.setVisibility(View.GONE);
        showOrHideHandOrMicView(false);

        //修改标题栏顶端的图标
        mIvSlideArrow.setImageResource(R.drawable.live_drawer_open);
        if(isGroupActive) {
            setModeSave(true);
            if (!keepPlaying){
                LiveMediaService.INSTANCE.stopMedia();
            }

            TGroupPptNotify tGroupPptNotify = new TGroupPptNotify();
            tGroupPptNotify.setNotifyType(TGroupPptNotify.NotifyType.PAUSE);
            ProxyManager.getInstance().getGroupNotifyProxy().sendPptNotify(mSubjectId,
                    tGroupPptNotify
            );

            TGroupWBNotify tGroupWBNotify = new TGroupWBNotify();
            tGroupWBNotify.setNotifyType(TGroupWBNotify.NotifyType.PAUSE);
            ProxyManager.getInstance().getGroupNotifyProxy().sendWBNotify(mSubjectId,
                    tGroupWBNotify
            );

            if(mAnswerFragment != null) {
                mAnswerFragment.pauseAnswer();
            }

            // The screen is forced back to portrait before switchOrientation(false), which undoes
            // the switchOrientation(true) done in openDrawer.
            checkOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
            switchOrientation(false);
        }

    }


    @Override
    public void onEvaluateAction() {
        gotoEvaluatePage(true);
        sendBIReportEvaluateClick();
    }

    @Override
    public void onRewardAction() {
        showPropsPanel();
    }

    @Override
    public void onMediaRefreshAction() {
        if(mLiveExceptionView != null) {
            // For engine type 1 with no network, the connecting view appears at once and the
            // refresh runs 2000 ms later. In every other case the refresh runs immediately.
            if(getEngineType() == 1 ) {
                mLiveExceptionView.setConnectingView();
                if (!NetworkUtil.isConnected(getActivity())) {
                    DelayedTaskRunner.INSTANCE.postDelayed(2000, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            return refreshMediaDelayed();
                        }

                        // The delayed task expects a return value, and null stands for no result.
                        public Unit refreshMediaDelayed() {
                            doMediaRefreshAction();
                            return null;
                        }
                    });
                } else {
                    doMediaRefreshAction();
                }
            } else {
                doMediaRefreshAction();
            }
        } else {
            doMediaRefreshAction();
        }
    }

    private void doMediaRefreshAction() {
        showOrHideHandOrMicView(false);
        if(mControlFragment != null) {
            mControlFragment.resetMediaRefresh(false);
        }

        biReportMediaRefreshClick();

        // This is set before the event is pushed, so the debounced consumer sees it. The consumer
        // clears it, which means the result is reported at most once per refresh.
        isMediaRefreshing = true;
        // The stream is built only once, and later refreshes push into the same emitter. Because
        // of the debounce, the consumer runs 3 s after the last refresh, so repeated taps restart
        // the wait.
        if (mediaRefreshEmitter != null) {
            mediaRefreshEmitter.onNext(1);
        } else if (getActivity() != null && !getActivity().isFinishing()){
            buildMediaRefreshObservable();
        }

        LiveMediaService.INSTANCE.refreshMedia(getApplicationContext(), mSubjectId);
    }

    private void buildMediaRefreshObservable() {
        // The subscription is added to compositeDisposable. The emitter is captured on subscribe,
        // and the first value is pushed right away so the first refresh also gets the 3 s timeout.
        compositeDisposable.add(io.reactivex.Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                mediaRefreshEmitter = emitter;
                emitter.onNext(1);
            }
        }).debounce(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object value) throws Exception {
                        //3秒后结束刷新
                        showOrHideHandOrMicView(isLive() && !isLecture() && !isMobilePreview());

                        if(mControlFragment != null) {
                            mControlFragment.resetMediaRefresh(true);
                        }

                        if(mLiveExceptionView != null) {
                           mLiveExceptionView.setRefreshViewEnable(true);
                        }

                        // If the flag is still set when the quiet period ends, the refresh is
                        // reported as unsuccessful.
                        if(isMediaRefreshing) {
                            isMediaRefreshing = false;
                            biReportMediaRefreshResult(false);
                        }
                    }
                }));
    }

    /**
     * 文字白板输入
     */
    private void requestTextInput() {
        // The chat panel and keyboard are hidden first, so only one input owns the keyboard at a
        // time.
        sendMsgViewV2.hidePanelAndKeyboard();
        sendMsgViewV2.setVisibility(View.GONE);
        drawTextEditView.setVisibility(View.VISIBLE);
        drawTextEditView.showKeyboard();
    }

    /**
     * 聊天输入
     */
    private void requestChatInput() {
        sendMsgViewV2.hidePanelAndKeyboard();
        drawTextEditView.hideKeyboard();
        drawTextEditView.setVisibility(View.GONE);

        // In landscape the chat bar stays hidden even when chat input is requested.
        if(isLandScape(getRequestedOrientation())) {
            sendMsgViewV2.setVisibility(View.GONE);
        } else {
            sendMsgViewV2.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        mWitchLayoutPortrait = (FrameLayout) mRootView.findViewById(R.id.group_live_fl_witch_portrait);
        mWitchTxtPortrait = (TextView) mRootView.findViewById(R.id.group_live_witch_txt_portrait);
        mWitchLayoutPortrait.setOnClickListener(this);
        mWitchLayoutLandscape = (FrameLayout) mRootView.findViewById(R.id.group_live_fl_witch_landscape);
        mWitchTxtLandscape = (TextView) mRootView.findViewById(R.id.group_live_witch_txt_landscape);
        mWitchLayoutLandscape.setOnClickListener(this);

        mChatView = (ViewGroup) mRootView.findViewById(R.id.layer_chat);

        mHandMicListView = mRootView.findViewById(R.id.layer_micandhanduplist);

        mInputContainer =  (ViewGroup) mRootView.findViewById(R.id.layer_input);
        mVoiceDialogLayer = (LinearLayout) mRootView.findViewById(R.id.layer_voice_dialog);

        mHandOrMicView = mRootView.findViewById(R.id.layer_hand_up);

        //通话中本地视频窗口操作
        localVideoOperatorView = mRootView.findViewById(R.id.live_local_video_operator);
        mHandOrPlayerView = mRootView.findViewById(R.id.layer_control);

        mLiveVodImg = (ImageView) mRootView.findViewById(R.id.live_vod);

        mainWindow = (LinearLayout) mRootView.findViewById(R.id.ll_main_window);

        previewWindow = (LinearLayout) mRootView.findViewById(R.id.fl_preview_window);

        drawerContainer = (ViewGroup) mRootView.findViewById(R.id.rl_content);

        teacherOfflineLabel = mRootView.findViewById(R.id.teacher_offline_label);

        subWindowContainer = (FrameLayout) mRootView.findViewById(R.id.sub_container);//悬浮窗包裹

        subWindowA = (DragView) mRootView.findViewById(R.id.ll_sub_window_a);

        subWindowB = (DragView) mRootView.findViewById(R.id.ll_sub_window_b);

        courseContentView = (ViewGroup) mRootView.findViewById(R.id.content_main);

        mWBPromptLayout = (LinearLayout) mRootView.findViewById(R.id.ll_wb_prompt);

        mIvSlideArrow = (ImageView) mRootView.findViewById(R.id.slidingImage);

        titleBar = mRootView.findViewById(R.id.groupTitleBar);

        mLogoView = mRootView.findViewById(R.id.cclogoImage);

        ImageLoader.loadImage(mLiveVodImg, R.drawable.live_vod, R.drawable.live_vod, R.drawable.live_vod);

        subWindowA.setDragEnabled(true);
        subWindowB.setDragEnabled(true);
        subWindowA.setOnClickListener(floatClick);
        subWindowB.setOnClickListener(floatClick);

        mIvSlideArrow.setOnClickListener(this);

        localVideoOperatorView.setOnClickListener(this);

        mRootView.findViewById(R.id.offline_label_disappear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                teacherOfflineLabel.setVisibility(View.GONE);
            }
        });
        // formatResolution reads mLivePresenter and the activity display, so both must exist
        // before initView runs. It comes before updateLayoutResolution.
        formatResolution();
        updateLayoutResolution();

        initSecurityView();
        initMobileLiveView();
        initRestView();

        mSaleView = (LinearLayout)mRootView.findViewById(R.id.view_live_sale);

        mMicAndHandUpFragmentParentView = mRootView.findViewById(R.id.layer_hand_up_parent);

        mLiveExceptionView = (LiveExceptionView)mRootView.findViewById(R.id.live_exception_view);
        mLiveExceptionView.setLiveExceptionListener(new LiveExceptionView.Listener() {
            @Override
            public void onShow() {
                mLiveExceptionView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHide() {
                mLiveExceptionView.setVisibility(View.GONE);
            }

            @Override
            public void onRefresh() {
                // The refresh button in the exception view goes through the same path as the
                // control refresh, including the engine-type delay.
                GroupLiveFragment.this.onMediaRefreshAction();
            }
        });
    }

    private void initRestView() {
        mRelativeRestContainer = (RelativeLayout) mRootView.findViewById(R.id.frame_rest);
        mImageRest = (ImageView) mRootView.findViewById(R.id.image_rest);
        mTextRest = (TextView) mRootView.findViewById(R.id.text_rest);
        mTextRestFinish = (TextView) mRootView.findViewById(R.id.text_rest_finish);
        mTextRestFinish.setOnClickListener(this);
    }

    private Pair<Integer, Integer> getDisplayTime(int totalTime) {
        // Splits whole seconds into minutes and seconds. For example, 125 becomes (2, 5).
        int min = totalTime / 60;
        int sec = totalTime % 60;
        return new Pair<Integer, Integer>(min, sec);
    }

    private void updateDownTimeText(int totalTime) {
        Pair<Integer, Integer> pair = getDisplayTime(totalTime);
        // A display time of 0 min 0 s ends the rest at once, through the same path as a finished
        // countdown.
        if (pair.first == 0 && pair.second == 0) {
            stopRest();
        } else if (pair.first == 0) {
            mTextRest.setText(getApplicationContext().getString(R.string.live_rest_text_second, pair.second));
        } else if (pair.second == 0) {
            mTextRest.setText(getApplicationContext().getString(R.string.live_rest_text_minute, pair.first));
        } else {
            mTextRest.setText(getApplicationContext().getString(R.string.live_rest_text_minute_second, pair.first, pair.second));
        }
    }

    private void startRest(int totalTime) {
        // The finish-rest button is shown only in lectures.
        if (isLecture()) {
            mTextRestFinish.setVisibility(View.VISIBLE);
        } else {
            mTextRestFinish.setVisibility(View.GONE);
        }
        // The label is set before the container becomes visible, so the first frame already shows
        // the time.
        updateDownTimeText(totalTime);
        mRelativeRestContainer.setVisibility(View.VISIBLE);
        Group group = GroupInfoManager.instance.getGroup(mSubjectId);

        String restPic = "";
        // Each link in the chain is checked before it is read. restPic stays empty when any link
        // is null, and the square placeholder covers loading and failure.
        if (group != null &&
                group.getActivity() != null &&
                group.getActivity().getInfo() != null &&
                group.getActivity().getInfo().getK12Info() != null
                ) {
            restPic = group.getActivity().getInfo().getK12Info().getRestPic();
        }
        ImageLoader.loadImage(mImageRest,
                restPic,
                R.drawable.cc_core_default_holder_square,
                R.drawable.cc_core_default_holder_square);
        startCountDown(totalTime);
    }

    private void stopRest() {
        stopCountDown();
        mRelativeRestContainer.setVisibility(View.GONE);
    }

    private void startCountDown(long seconds) {
        // A timer that is already running is kept, so a second startRest leaves the old duration
        // in place. stopCountDown clears the field so the next start can create a new timer.
        if (mTimer == null) {
            // The total is computed as a long, so seconds * 1000 cannot overflow int. The interval
            // is one tick per second.
            mTimer = new CountDownTimer(seconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Ticks and the finish callback can arrive after the activity ends, so views
                    // are only touched while it is still running.
                    if (!isActivityFinished()) {
                        int time = 0;
                        if (millisUntilFinished % 1000 == 0) {
                            time = (int) (millisUntilFinished / 1000);
                        } else {
                            // A tick rarely lands on a whole second, so a partial second rounds
                            // up. For example, 59,400 ms left gives (59,400 + 1,000) / 1000 = 60,
                            // while exactly 59,000 ms gives 59. The label then reaches zero only
                            // when the timer does.
                            time = (int) ((millisUntilFinished + 1000) / 1000);
                        }
                        updateDownTimeText(time);
                    }
                }

                @Override
                public void onFinish() {
                    if (!isActivityFinished()) {
                        stopRest();
                    }
                }
            };
            mTimer.start();
        }
    }

    private void stopCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    //设置窗口大小
    private void formatResolution() {
        Point point = new Point();
        // This needs an attached activity. getActivity() is not checked here.
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        int[] subResolutionArray = getResources().getIntArray(R.array.live_mini_window_resolution);
        mLivePresenter.initResolution(point, subResolutionArray, getRequestedOrientation());
    }

    /**
     * Sizes the main window height and both sub windows from the presenter's rectangles for the
     * current requested orientation. The sub windows are stacked on the right edge.
     */
    private void updateLayoutResolution() {
        int orientation = getRequestedOrientation();

        Rect mainWindowRect = mLivePresenter.getMainWindowRect(orientation);
        ViewGroup.LayoutParams mainWindowLayoutParams = mainWindow.getLayoutParams();
        mainWindowLayoutParams.height = mainWindowRect.height();

        Rect subWindowRect = mLivePresenter.getSubWindowRect(orientation);
        ViewGroup.MarginLayoutParams subWindowALayoutParams = (ViewGroup.MarginLayoutParams) subWindowA.getLayoutParams();
        subWindowALayoutParams.height = subWindowRect.height();
        subWindowALayoutParams.width = subWindowRect.width();
        subWindowALayoutParams.topMargin = DensityUtils.dp2px(getActivity(), 8.0F);
        // Right-aligns the sub window inside the main window with an 8dp gap. For example, with a
        // main width of 1080, a sub width of 320 and 8dp = 24px, leftMargin is 736.
        subWindowALayoutParams.leftMargin = mainWindowRect.width()
                - subWindowRect.width()
                - DensityUtils.dp2px(getActivity(), 8.0F);
        ViewGroup.MarginLayoutParams subWindowBLayoutParams = (ViewGroup.MarginLayoutParams) subWindowB.getLayoutParams();
        subWindowBLayoutParams.height = subWindowRect.height();
        subWindowBLayoutParams.width = subWindowRect.width();
        // Window B starts one sub-window height plus 16dp down. Since A starts at 8dp, this leaves
        // an 8dp gap between them; for example, with a height of 180 and 16dp = 48px, topMargin is
        // 228.
        subWindowBLayoutParams.topMargin = subWindowRect.height()
                + DensityUtils.dp2px(getActivity(), 16.0F);
        subWindowBLayoutParams.leftMargin = mainWindowRect.width()
                - subWindowRect.width()
                - DensityUtils.dp2px(getActivity(), 8.0F);
    }

    private void updateSubWindowLayout() {
        int orientation = getRequestedOrientation();

        Rect subWindowRect = mLivePresenter.getSubWindowRect(orientation);
        ViewGroup.MarginLayoutParams subwindowALayoutParams = (ViewGroup.MarginLayoutParams) subWindowA.getLayoutParams();
        ViewGroup.MarginLayoutParams subwindowBLayoutParams = (ViewGroup.MarginLayoutParams) subWindowB.getLayoutParams();
        Rect subWindowARect = new Rect(subWindowRect);
        // When A is empty and B holds content, the two windows swap positions, so the occupied
        // window moves into the top slot.
        if (subWindowA.getChildCount() == 0 && subWindowB.getChildCount() != 0) {
            int topMargin = subwindowALayoutParams.topMargin;
            int leftMargin = subwindowALayoutParams.leftMargin;
            subwindowALayoutParams.topMargin = subwindowBLayoutParams.topMargin;
            subwindowALayoutParams.leftMargin = subwindowBLayoutParams.leftMargin;
            subWindowARect.offsetTo(subwindowALayoutParams.leftMargin, subwindowALayoutParams.topMargin);
            subwindowBLayoutParams.topMargin = topMargin;
            subwindowBLayoutParams.leftMargin = leftMargin;
        }
    }

    /**
     * 屏幕方向变更时刷新白板模式选择
     */
    private void processOrientationRelatedToWB(String mode) {
        mCurrOrientation = mode;
        // The selector is rebuilt for the new orientation only if it is currently showing.
        if (isWbSelectDialogShowing()) {
            visibleWBSelectorDialog(mode);
        }
    }

    /**
     * 显示白板模式切换提示
     */
    private void visibleWBPrompt(int type) {
        mPromptDispaly = true;
        // Clears any previous prompt, so only one prompt is ever in the layout.
        mWBPromptLayout.removeAllViews();
        mPromptView = new WBPromptView(getActivity(), null, "", type, mCurrOrientation);
        mWBPromptLayout.addView(mPromptView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The prompt dismisses itself after 2000 ms. The finished check stops the runnable from
        // touching views of a closing activity.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityFinished()) {
                    return;
                }
                processClickPrompt();
            }
        }, 2000);
    }

    /**
     * 处理提示相应
     */
    private void processClickPrompt() {
        mPromptDispaly = false;
        mWBPromptLayout.removeAllViews();
        // Stops the prompt's loading and drops the reference, so a later dismissal does not act on
        // it again.
        if (mPromptView != null) {
            mPromptView.stopLoading();
            mPromptView = null;
        }
    }

    /**
     * 显示白板模式选择
     */
    private void visibleWBSelectorDialog(String mode) {
        // Any open selector is dismissed before a new one is built, so at most one dialog is on
        // screen and it reflects the new mode.
        if (mWbSelectorDialog != null) {
            mWbSelectorDialog.dismiss();
            mWbSelectorDialog = null;
        }

        mWbSelectorDialog = new WbSelectorDialog(getActivity(), lastWBType,
                lastWBPalette, isWBPaletteMode, mode,
                this);
        mWbSelectorDialog.show();
    }

    /**
     * 是否显示白板模式
     * @return true:显示，false:关闭
     */
    private boolean isWbSelectDialogShowing() {
        return mWbSelectorDialog != null && mWbSelectorDialog.isShowing();
    }

    /**
     * 课前，dialog显示，填充数据
     */
    private void initGroupLive() {
        Logger3.i("GroupLiveFragment", "initGroupLive");
        registerGlobalListener();
        // The loading dialog is shown only when the network is available and the class is active.
        // prepareGroup runs in every case.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext()) && isGroupActive) {
            showLoadingDialog();
        }
        prepareGroup();
    }

    /**
     * 课前初始化
     */
    private void initFragment() {
        showLiveFragments();
        if (isGroupActive) {
            drawerContainer.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.GONE);
            if (mLiveFragmentListener != null) {
                mLiveFragmentListener.onActiveChanged(true, false);
            }
        } else {
            drawerContainer.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            if (mLiveFragmentListener != null) {
                mLiveFragmentListener.onActiveChanged(false, false);
            }
        }
    }

    private void showLiveFragments() {
        // 举手列表
        mMicAndHandUpListFragment = new MicAndHandUpListFragment();
        Bundle micBundle = new Bundle();
        // These two fragments read the group id as an int, so the long subject id is cast here.
        // The other fragments receive it as a long.
        micBundle.putInt("extra_group_id", (int) mSubjectId);
        mMicAndHandUpListFragment.setArguments(micBundle);
        mMicAndHandUpListFragment.registerListener(this, this);

        // 举手发言页面
        mMicAndHandUpFragment = new MicAndHandUpFragment();
        Bundle micMHandUpBundle = new Bundle();
        micMHandUpBundle.putInt("extra_group_id", (int) mSubjectId);
        mMicAndHandUpFragment.setArguments(micMHandUpBundle);
        mMicAndHandUpFragment.registerListener(this, this);

        // 聊天fragment
        if (mChatFragment != null) {
            mLivePresenter.removeChatFragment(mChatFragment);
        }
        mChatFragment = new ChatFragment();
        mChatFragment.inject(mLivePresenter);
        mChatFragment.setChatActionListener(this);
        mChatFragment.setOnRecallActionListener(this);
        Bundle chatBundle = new Bundle();
        chatBundle.putInt("extra_category", mCategory);
        chatBundle.putLong("extra_subject_id", mSubjectId);
        chatBundle.putInt("extra_subject_domain", mSubjectDomain);
        if (isGroupActive) {
            // The flag is only added when the class is active. When inactive, the key is absent
            // rather than false.
            chatBundle.putBoolean("extra_chat_from_live", true);
        }
        mChatFragment.setArguments(chatBundle);

        // 隐藏输入面板和键盘
        mChatFragment.setOnHidePanelAndKeyboardListener(new HidePanelListener() {
            @Override
            public void onHidePanelAndKeyboard() {
                if (sendMsgViewV2 != null) {
                    sendMsgViewV2.hidePanelAndKeyboard();
                }
            }
        });

        // 控制页面
        mControlFragment = new ControlFragment();
        Bundle controlData = new Bundle();
        controlData.putLong("extra_group_id", mSubjectId);
        // The topic is passed only while live. Otherwise the control fragment gets no topic key.
        if (isGroupLive) {
            controlData.putString("extra_group_live_topic", mLiveTopicName);
        }
        mControlFragment.setArguments(controlData);
        mControlFragment.registerListener(this, this, this, this,
                this, this, this,
                this, this, this);
        mControlFragment.setControlViewBarChangeListener(new ControlBarChangeListener() {
            @Override
            public void onBarShow() {
            }

            @Override
            public void onBarHide() {
            }

            @Override
            public void onBarVisibilityChanged(boolean show) {
                // Bar changes can arrive after detach. The activity check guards
                // getRequestedOrientation.
                if (mLiveFragmentListener != null && getActivity() != null) {
                        // In landscape the bar is always reported as hidden.
                        mLiveFragmentListener.onControlBarVisibilityChanged(show && !isLandScape(getRequestedOrientation()));
                }
            }
        });

        // 回答问题页面
        mAnswerFragment = new AnswerFragment();
        Bundle answerBundle = new Bundle();
        answerBundle.putLong("extra_group_id", mSubjectId);
        mAnswerFragment.setArguments(answerBundle);
        mAnswerFragment.registerListener(this);

        mWidgetFragment = new WidgetFragment();
        Bundle widgetBundle = new Bundle();
        widgetBundle.putLong("extra_group_id", mSubjectId);
        mWidgetFragment.setArguments(widgetBundle);
        mWidgetFragment.registerListener(this);

        // 老师视频或摄像头视频
        MediaVideoFragment mediaVideoFragment = MediaVideoFragment.newInstance(mSubjectId);
        mediaVideoFragment.setParentView((ViewGroup) mRootView.findViewById(R.id.ll_media));
        // Wares are keyed by the fragment type's name. A second fragment of the same type would
        // overwrite the first entry.
        wares.put(mediaVideoFragment.getType().name(), mediaVideoFragment);
        mediaVideoFragment.setMediaStatusObserver(this);

        // 桌面分享或文件分享(屏幕分享)
        DesktopFragment desktopFragment = DesktopFragment.newInstance(mSubjectId);
        desktopFragment.setParentView((ViewGroup) mRootView.findViewById(R.id.ll_desktop));
        wares.put(desktopFragment.getType().name(), desktopFragment);
        desktopFragment.setMediaStatusObserver(this);

        // 转播观看视频
        relayVideoFg = RelayVideoFragment.newInstance(mSubjectId);
        relayVideoFg.setParentView((ViewGroup) mRootView.findViewById(R.id.ll_relay_video));
        wares.put(relayVideoFg.getType().name(), relayVideoFg);
        relayVideoFg.registerListener(this, this);

        // Ppt
        CoursewareFragment coursewareFragment = new CoursewareFragment();
        Bundle pptBundle = new Bundle();
        // The same subject id is stored under both keys.
        pptBundle.putLong("extra_subject_id", mSubjectId);
        pptBundle.putLong("extra_group_id", mSubjectId);
        coursewareFragment.setArguments(pptBundle);
        coursewareFragment.setParentView((ViewGroup) mRootView.findViewById(R.id.ll_ppt));
        wares.put(coursewareFragment.getType().name(), coursewareFragment);
        coursewareFragment.registerListener(this, this,
                this, this);

        // 白板
        WhiteBoardFragment whiteBoardFragment = new WhiteBoardFragment();
        Bundle whiteBoardBundle = new Bundle();
        whiteBoardBundle.putLong("extra_group_id", mSubjectId);
        whiteBoardFragment.setArguments(whiteBoardBundle);
        whiteBoardFragment.setParentView((ViewGroup) mRootView.findViewById(R.id.ll_board));
        wares.put(whiteBoardFragment.getType().name(), whiteBoardFragment);
        whiteBoardFragment.registerListener(this,
                this, this);


        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        // Each container gets exactly one fragment, replacing whatever an earlier call attached
        // there.
        trans.replace(R.id.layer_micandhanduplist,
                mMicAndHandUpListFragment, "mic_hand_up_list");
        trans.replace(R.id.layer_hand_up, mMicAndHandUpFragment,
                "mic_hand_up");
        trans.replace(R.id.layer_chat, mChatFragment, "fg_chat");
        trans.replace(R.id.layer_widget, mWidgetFragment, "fg_widget");
        trans.replace(R.id.ll_media, mediaVideoFragment, "content_media_video");
        trans.add(R.id.ll_media, CameraFragment.newInstance(mSubjectId), "content_video");
        trans.replace(R.id.ll_desktop, desktopFragment, "content_desktop");
        trans.replace(R.id.ll_ppt, coursewareFragment, "content_ppt");
        trans.replace(R.id.ll_board, whiteBoardFragment, "content_whiteboard");
        trans.replace(R.id.ll_relay_video, relayVideoFg,
                "content_relay_video");
        trans.replace(R.id.layer_control, mControlFragment, "fg_control");
        trans.replace(R.id.layer_answer, mAnswerFragment, "fg_answer");
        // Allowing state loss lets the commit proceed after the state has been saved, instead of
        // throwing.
        trans.commitAllowingStateLoss();
        // Runs the transaction now, so every child fragment is attached before this method returns
        // and callers can use them at once.
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * 切换开课状态
     */
    private void switchActive(boolean isGroupActive) {
        if (isGroupActive) {
            mHandOrPlayerView.setVisibility(View.VISIBLE);
            mHandMicListView.setVisibility(View.VISIBLE);
        } else {
            mHandOrPlayerView.setVisibility(View.GONE);
            mHandMicListView.setVisibility(View.GONE);
        }
        // The start path runs only on the transition from inactive to active, so repeated calls
        // with true do not re-register listeners or reopen the drawer. The stop path runs on every
        // call with false, even when the class is already inactive.
        if (!this.isGroupActive && isGroupActive) {
            Logger3.d("GroupLiveFragment", "switchActive:" + isGroupActive);
            switchOrientation(true);
            this.isGroupActive = true;
            Logger3.i("GroupLiveFragment", "switchActive openDrawer when group is " + this.isGroupActive);
            openDrawer(true);
            updateUIByActiveStatus(this.isGroupActive);

            // 开始上课
            unregisterGroupLiveListener();
            registerGroupLiveListener();
        } else if (!isGroupActive) {
            Logger3.d("GroupLiveFragment", "switchActive:" + isGroupActive);
            // 停止上课
            unregisterGroupLiveListener();
            // The engine is left running during mobile preview and stopped otherwise.
            if (!isMobilePreview()) {
                EngineHolder.INSTANCE.stopEngine();
            }

            // The field is cleared before updateUIByActiveStatus and LiveStateManager read the
            // state below.
            this.isGroupActive = false;

            // 下课时执行竖屏的显露
            switchOrientation(false);
            // A class end always forces portrait.
            orientate(Configuration.ORIENTATION_PORTRAIT, true);
            adjustInactiveBoardDrawer();

            updateUIByActiveStatus(this.isGroupActive);
            LiveStateManager.getInstance().updateState(isGroupActive, mSubjectId);
            isNeedRequestMeida = false;

            // 下课时 销毁道具dialog
            hidePropsListDialog();
        }

        // The screen is kept on only while the class is active, and the flag is cleared when it
        // ends. The isActivityFinished check avoids touching the window of an activity that is
        // going away.
        if (!isGroupActive) {
            if (mMicAndHandUpFragment != null) {
                mMicAndHandUpFragment.setMobileLive(false);
            }
            if (mChatFragment != null) {
                mChatFragment.switchMobileLiveMode(false);
            }
            // 下课不要道具按钮
            mIvSlideArrow.setVisibility(View.GONE);
            if (!isActivityFinished()) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

        } else {
            if (!isActivityFinished()) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            mIvSlideArrow.setVisibility(View.VISIBLE);
        }

        // Uses the field rather than the argument. After a true call on an already active class,
        // both hold true.
        if (sendMsgControl != null) {
            sendMsgControl.setGroupActive(this.isGroupActive);
            sendMsgControl.setGroupLive(this.isGroupLive);
            sendMsgControl.setLecture(isLecture());
            sendMsgControl.refresh();
        }

        // 重置预览view
        if (livePreviewView != null) {
            livePreviewView.updateUser((int) mSubjectId, getCurrentUserId());
        }
    }

    private void adjustInactiveBoardDrawer() {
        // 手机直播预览时保持抽屉的状态
        if (isMobilePreview()) {
            return;
        }

        titleBar.setVisibility(View.VISIBLE);
        closeDrawer(true);
    }

    private void switchLive(boolean isGroupLive) {
        switchLive(isGroupLive, false, false);
    }

    /**
     * 直播状态变更。开课之后的
     * @param isGroupLive 当前的live状态
     */
    private void switchLive(boolean isGroupLive, boolean aheadForInterval, boolean onKeyEnter) {
        Logger3.i("GroupLiveFragment", "switchLive:" + isGroupLive);
        boolean isCurrentLecture;
        this.isGroupLive = isGroupLive;
        // 重置view
        if (sendMsgControl != null) {
            sendMsgControl.setGroupActive(isGroupActive);
            sendMsgControl.setGroupLive(this.isGroupLive);
            sendMsgControl.setLecture(isLecture());
            sendMsgControl.reset();
        }
        if (mMicAndHandUpFragment != null) {
            mMicAndHandUpFragment.setMobileLive(false);
        }
        if (mChatFragment != null) {
            mChatFragment.switchMobileLiveMode(false);
        }
        // The control layer is reset to 0 on every live change. Only the lecturer path in
        // handleLiveStart switches it to 1.
        switchControlLayer(0);
        // 开始上课时显示道具按钮，但结束上课不显示
        if (isGroupLive) {
            mIvSlideArrow.setVisibility(View.VISIBLE);
        }

        Integer lastLectureUserId = mVideoPresenter.getLastLectureUserId();
        Integer lectureUserId = getLectureUserId();
        int currentUserId = AccountConfig.getInstance().getUserId();

        // Both ids are boxed Integers. The null checks come first so that unboxing for the ==
        // comparison cannot throw when no lecturer is known.
        isCurrentLecture = lectureUserId != null && lectureUserId == currentUserId;
        boolean isLastLecture = lastLectureUserId != null && lastLectureUserId == currentUserId;

        Logger3.d("switchLive: lastLectureUserId = " + lastLectureUserId);
        Logger3.d("switchLive: lectureUserId = " + lectureUserId);
        Logger3.d("switchLive: currentUserId = " + currentUserId);
        Logger3.d("switchLive: isCurrentLecture = " + isCurrentLecture);
        Logger3.d("switchLive: isLastLecture = " + isLastLecture);

        // The previous lecturer id must be read, as above, before the new one is stored. Otherwise
        // isLastLecture would compare against the new lecturer and the stop path would misjudge
        // who was lecturing.
        mVideoPresenter.setLectureUserId(lectureUserId);


        if (isGroupLive) {
            handleLiveStart(isCurrentLecture);
        } else {
            // 下课
            handleLiveStop(isLastLecture, aheadForInterval, onKeyEnter);
        }
        updateUIByLiveStatus(isGroupLive);
        updateLogoStatus();

        // 隐藏或显示举手展示布局
        showOrHideHandOrMicView(isGroupLive && !isCurrentLecture);
        // 发通知
        GroupServiceKey groupServiceKey = ServiceLocator.getInstance().getService(GroupServiceKey.class);
        // The service may not be registered, in which case no live-state notification is sent.
        if (null != groupServiceKey) {
            LiveGroupService liveService = (LiveGroupService) groupServiceKey;
            liveService.notifyLiveState(mSubjectId, isGroupLive);
        }
    }

    /**
     * 处理开课时的状体（细节）
     * @param isCurrentLecture 当前是否是主持人
     */
    private void handleLiveStart(boolean isCurrentLecture) {
        hideLoadingDialog();

        // A live start always marks the class active first, so the live UI is built on the active
        // layout.
        switchActive(true);
        mLivePresenter.postEvent(new VoiceEvent(65567));
        hideMobileLiveFinishView();
        if (isCurrentLecture) {
            isNeedHang = false;
            switchControlLayer(1);
            if (livePreviewView != null) {
                livePreviewView.play();
            }
            if (mLiveFragmentListener != null) {
                mLiveFragmentListener.onLiveChanged(true);
            }
            // 暂停答题
            if (mAnswerFragment != null) {
                mAnswerFragment.pauseAnswer();
            }
            if (mMicAndHandUpFragment != null) {
                mMicAndHandUpFragment.setMobileLive(true);
            }
            if (mChatFragment != null) {
                mChatFragment.switchMobileLiveMode(true);
            }
            // 主持人隐藏道具按钮
            mIvSlideArrow.setVisibility(View.GONE);

            // 主持人时候举手或举麦view不要显示
            showOrHideHandOrMicView(false);
            requestRecordInfo();
            biReportMobileLiveStart();

            // 手机端开课自动切换为竖屏
            switchOrientation(false);
            // A lecturer starting from the phone is switched to portrait.
            orientate(Configuration.ORIENTATION_PORTRAIT, true);
            // 有时间限制的群开始计时
            GroupVo groupVo = InteractionManager.getInstance().getGroupManager().getGroupVo(mSubjectId);
            // The countdown runs only for groups with a live time limit. The timer callback may
            // hand over null data, which reaches countDownTimerForTimeChange as a null usable
            // time.
            if (groupVo != null && groupVo.isLivelimited()) {
                countDownTimerForLiveStart();
                InteractionManager.getInstance().getLiveTimerManager().startTimer(0L, CallbackWrapper.wrap(new DataCallback() {
                    @Override
                    public void onData(Object data) {
                        onUsableTime((GroupLiveUsableTimeVo) data);
                    }

                    public void onUsableTime(GroupLiveUsableTimeVo usableTimeVo) {
                        ActivityInfoLiveInfoUsableTime usableTime = usableTimeVo != null ? new ActivityInfoLiveInfoUsableTime(usableTimeVo.getAvailableTime(), usableTimeVo.getRemainingAvailableTime()) : null;
                        countDownTimerForTimeChange(usableTime);
                    }
                }));
            }
        } else {
            if (sendMsgControl != null) {
                sendMsgControl.onLiveStart();
            }
            if (livePreviewView.isPlaying()) {
                livePreviewView.stop();
            }
        }

    }

    /**
     * 处理倒计时
     */
    private void countDownTimerForLiveStart() {
        GroupVo groupVo = InteractionManager.getInstance().getGroupManager().getGroupVo(mSubjectId);
        if (groupVo == null) {
            return;
        }
        ActivityInfoLiveInfoUsableTime usableTime = null;
        ActivityInfo activityInfo = GroupInfoManager.INSTANCE.getActivityInfo(Long.valueOf(mSubjectId));
        // Usable time is taken only when the group is limited, the activity state is 1 and live
        // info exists. Otherwise null is passed and no timer starts.
        if (groupVo.isLivelimited() && activityInfo != null
                && activityInfo.getActivityState() == 1 && activityInfo.getLiveInfo() != null) {
            usableTime = activityInfo.getLiveInfo().getUsableTime();
        }
        startCountDownTimerForLive(usableTime);
    }

    /**
     * 开启计时器。
     * @param usableTime 当前剩余时间
     */
    private void startCountDownTimerForLive(ActivityInfoLiveInfoUsableTime usableTime) {
        // A null usable time starts nothing, and a timer already running keeps its old countdown.
        if (usableTime == null) {
            return;
        }
        // Only one timer is ever created. Later calls reset its duration instead of starting a
        // second timer, so there is only ever one tick listener writing the remaining time.
        if (mCCTimer == null) {
            // The available time is in seconds and CCTimer takes milliseconds. The 1000L literal
            // makes the product a long, so large values cannot overflow int; for example, 90
            // becomes 90000 ms.
            mCCTimer = new CCTimer(usableTime.getAvailableTime() * 1000L, CCTimer.TICK_INTERVAL);
            mCCTimer.setTickListener(new CCTimer.TickListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 89500 ms left is reported as 89 seconds.
                    InteractionManager.getInstance().getTimeManager().setRemainingTime(Integer.valueOf((int) (millisUntilFinished / 1000L)));
                }

                @Override
                public void onFinish() {
                    // Sets the remaining time to 0 on finish, because the last tick can leave a
                    // value above zero.
                    InteractionManager.getInstance().getTimeManager().setRemainingTime(Integer.valueOf(0));
                }
            });
            mCCTimer.start();
        } else
            // use existed timer
            mCCTimer.reset(usableTime.getAvailableTime() * 1000L, CCTimer.TICK_INTERVAL);
    }

    /**
     * The old timer is cancelled before starting a new one, so only one countdown runs.
     */
    private void countDownTimerForTimeChange(ActivityInfoLiveInfoUsableTime usableTime){
        stopCountDownTimerForLiveStop();
        startCountDownTimerForLive(usableTime);
    }

    /**
     * 结束直播时关闭倒计时，系统默认为0l
     */
    private void stopCountDownTimerForLiveStop(){
        // The field is nulled so a second stop only posts the value again.
        if (mCCTimer != null){
            mCCTimer.cancel();
            mCCTimer = null;
        }
        InteractionManager.getInstance().getLiveEventManager().postValue(0);
    }


    private void handleLiveStop(boolean isInSameProgram, boolean hasNextFlow,boolean showDialog) {
        if (isInSameProgram) {
            if (stopMobileLiveTipDialog != null && stopMobileLiveTipDialog.isShowing()) {
                stopMobileLiveTipDialog.dismiss();
            }
            // The finish view and its report are only for non-class groups that have a next flow.
            if (hasNextFlow && !isClassGroup()){
                showMobileLiveFinishView();
                biReportMobileLiveEnd();
            }
            InteractionManager.getInstance().getChatManager().resetChat(null);
        } else {
            if (isClassGroup()){
                // Class groups evaluate only if the live had actually started. The evaluating
                // state is reset either way inside this branch.
                if (hasNextFlow && LiveStateManager.getInstance().isLiveStarted()){
                    checkHasEvaluatedAndGoEvaluate();
                    //状态重置
                    LiveStateManager.getInstance().setEvaluatingState(false);
                }
            } else {
                // Non-class groups are forced back to portrait before any dialog appears.
                switchOrientation(false);
                orientate(Configuration.ORIENTATION_PORTRAIT, true);
                String contentId = EvaluateManager.getInstance().getContentId();
                // If no content id was recorded when the live started, the current one is used and
                // cached for later calls.
                if (TextUtils.isEmpty(contentId)){
                    contentId = getCurContentId();
                    EvaluateManager.getInstance().setContentId(contentId);
                }
                // Evaluation is offered only when the stop is followed by a next flow, the
                // fragment is not paused, nothing has been evaluated yet, a content id exists and
                // the activity is in the foreground. Otherwise the live timer is just reset.
                if (hasNextFlow && !mIsOnPause && !EvaluateManager.getInstance().isEvaluated() && !TextUtils.isEmpty(contentId) && checkCurrentActivityIsForeground()){
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                    Date date = new Date();
                    String nowDateString = format.format(date); //当前日期
                    // The key joins user id and group id, e.g. live_daka_shown_<userId>_<groupId>.
                    String showDakaKey = "live_daka_shown_" + getCurrentUserId()+"_"+mSubjectId;//存储打卡弹窗是否弹过的key值
                    String dakaShowData = PreferenceHelper.getInstance(getActivity()).getString("module_live", showDakaKey, "");
                    //对比当前时间和上次保存时间的结果之前是否弹过
                    boolean hadShown = dakaShowData.equals(nowDateString);
                    if (mDakaInfo != null && !hadShown) {
                        //显示打卡弹窗逻辑
                        showDakaAlarmDialog();
                        // The date is written only after the dialog is shown. On that stop the
                        // evaluation path is skipped.
                        PreferenceHelper.getInstance(getActivity()).putString("module_live", showDakaKey,nowDateString);
                    } else {
                        processStopLiveForEvaluate(contentId, showDialog);
                    }
                }else {
                    LiveTimerController.resetTimer();
                    LiveTimerController.cancelTimer("live");
                }
            }
        }
        // From here on, cleanup runs for every kind of stop, whichever branch ran above.
        livePreviewView.clear();
        teacherOfflineLabel.setVisibility(View.GONE);
        stopCountDownTimerForLiveStop();
        if(mMicAndHandUpListFragment != null) {
            mMicAndHandUpListFragment.clearWBAuthorityOfDataList();
        }
        processClickPrompt();
        deAuthorizedMyself();
        if (sendMsgControl != null){
            sendMsgControl.setBroadcastEnabled(false);
        }
        GroupInfo groupInfo = null;
        Group group = GroupInfoManager.instance.getGroup(mSubjectId);
        if(group != null){
            groupInfo = group.getInfo();
        }
        if(showNotice && groupInfo != null){
            // The cached notice is shown at most once. showNotice is cleared so later stops do not
            // show it again.
            if (groupInfo.getModality() == 2 && hasNextFlow){
                showNotice = false;
                processRequestNoticeSuccess(0,cacheNoticeVO);
            }
        }
        // getDialog() can be null for a dialog fragment that was never shown, so it is checked
        // before isShowing().
        if(mStopLiveK12TipDialog != null && mStopLiveK12TipDialog.getDialog() != null && mStopLiveK12TipDialog.getDialog().isShowing()){
            mStopLiveK12TipDialog.dismiss();
        }
        if(mStopLiveK12TipAlertDialog != null && mStopLiveK12TipAlertDialog.isShowing()){
            mStopLiveK12TipAlertDialog.dismiss();
        }
        releaseSecurity();
        stopRest();
    }

    private boolean isInSameProgram(String contentId) {
        // An empty content id never counts as the same program.
        return !TextUtils.isEmpty(contentId) && contentId.equals(getCurContentId());
    }

    private void backByEvaluateDialog() {
        LiveTimerController.resetTimer();
        LiveTimerController.cancelTimer("live");
        goBack();
    }

    private void startEvaluateDialog(String contentId) {
        if (isActivityFinished()) {
            return;
        }
        EvaluationChecker checker = ServiceLocator.getInstance().getService(EvaluationChecker.class);
        // A missing checker counts as evaluation enabled.
        if (checker == null || checker.isEnabled()){
            RatingVo model = new RatingVo();
            // RatingInfo is an inner class, so it needs an enclosing RatingVo instance. temp
            // exists only to provide one.
            RatingVo temp = new RatingVo();
            RatingVo.RatingInfo info = temp.new RatingInfo();
            info.setAllTags(LiveCache.getInstance().getEvaluateTags());
            model.setData(info);
            //-- 打开评价对话框
            RatingDialogProvider ratingDialogProvider = ServiceLocator.getInstance().getService(RatingDialogProvider.class);
            // With no provider registered, no dialog is created and mRatingViewDialog keeps its
            // previous value.
            if(ratingDialogProvider != null){
                mRatingViewDialog = ratingDialogProvider.createRatingDialog(getActivity(), 0, contentId, model,1);
            }
        }
    }

    private void processStopLiveForEvaluate(final String contentId, final boolean isInSameProgram) {
        GroupVo groupVo = InteractionManager.getInstance().getGroupCache().getGroupVo(mSubjectId);
        if(groupVo != null){
            // Groups of type 4 get neither the evaluation request nor the alarm dialog.
            boolean showTipDialog = groupVo.getGroupType() != 4;
            if (showTipDialog){
                checkCacheBindWechat(new RequestCallback2() {
                    @Override
                    public void onSuccess(Object o) {
                        Boolean data = (Boolean) o;
                        if (data){
                            // 调起评价
                            MessageRequest request = new MessageRequest();
                            request.setContentId(contentId);
                            request.setSameProgram(isInSameProgram);
                            InteractionManager.getInstance().getLiveEventManager().sendMessage("live", request);
                        }else {
                            showLiveAlarmDialog();
                        }
                    }

                    @Override
                    public void onFail(Integer code, String msg) {

                    }
                });
            }
        }
        // The timer is reset right away for every group type, without waiting for the callback.
        LiveTimerController.resetTimer();
        LiveTimerController.cancelTimer("live");
    }

    private void processEvaluate() {
        EvaluateManager.getInstance().setEvaluating(true);
        mIsSameProgram = false;
        ActivityInfo activityInfo = GroupInfoManager.instance.getActivityInfo(mSubjectId);
        // The default of 10 * 60 * 1000 = 600000 ms (ten minutes) is used whenever the activity
        // info, its live info or its settings are null.
        long popTipsTime = 10 * 60 * 1000;
        if (activityInfo != null
                && activityInfo.getLiveInfo() != null
                && activityInfo.getLiveInfo().getSettings() != null){

            // Settings give the pop-tips time in seconds, and the long literal turns it into
            // milliseconds without int overflow. A setting of 300 gives 300000 ms.
            popTipsTime = activityInfo.getLiveInfo().getSettings().getPopTipsTime() * 1000l;
        }
        LiveTimerController.startTimer(1, popTipsTime, "live");
    }

    private void checkEvaluate(final long groupId, String contentId) {
        String userId = "";
        if (AccountConfig.getInstance().isLogin()) {
            userId = UserIdProvider.getInstance().getId();
        }
        boolean isReview = false;
        InteractionManager.getInstance().getRatingManager().checkEvaluate(userId, isReview, contentId, CallbackWrapper.wrap(new RequestCallback2() {
            @Override
            public void onSuccess(Object o) {
                RatingVo result = (RatingVo) o;
                handleResult(result);
            }

            public void handleResult(RatingVo result) {
                // The response may arrive after the activity has gone, so nothing runs then.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // groupId is the group captured when the request was made. If switchGroup has
                // since changed mSubjectId, a late result belongs to the old group and is dropped.
                if (groupId != mSubjectId) {
                    Logger3.d("EvaluateTAG","checkEvaluate success switch group...");
                    return;
                }
                Logger3.d("EvaluateTAG","checkEvaluate success...");
                if (result == null || result.getData() == null) {
                    EvaluateManager.getInstance().setEvaluated(false);
                    processEvaluate();
                } else {
                    RatingVo.RatingInfo evaluate = result.getData();
                    if (evaluate.isRated()) {
                        LiveTimerController.resetTimer();
                        LiveTimerController.cancelTimer("live");
                        EvaluateManager.getInstance().setEvaluated(true);
                    } else {
                        EvaluateManager.getInstance().setEvaluated(false);
                        processEvaluate();
                    }
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Same stale-group guard as on success, so a failure for a previous group does not
                // start the evaluation timer here.
                if (groupId != mSubjectId) {
                    Logger3.d("EvaluateTAG","checkEvaluate failure switch group...");
                    return;
                }
                Logger3.d("EvaluateTAG","checkEvaluate failure...");
                EvaluateManager.getInstance().setEvaluated(false);
                processEvaluate();
            }

        }));
    }

    private void processCheckEvaluate(String contentId) {
        // The live flag is set even when the evaluation check below is skipped.
        isGroupLive = true;
        // 课程直播开播后调用接口, 检查是否需要课程评价, 直播关闭后需要评价
        Logger3.d("EvaluateTAG", "switchLive-contentId = " + contentId + "; isLecture = " + isLecture() + "; userId = " + AccountConfig.getInstance().getUserId());
        // Lecturers and lives without a content id never go through the evaluation check.
        if (!TextUtils.isEmpty(contentId) && !isLecture()) {
            EvaluateManager.getInstance().setContentId(contentId);
            checkEvaluate(mSubjectId,contentId);
        }
    }

    /**
     * 申请权限,RECORD_AUDIO,CAMERA,READ_PHONE_STATE,
     */
    final void requestPermissionOfLive(PermissionCallback callback){
        Logger3.d("PermissionOfService","requestPermissionOfService");
        // All three permissions are asked for in one request.
        PermissionItem permissionItem = new PermissionItem(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        permissionItem.settingText(getApplicationContext().getString(com.quavivik.ralnotor.live.R.string.cc_core_permission_setting_text))
                .needGotoSetting(true)
                .deniedMessage(getApplicationContext().getString(com.quavivik.ralnotor.live.R.string.cc_core_permission_live_deny_message))
                .deniedButton(getApplicationContext().getString(com.quavivik.ralnotor.live.R.string.cc_core_permission_cancel));
        PermissionDispatcher.with(getActivity()).request(permissionItem, new PermissionDispatchCallback() {
            @Override
            public void permissionGranted() {
                Logger3.d("PermissionOfService", "permissionGranted");
                // Listeners hear the permission result in both branches, so they learn the outcome
                // either way.
                InteractionManager.getInstance().getLiveEventManager().notifyPermissionResult();
                callback.permissionGranted();
            }

            @Override
            public void permissionDenied() {
                Logger3.d("PermissionOfService", "permissionDenied");
                InteractionManager.getInstance().getLiveEventManager().notifyPermissionResult();
                callback.permissionDenied();
                // On denial the user's mic is taken down, since the live cannot use it.
                if(mMicAndHandUpFragment != null){
                    mMicAndHandUpFragment.micDown();
                }
            }
        });
    }

    private void clearVideoResource() {
        mWidgetPresenter.clear();
        if (mWidgetFragment != null) {
            mWidgetFragment.getView().setVisibility(View.GONE);
        }
        if (mMicAndHandUpListFragment != null) {
            mMicAndHandUpListFragment.resetData();
        }
        mVideoPresenter.clear();
        //关闭本地音视频
        int userId = getCurrentUserId();
        // A close event is sent only if the local user currently has content. It must go out
        // before reset() clears that state.
        if (mContentPresenter.hasContent(userId)) {
            VideoEvent videoEvent = new VideoEvent(8);
            videoEvent.setOperateId(userId);
            ContentInfo.Type type = ContentInfo.Type.video_student;
            // The video type follows the user's role: teacher for a lecturer, student otherwise.
            if (isLecture(userId)) {
                type = ContentInfo.Type.video_teacher;
            }
            videoEvent.setUserVo(new TGroupMediaUserVo(type, userId));
            videoEvent.setCloseType(VideoEvent.CloseType.Normal);
            mVideoPresenter.sendEvent(videoEvent);
        }
        mContentPresenter.reset();
    }



    private void setModeSave(boolean enable) {
        // Each ware type is optional and is looked up by its type name. The cast relies on the key
        // matching the fragment class.
        if (wares.containsKey(WareFragment.Type.desktop.name())) {
            DesktopFragment desktopFragment = (DesktopFragment) wares.get(WareFragment.Type.desktop.name());
            desktopFragment.modeSave(enable);
        }
        if (wares.containsKey(WareFragment.Type.file.name())) {
            MediaVideoFragment mediaVideoFragment = (MediaVideoFragment) wares.get(WareFragment.Type.file.name());
            mediaVideoFragment.modeSave(enable);
        }
        if (wares.containsKey(WareFragment.Type.relay_video.name())) {
        	RelayVideoFragment relayVideoFragment = (RelayVideoFragment) wares.get(WareFragment.Type.relay_video.name());
        	relayVideoFragment.modeSave(enable);
        }
        // Only turning save mode on clears video resources. Turning it off leaves them as they
        // are.
        if (enable) {
            clearVideoResource();
        }
    }

    private void switchUser() {
        Logger3.d("GroupLiveFragment","switchUser");
        InteractionManager.getInstance().getSwitchManager().onUserSwitch(mSubjectId);
        // The engine is released only for an active group outside mobile preview.
        if (isGroupActive && !isMobilePreview()) {
            EngineHolder.instance.release();
        }
        isGroupActive = false;
        isGroupLive = false;
        switchControlLayer(0);
        // Listeners are unregistered before the global one is registered again, so it is not
        // registered twice.
        unregisterGroupLiveListener();
        unregisterGlobalListener();
        registerGlobalListener();
        stopCountDownTimerForLiveStop();
        prepareGroup();
    }

    private void switchGroup(long groupId) {
        Logger3.d("GroupLiveFragment","switchGroup");
        isGroupActive = false;
        isGroupLive = false;
        isDrawerOpened = false;
        unregisterGroupLiveListener();
        unregisterGlobalListener();
        resetWareView();
        // Unlike switchUser, a group switch always releases the engine, whether or not the group
        // was active.
        EngineHolder.instance.release();
        // The listener must be cleared while mSubjectId still holds the old group id, before it is
        // reassigned below.
        GroupInfoManager.instance.setGroupListener(mSubjectId,null);
        // Clearing the disposables drops any pending loadGroup result for the old group, so it
        // cannot reach processOpenGroup after the switch.
        compositeDisposable.clear();
        if (mControlFragment != null){
            mControlFragment.dismissDialog();
        }
        // The new id must be set before initData, initFragment and prepareGroup, which all read
        // mSubjectId.
        mSubjectId = groupId;
        if(relayVideoFg != null){
            relayVideoFg.updateGroupId(mSubjectId);
        }
        initData();
        restoreMainWindowCourseContent();
        initFragment();
        if (sendMsgControl != null){
            sendMsgControl.setGroupId(mSubjectId);
        }
        registerGlobalListener();
        checkOrientation(Configuration.ORIENTATION_PORTRAIT, true);
        prepareGroup();
        releaseSecurity();
    }

    private void prepareGroup() {
        compositeDisposable.add(
                GroupInfoManager.instance.loadGroup(mSubjectId)
                        .compose(RxSchedulers.io())
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                onGroupOpened((GroupOpenResult) o);
                            }

                            public void onGroupOpened(GroupOpenResult model) throws Exception {
                                if (model != null) {
                                    // The next type is kept even if processing later returns
                                    // early. A null model leaves the previous value in place.
                                    mWitchNextType = model.getNextType();
                                }
                                processOpenGroup(model);
                                updateWitchStatus();
                            }
                        }, new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                onError((Throwable) o);
                            }

                            public void onError(Throwable throwable) throws Exception {
                                // Load errors are only logged, so the fragment stays in whatever
                                // state it had.
                                Logger3.d("GroupLiveFragment", "prepareGroup throwable = " + throwable.getMessage());
                            }
                        })
        );
    }

    private void setLiveExceptionEngineType(){
        if(mLiveExceptionView!=null){
            mLiveExceptionView.setEngineType(getEngineType());
        }
    }

    private int getEngineType(){
        GroupVo groupVo = InteractionManager.getInstance().getGroupCache().getGroupVo(mSubjectId);
        if(groupVo != null){
            return groupVo.getEngine_type();
        }
        // 0 is returned when the group is not in the cache.
        return 0;
    }

    private void processOpenGroup(GroupOpenResult groupModel) {
        if (isActivityFinished()) {
            Logger3.d("GroupLiveFragment","isActivityFinished");
            return;
        }
        if (groupModel == null) {
            Logger3.d("GroupLiveFragment","groupModel == null");
            return;
        }
        Logger3.d("GroupLiveFragment","groupModel.getNextType() = " + groupModel.getNextType());
        if (groupModel.getNextType() == 1) {
            int errorCode = groupModel.getErrorCode();

            // Error code 32822 is handled exactly like 0: the group counts as opened, and
            // destroyFlow is cleared. Any other code sets destroyFlow and reports the failure.
            if (errorCode == 0 || errorCode == 32822) {
                destroyFlow = false;
                onOpen();
            } else {
                destroyFlow = true;
                onOpenFail(errorCode, groupModel.getOpenInfo());
            }
        } else if (groupModel.getNextType() == 2) {
            ((GroupComponentActivity) getActivity()).updateNavigation();
            setLiveExceptionEngineType();
        } else if (groupModel.getNextType() == 3) {
            LiveGroupService groupService = (LiveGroupService) ServiceLocator.getInstance().getService(GroupServiceKey.class);
            if(groupService != null){
                groupService.requestGroupInfo(mSubjectId);
            }

            Logger3.d("GROUP_NOTICE", "GroupLiveFragment-GROUP_OPEN_ON_MYSELF_INFO");
        } else if (groupModel.getNextType() == 4) {
            // State falls back to 0 when the result carries no activity info.
            short state = (groupModel.getActivityInfo() == null ? 0 : groupModel.getActivityInfo().getActivityState());
            onActivitySimpleInfo(state);
            requestNotice(state);
            muteForeverNotify();
            Logger3.d("GROUP_NOTICE", "GroupLiveFragment-GROUP_OPEN_ON_ACTIVITY_SIMPLE_INFO");
        } else if (groupModel.getNextType() == 5) {
            if (mChatFragment != null) {
                mChatFragment.setPowerReady();
            }
        } else if (groupModel.getNextType() == 7) {
            // 请求成功, 群组已开启
            ((GroupComponentActivity) getActivity()).updateNavigation();
            // Next type 7 does the work of several other types in one pass: open, request group
            // info, activity state and notice, chat power, engine type and mute.
            onOpen();
            LiveGroupService groupService = (LiveGroupService) ServiceLocator.getInstance().getService(GroupServiceKey.class);
            if(groupService != null){
                groupService.requestGroupInfo(mSubjectId);
            }
            short state = 0;
            Group group = GroupInfoManager.instance.getGroup(groupModel.getGroupId());
            if(group!=null){
                state = group.activityState();
            }
            onActivitySimpleInfo(state);
            requestNotice(state);
            if (mChatFragment != null) {
                mChatFragment.setPowerReady();
            }
            setLiveExceptionEngineType();
            muteForeverNotify();
            Logger3.d("GROUP_NOTICE", "GroupLiveFragment-GROUP_OPEN_ALREADY");
        } else {
            groupModel.getNextType();
        }

    }

    private void muteForeverNotify(){
        GroupSelfInfo selfInfo = GroupInfoManager.instance.getSelfInfo(mSubjectId);
        if(selfInfo == null ){
            return;
        }
        GroupSelfInfoMute mute = selfInfo.getMuteInfo();
        if(mute == null){
            return;
        }
        // Only a mute with a start time and a zero forbid time is handled here. Mutes that carry a
        // forbid time are left alone.
        if(mute.getStartTime() > 0 && mute.getForbidTime() == 0 ){
            MuteNotifier.getInstance().notifyMute(mSubjectId);
            TGroupAddMuteNtfVo ntfVo = new TGroupAddMuteNtfVo();
            ntfVo.setStartTime((int) mute.getStartTime());
            ntfVo.setForbidTime((int)mute.getForbidTime());
            ntfVo.setUserId(AccountConfig.getInstance().getUserId());
            ntfVo.setGroupId(mSubjectId);
            LiveStateManager.getInstance().notifyMuteChanged(mSubjectId);
            InteractionManager.getInstance().getChatManager().addMute(mSubjectId,ntfVo);
        }
    }

    private void gotoGroupIntroActivity() {
        // Only non-members are sent to the intro screen, and this activity is then finished.
        if (!isGroupMember(getUserIdentify())) {
            GroupIntentProvider groupIntentProvider = ServiceLocator.getInstance().getService(GroupIntentProvider.class);
            if(groupIntentProvider != null){
                groupIntentProvider.open(getActivity(),mSubjectId);
            }

            if (!isActivityFinished()) {
                getActivity().finish();
            }

        }
    }

    private void onOpen() {
        if (isActivityFinished()) {
            return;
        }
        // The session is marked active and the state listener cleared before chat and the group
        // service are told about the open.
        LiveSessionManager.getInstance().setActive(true);
        LiveStateManager.getInstance().setListener(null);
        if (mChatFragment != null) {
            mChatFragment.notifyUserChange();
            mChatFragment.handleClassGroup(mCategory,mSubjectDomain,mSubjectId,isClassGroup());
        }
        LiveGroupService groupService = (LiveGroupService) ServiceLocator.getInstance().getService(GroupServiceKey.class);
        if(groupService != null){
            groupService.onOpened(mSubjectId);
        }
    }

    /**
     * The group could not be opened. A visitor who must join first (codes 32813, 11, 18) is sent
     * to the join confirmation; other codes are told (none on -200, no network). The room closes.
     */
    private void onOpenFail(int code, GroupOpenInfo info) {
        if (isActivityFinished()) {
            return;
        }
        if (code == 32813 || code == 11 || code == 18) {
            gotoConfirmActivity(mSubjectId);
        } else if (code != -200) {
            String reason = info != null && !TextUtils.isEmpty(info.getReason()) ? info.getReason()
                    : getString(R.string.live_open_group_fail, code);
            ToastMaker.makeText(getApplicationContext(), reason, Toast.LENGTH_LONG).show();
        }
        getActivity().finish();
    }

    /** The group's class state as the group opened (1: on): the room follows it and asks the group's notice. */
    private void onActivitySimpleInfo(short state) {
        switchActiveCmd(mSubjectId, state == 1, false);
    }

    /**
     * Switches the room to the group's class: on when the class starts or the group's activity is
     * on (state 1), else off. With needSwitch an active room is switched off first, so that its
     * class starts again.
     */
    private void switchActiveCmd(long groupId, boolean start, boolean needSwitch) {
        if (groupId != mSubjectId || isActivityFinished()) {
            return;
        }
        Group group = GroupInfoManager.instance.getGroup(groupId);
        boolean active = start || (group != null && group.activityState() == 1);
        if (needSwitch && isGroupActive) {
            switchActive(false);
        }
        switchActive(active);
    }

    private void requestNotice(int activityState) {
        requestNotice(activityState, false);
    }

    /**
     * Asks the group's notice; it arrives through GroupNoticeObservable. While the class is on
     * (state 1) a notice is kept to be shown when the class ends, unless asked for again by the
     * group (force).
     */
    private void requestNotice(int activityState, boolean force) {
        showNotice = activityState == 1 && !force;
        InteractionManager.getInstance().getGroupNotifier().requestNotice(mSubjectId);
    }

    /**
     * A notice of the group: kept for later while the class is on and the notice is to wait, else
     * shown in the notice dialog; reading it is reported.
     */
    private void processRequestNoticeSuccess(int activityState, final NoticeVO noticeVO) {
        if (noticeVO == null || isActivityFinished() || TextUtils.isEmpty(noticeVO.getContent())) {
            return;
        }
        if (activityState == 1 && showNotice) {
            cacheNoticeVO = noticeVO;
            return;
        }
        destroyNoticeDialog();
        mNoticeDialog = DialogFactory.create(getActivity(), noticeVO.getContent(),
                getApplicationContext().getString(R.string.common_known), new DialogButtonListener() {
                    @Override
                    public void onPositive() {
                        Map<String, Object> params = new HashMap<>();
                        params.put("groupId", noticeVO.getGroupId());
                        params.put("noticeId", noticeVO.getNoticeId());
                        compositeDisposable.add(noticeApi.reportNoticeRead(params)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .subscribe(Functions.emptyConsumer(), Functions.ERROR_CONSUMER));
                        biForNoticeDialog(noticeVO.getGroupId(), noticeVO.getNoticeId(), 1);
                    }

                    @Override
                    public void onNegative() {
                        biForNoticeDialog(noticeVO.getGroupId(), noticeVO.getNoticeId(), 0);
                    }
                });
    }

    /** Going on the mic starts the class myself: the group is asked to become active. */
    private void requestActiveByOnMic() {
        InteractionManager.getInstance().getGroupService().requestActive((int) mSubjectId, new RequestCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean active) {
                if (Boolean.TRUE.equals(active)) {
                    switchActiveCmd(mSubjectId, true, false);
                }
            }

            @Override
            public void onFail(Integer code, String message) {
                mExtraMicOn = false;
                if (!isActivityFinished()) {
                    ToastMaker.makeText(getApplicationContext(), getString(R.string.live_open_group_fail, code), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** My identity in the group (-1: not known). */
    private int getUserIdentify() {
        GroupSelfInfo selfInfo = GroupInfoManager.instance.getSelfInfo(mSubjectId);
        UserInfo userInfo = selfInfo != null ? selfInfo.getUser() : null;
        return userInfo == null ? -1 : (int) userInfo.getIdentity();
    }

    /** Identities 0 to 4 are the group's members; 5, 6 and -1 are not. */
    private boolean isGroupMember(int identify) {
        return identify >= 0 && identify <= 4;
    }

    /**
     * Turns the callback-style viewer count request into a one-shot observable. The request runs
     * on the IO scheduler and the result is handled on the main thread, so the consumers can touch
     * fragment state directly.
     */
    private void getGroupLiveViewersCount() {
        RxSubscriber.subscribe(io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                InteractionManager.getInstance().getGroupService()
                        .getViewersCount((int) mSubjectId, new RequestCallback<Integer>() {

                            @Override
                            public void onSuccess(Integer result) {
                                // A callback that arrives after the subscription was disposed is
                                // dropped instead of being emitted into a closed stream.
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onFailure(Integer code, String message) {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new RxException(code, message));
                                }
                            }

                        });

            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {

                    @Override
                    public void accept(Integer result) throws Exception {
                        Logger.d("GroupLiveFragment", "getGroupLiveViewersCount onSuccess result= " + result);
                        // Stored before the range check, so a zero result still overwrites an
                        // earlier positive count.
                        mAccumulatedNumberCount = result;

                        // The list fragment may not exist yet, and a count of zero or less leaves
                        // its displayed number unchanged.
                        if (mMicAndHandUpListFragment != null && mAccumulatedNumberCount > 0) {
                            mMicAndHandUpListFragment.setAccumulatedNumber(mAccumulatedNumberCount);
                        }
                    }

                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable e) throws Exception {
                        // A failure is only logged. There is no retry, and mAccumulatedNumberCount
                        // keeps its previous value.
                        if (e instanceof RxException) {
                            RxException mRxException = (RxException) e;
                            Logger.e("GroupLiveFragment", "getGroupLiveViewersCount onFailure result= " + mRxException.getResult());
                        } else {
                            e.printStackTrace();
                        }
                    }

                }, new Action() {

                    @Override
                    public void run() throws Exception {
                    }

                }), getActivity());
    }

    private void requestMediaInfo() {
        // While the activity is hidden, playback is not started; the flag records that the request
        // is still owed.
        if (!checkCurrentActivityIsVisible()) {
            isNeedRequestMeida = true;
            return;
        }
        isNeedRequestMeida = false;
        dismissCommonDialog();
        // With no network the method stops here, and the engine is never asked to play.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showDisconnectDialog(getApplicationContext().getString(R.string.live_network_error_tip));
            return;
        }
        // On mobile data with mobile playback not allowed and wifi-only live set, the user gets a
        // toast. The method still goes on to start playback.
        if (!NetworkUtil.isWifi(getActivity()) && !LiveStateManager.getInstance().isMobileAllowed() && LiveStateManager.getInstance().isWifiLive()) {
            showNoWifi();
        }

        Logger.d("GroupLiveFragment", "start media; mSubjectId = " + mSubjectId);
        // The engine must report the subject as available before startPlay. Otherwise only an
        // error toast is shown.
        if (EngineHolder.engine.isAvailable(getApplicationContext(), mSubjectId)) {
            EngineHolder.engine.startPlay(mSubjectId);
        } else {
            ToastMaker.make(getApplicationContext(), (CharSequence) getString(R.string.live_error_media_service),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void showDisconnectDialog(String msg) {
        dismissCommonDialog();
        ToastMaker.make(getApplicationContext(), (CharSequence) (getApplicationContext().getString(R.string
                .live_load_net_error)), Toast.LENGTH_LONG).show();
    }

    /**
     * Does nothing once the activity is gone or finishing, so no dialog is attached to a dead
     * window.
     */
    private void showAddGroupDialog(final int groupId) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Only one common dialog is kept at a time, and any showing one is closed before the new
        // one is assigned.
        dismissCommonDialog();
        mCommonDialog = DialogFactory.createDialog(getActivity(),
                getApplicationContext().getString(R.string.live_add_group_title),
                getApplicationContext().getString(R.string.live_add_into_group),
                getApplicationContext().getString(R.string.common_known),
                new DialogButtonListener() {

                    @Override
                    public void onPositive() {
                        requestGroupJoin(groupId);
                    }

                    @Override
                    public void onNegative() {
                    }
                }
        );
    }

    /**
     * The session is marked inactive, the board state is recorded and playing is cleared before
     * any checks, so these happen on every exit path.
     */
    private void leaveLiveGroup() {
        LiveStateManager.getInstance().setActive(false, mSubjectId);
        recordBoardStatus();
        LiveStateManager.getInstance().setPlaying(false);
        // With no flow, no network or nothing playing there is no stream to stop, and the activity
        // just finishes.
        if (!flowCondition() || !NetworkUtil.isNetworkAvailable(getActivity())
                || !EngineHolder.engine.isPlaying(mSubjectId)) {
            getActivity().finish();
            return;
        }

        boolean isOnMic = false;
        int selfId = getCurrentUserId();
        // A user id of -1 is treated as not being on the mic.
        if (selfId != -1) {
            isOnMic = mContentPresenter.isMemberOnMic(selfId);
        }
        EngineHolder.engine.stopPlay();
        // After stopPlay the playing flag stays true only when the user was on the mic.
        LiveStateManager.getInstance().setPlaying(isOnMic);
        if (isOnMic) {
            // Only a user who was on the mic sends quitGroup before leaving.
            InteractionManager.getInstance().getGroupService().quitGroup((int) mSubjectId);
        }
        getActivity().finish();
    }

    private void showGroupMemberFullDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dismissCommonDialog();
        mCommonDialog = DialogFactory
                .createSimpleDialog(getActivity(),
                        getApplicationContext().getString(R.string.live_invite_group_num_limit6),
                        getApplicationContext().getString(R.string.common_known),
                        new DialogButtonListener() {

                            @Override
                            public void onPositive() {
                            }

                            @Override
                            public void onNegative() {
                            }
                        }
                );
    }

    private void showAddGroupNoRightDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dismissCommonDialog();
        mCommonDialog = DialogFactory.createSimpleDialog(getActivity(), getApplicationContext().getString(R.string
                        .live_add_group_no_right),
                getApplicationContext().getString(R.string.common_known), new DialogButtonListener() {

                    @Override
                    public void onPositive() {

                    }

                    @Override
                    public void onNegative() {

                    }
                });
    }

    private void showLoadingDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The loading dialog is created only once and reused while the field is non-null.
        if (mLoadingDialog == null) {
            mLoadingDialog = DialogFactory.createLoadingDialog(getActivity(), null, true);
            mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Clearing the field on dismiss means the next call creates a fresh dialog
                    // rather than reusing a dismissed one.
                    mLoadingDialog = null;
                }
            });
        }
    }

    private void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    private void showNoWifi() {
        Logger.d("GroupLiveFragment", "showNoWifi");
        ToastMaker.make(getApplicationContext(), (CharSequence) (getApplicationContext().getString(R.string
                        .live_not_wifi_live)), Toast.LENGTH_SHORT).
                show();
    }

    private void showHandDownAlertDialog() {
        dismissCommonDialog();
        mCommonDialog = DialogFactory.createDialog(getActivity(),
                getApplicationContext().getString(R.string.live_hand_down_tip),
                getApplicationContext().getString(R.string.live_drawer_up),
                getApplicationContext().getString(R.string.live_action_cancel), new DialogButtonListener() {
                    @Override
                    public void onPositive() {
                        // The drawer is closed before the hand-down request. Cancel leaves
                        // everything as it was.
                        closeDrawer(false);
                        if (mMicAndHandUpFragment != null) {
                            mMicAndHandUpFragment.handDown();
                        }
                    }

                    @Override
                    public void onNegative() {

                    }
                });
    }

    private void showMicDownAlertDialog() {
        dismissCommonDialog();
        mCommonDialog = DialogFactory.createDialog(getActivity(),
                getApplicationContext().getString(R.string.live_mic_down_tip),
                getApplicationContext().getString(R.string.live_drawer_up),
                getApplicationContext().getString(R.string.live_action_cancel),
                new DialogButtonListener() {
                    @Override
                    public void onPositive() {
                        // The drawer is closed before the mic-down request. Cancel leaves
                        // everything as it was.
                        closeDrawer(false);
                        if (mMicAndHandUpFragment != null) {
                            mMicAndHandUpFragment.micDown();
                        }
                    }

                    @Override
                    public void onNegative() {

                    }
                });
    }

    private void showLocalVideoDownAlertDialog() {
        dismissCommonDialog();
        mCommonDialog = DialogFactory.createDialog(getActivity(),
                getApplicationContext().getString(R.string.live_video_down_tip),
                getApplicationContext().getString(R.string.live_drawer_up),
                getApplicationContext().getString(R.string.live_action_cancel),
                new DialogButtonListener() {
                    @Override
                    public void onPositive() {
                        // The drawer is closed before local video is stopped for this subject.
                        closeDrawer(false);
                        mVideoPresenter.stopVideo((int) mSubjectId);
                    }

                    @Override
                    public void onNegative() {

                    }
                });
    }

    /**
     * The field is cleared only when the dialog is showing. A dialog that is not showing stays
     * referenced until the next assignment replaces it.
     */
    private void dismissCommonDialog() {
        if (mCommonDialog != null && mCommonDialog.isShowing()) {
            mCommonDialog.dismiss();
            mCommonDialog = null;
        }
    }

    /**
     * 取消注册监听
     */
    private void unregisterGlobalListener() {
        // Repeated calls after the first are no-ops until the listeners are registered again.
        if (hasUnregisterListener) {
            return;
        }
        Logger.d("GroupLiveFragment", "unregisterGlobalListener");
        InteractionManager.getInstance().getGroupNotifier().getGroupChatNotifier().deleteObserver(this);
        InteractionManager.getInstance().getGroupNotifier().getActiveNotifier().deleteObserver(this);
        InteractionManager.getInstance().getGroupManager().cancelGroupChat(mSubjectId);
        InteractionManager.getInstance().getGroupNotifier().cancelActiveUpdate(mSubjectId);
        InteractionManager.getInstance().getGroupNotifier().cancelLiveStatus(mSubjectId);
        InteractionManager.getInstance().getGroupNotifier().cancelStartLive(groupStartLiveNotify);
        InteractionManager.getInstance().getGroupNotifier().cancelStopLive(mSubjectId, groupStopLiveNotify);
        hasUnregisterListener = true;

        InteractionManager.getInstance().getGroupNotifier().getMemberNotifier().deleteObserver(this);
        InteractionManager.getInstance().getGroupNotifier().getLiveStateNotifier().deleteObserver(this);
        InteractionManager.getInstance().getGroupNotifier().getLiveInfoNotifier().deleteObserver(this);
        InteractionManager.getInstance().getGroupNotifier().getRecordNotifier().deleteObserver(this);
        InteractionManager.getInstance().getGroupNotifier().getMicNotifier().deleteObserver(this);
        InteractionManager.getInstance().getGroupNotifier().getHandNotifier().deleteObserver(this);
        InteractionManager.getInstance().getGroupNotifier().getNetNotifier().deleteObserver(this);
        InteractionManager.getInstance().getGroupNotifier().getTimeNotifier().deleteObserver(this);

        // The "live" key must match the one used in registerLive and registerEvaluate, or those
        // callbacks stay registered.
        InteractionManager.getInstance().getGroupManager().unregisterLive("live");
        InteractionManager.getInstance().getGroupManager().unregisterEvaluate("live");
        InteractionManager.getInstance().getGroupNotifier().cancelLiveInfoChanged(groupLiveInfoChangedNotify);
        InteractionManager.getInstance().getGroupNotifier().cancelCloseFlow(closeFlowNotify);
        InteractionManager.getInstance().getGroupNotifier().getOrientationNotifier().deleteObserver(this);
        InteractionManager.getInstance().getGroupNotifier().getChatNotifier().deleteObserver(this);
        InteractionManager.getInstance().getGroupNotifier().getRoomNotifier().deleteObserver(this);
        InteractionManager.getInstance().getGroupNotifier().getAudioNotifier().deleteObserver(this);
        InteractionManager.getInstance().getGroupNotifier().getMediaNotifier().deleteObserver(this);
        InteractionManager.getInstance().getGroupNotifier().cancelRemindStopLive(groupRemindStopLiveVoNotifyCallBack);
        InteractionManager.getInstance().getGroupNotifier().cancelAcceptInvite(acceptInviteNotify);

        InteractionManager.getInstance().getGroupManager().getBoardNotifier().deleteObserver(this);

        InteractionManager.getInstance().getGroupNotifier().cancelActiveInfo(mSubjectId);
        InteractionManager.getInstance().getGroupNotifier().cancelRemainTime(groupRemainTimeVoNotifyCallBack);
    }

    /**
     * Subscribes this fragment to every group notifier for mSubjectId. Anything added here needs a
     * matching removal in unregisterGlobalListener.
     */
    private void registerGlobalListener() {
        InteractionManager.getInstance().getGroupNotifier().getGroupChatNotifier().addObserver(this);
        InteractionManager.getInstance().getGroupNotifier().getMemberNotifier().addObserver(this);
        InteractionManager.getInstance().getGroupNotifier().getLiveInfoNotifier().addObserver(this);
        InteractionManager.getInstance().getGroupNotifier().getRecordNotifier().addObserver(this);
        InteractionManager.getInstance().getGroupNotifier().getMicNotifier().addObserver(this);
        InteractionManager.getInstance().getGroupNotifier().getHandNotifier().addObserver(this);
        InteractionManager.getInstance().getGroupNotifier().getNetNotifier().addObserver(this);
        InteractionManager.getInstance().getGroupNotifier().getTimeNotifier().addObserver(this);
        InteractionManager.getInstance().getGroupNotifier().getRoomNotifier().addObserver(this);
        InteractionManager.getInstance().getGroupNotifier().getAudioNotifier().addObserver(this);
        InteractionManager.getInstance().getGroupNotifier().getMediaNotifier().addObserver(this);
        InteractionManager.getInstance().getGroupManager().getBoardNotifier().addObserver(this);
        InteractionManager.getInstance().getGroupManager().subscribeGroupChat(mSubjectId,
                new DataCallback<GroupNotifyInfo>() {

                    public void onData(GroupNotifyInfo data) {
                        handleGroupNotify(data);
                    }

                    private void handleGroupNotify(GroupNotifyInfo data) {
                        Logger.d("GroupLiveFragment", "GroupChatNotifyCallBack notify type:" + data.getNotifyType());
                        // Notifications that arrive after the activity has finished are ignored,
                        // because the branches below call getActivity().
                        if (isActivityFinished()) {
                            return;
                        }
                        // A Close or Finish notification ends the activity.
                        if (data.getNotifyType() == GroupNotifyInfo.NotifyType.Close || data.getNotifyType() == GroupNotifyInfo
                                .NotifyType.Finish) {
                            getActivity().finish();
                        } else if (data.getNotifyType() == GroupNotifyInfo.NotifyType.Refresh) {
                            updateGroupTitleInfo();
                            if (mControlFragment != null) {
                                mControlFragment.updateView();
                            }
                            LiveGroupService liveGroupService = (LiveGroupService) ServiceLocator
                                    .getInstance().get(GroupServiceKey.class);
                            // The service lookup may return null, in which case the refresh is
                            // skipped.
                            if (liveGroupService != null) {
                                liveGroupService.refresh(mSubjectId);
                            }
                        } else if (data.getNotifyType() == GroupNotifyInfo.NotifyType.OpenTypeChanged) {
                            GroupVo groupVo = InteractionManager.getInstance().getGroupCache()
                                    .getGroup(data.getGroupId());
                            // If the group is no longer in the cache, the activity is finished.
                            if (groupVo == null) {
                                getActivity().finish();
                                return;
                            }
                            GroupSelfInfo groupSelfInfo = GroupInfoManager.instance.getGroupSelfInfo(mSubjectId);
                            UserInfo userInfo = null;
                            if (groupSelfInfo != null) {
                                userInfo = groupSelfInfo.getUser();
                            }
                            // The activity finishes only when the open type is 1 and the user's
                            // identity is 5 or 6. A missing self info or user never triggers this.
                            if (groupVo.getOpenType() == 1 && userInfo != null
                                    && (userInfo.getIdentity() == 5 || userInfo.getIdentity() == 6)) {
                                getActivity().finish();
                            }
                        }
                    }

                });
        InteractionManager.getInstance().getGroupNotifier().subscribeActiveUpdate(mSubjectId,
                new DataCallback<Long>() {

                    public void onData(Long subjectId) {
                        handleActiveUpdate(subjectId);
                    }

                    private void handleActiveUpdate(Long subjectId) {
                        Logger.d("GroupLiveFragment", "TGroupActiveUpdateNotify");
                        // Comparing the Long with the long field unboxes it, so this is a value
                        // comparison, and a null subjectId would throw.
                        if (subjectId != mSubjectId) {
                            return;
                        }
                        // Without activity info the notification is ignored and the state stays
                        // unchanged.
                        ActivityInfo activityInfo = GroupInfoManager.instance
                                .getActivityInfo(mSubjectId);
                        if (activityInfo == null) {
                            return;
                        }
                        short activeStatus = activityInfo.getActivityState();
                        Logger.d("GroupLiveFragment", "TGroupActiveUpdateNotify: activeStatus = " + activeStatus);
                        // 0: the activity has ended
                        if (activeStatus == 0) {
                            // The dialogs, board drawer and UI are reset before the shared state
                            // is marked inactive and switchActive runs.
                            hideLoadingDialog();
                            hideTip4GDialog();
                            adjustInactiveBoardDrawer();
                            updateUIByActiveStatus(false);
                            LiveStateManager.getInstance().setActive(false, mSubjectId);
                            switchActive(false);
                        }
                    }

                });

        InteractionManager.getInstance().getGroupNotifier().subscribeActiveInfo(mSubjectId,
                new DataCallback<Long>() {

                    @Override
                    public void onData(Long data) {
                        Logger.d("GroupLiveFragment", "TGroupActiveInfoNotify");
                        // As above, the Long is unboxed for a value comparison, and notifications
                        // for other subjects are ignored.
                        if (data != mSubjectId) {
                            return;
                        }
                        responseGroupActiveInfoUpdate();
                    }

                });

        InteractionManager.getInstance().getGroupNotifier().getActiveNotifier().addObserver(this);

        // 直播开始状态更新
        InteractionManager.getInstance().getGroupNotifier().startLive(mSubjectId, groupStartLiveNotify);
        // 直播结束状态更新
        InteractionManager.getInstance().getGroupNotifier().stopLive(mSubjectId, groupStopLiveNotify);
        // Set back to false so the next unregisterGlobalListener call runs in full.
        hasUnregisterListener = false;

        // 评价
        InteractionManager.getInstance().getGroupManager().registerEvaluate("live",
                new DataCallback<EvaluateInfo>() {
                    @Override
                    public void onData(EvaluateInfo result) {
                        Logger.d("EvaluateTAG", "registerPopEvaluateNotifyCallBack-result = " + result);
                        // A null result or an empty message opens no evaluation dialog.
                        if (result == null || TextUtils.isEmpty(result.getMessage())) {
                            return;
                        }
                        startEvaluateDialog(result.getMessage());
                    }
                });

        InteractionManager.getInstance().getGroupManager().registerLive("live",
                new DataCallback<String>() {
                    @Override
                    public void onData(String result) {
                        // The result string is not used; any live callback triggers
                        // backByEvaluateDialog.
                        backByEvaluateDialog();
                    }
                });

        // 订阅直播间状态变化
        InteractionManager.getInstance().getGroupNotifier()
                .subscribeLiveInfoChanged(mSubjectId, groupLiveInfoChangedNotify);
        InteractionManager.getInstance().getGroupNotifier().subscribeCloseFlow(mSubjectId, closeFlowNotify);

        InteractionManager.getInstance().getGroupNotifier().getOrientationNotifier().addObserver(this);
        InteractionManager.getInstance().getGroupNotifier().getChatNotifier().addObserver(this);

        InteractionManager.getInstance().getGroupNotifier().subscribeRemindStopLive(mSubjectId, groupRemindStopLiveVoNotifyCallBack);
        InteractionManager.getInstance().getGroupNotifier().subscribeAcceptInvite(mSubjectId, acceptInviteNotify);
        InteractionManager.getInstance().getGroupNotifier().subscribeProtectionConfig(mSubjectId, mProtectionConfigVoNotifyCallBack);

        InteractionManager.getInstance().getGroupNotifier().subscribeRemainTime(mSubjectId, groupRemainTimeVoNotifyCallBack);
    }

    /**
     * Registers the three observables (delivered through Observer.update) and the notify
     * callbacks. Each one must be matched in unregisterGroupLiveListener, or this fragment keeps
     * receiving callbacks.
     */
    private void registerGroupLiveListener() {
        InteractionManager.getInstance().getTGroupManager().getActivityObservable().addObserver(this);
        InteractionManager.getInstance().getTGroupManager().getLiveObservable().addObserver(this);
        InteractionManager.getInstance().getTGroupManager().getMicObservable().addObserver(this);
        InteractionManager.getInstance().getTGroupManager().registerGroupLiveNotify(mSubjectId, groupLiveNotifyCallBack);
        InteractionManager.getInstance().getTGroupManager().registerGroupStopActivityNotify(mSubjectId, groupStopActivityNotifyCallBack);
        InteractionManager.getInstance().getTGroupManager().registerAccumulatedNumberCountNotify(mSubjectId, mAccumulatedNumberCountNotifyCallBack);
        InteractionManager.getInstance().getTGroupManager().registerWBAuthorizeNotify(mSubjectId, groupWBAuthorizeNotifyCallBack);
        InteractionManager.getInstance().getTGroupManager().registerWBDeAuthorizeNotify(mSubjectId, groupWBDeAuthorizeNotifyCallBack);
        InteractionManager.getInstance().getTGroupManager().registerInviteVideoNotify(inviteVideoNotifyCallBack);
        InteractionManager.getInstance().getTGroupManager().registerLiveOperatorStateNotify(mSubjectId, liveOperatorStateVoCallBack);
        InteractionManager.getInstance().getProgramManager().registerProgramDetailResume(programDetailResumeCallback);
        InteractionManager.getInstance().getTGroupManager().registerInviteMicNotify(inviteMicNotifyCallBack);
        InteractionManager.getInstance().getTGroupManager().registerRestNotify(mSubjectId, restNotifyCallBack);
    }

    private void unregisterGroupLiveListener() {
        InteractionManager.getInstance().getTGroupManager().getActivityObservable().deleteObserver(this);
        InteractionManager.getInstance().getTGroupManager().getLiveObservable().deleteObserver(this);
        InteractionManager.getInstance().getTGroupManager().getMicObservable().deleteObserver(this);
        InteractionManager.getInstance().getTGroupManager().unregisterGroupLiveNotify(mSubjectId, groupLiveNotifyCallBack);
        InteractionManager.getInstance().getTGroupManager().unregisterGroupStopActivityNotify(mSubjectId, groupStopActivityNotifyCallBack);
        InteractionManager.getInstance().getTGroupManager().unregisterWBAuthorizeNotify(mSubjectId, groupWBAuthorizeNotifyCallBack);
        InteractionManager.getInstance().getTGroupManager().unregisterWBDeAuthorizeNotify(mSubjectId, groupWBDeAuthorizeNotifyCallBack);
        InteractionManager.getInstance().getTGroupManager().unregisterAccumulatedNumberCountNotify(mAccumulatedNumberCountNotifyCallBack);
        InteractionManager.getInstance().getTGroupManager().unregisterInviteVideoNotify(inviteVideoNotifyCallBack);
        InteractionManager.getInstance().getTGroupManager().unregisterLiveOperatorStateNotify(liveOperatorStateVoCallBack);
        InteractionManager.getInstance().getProgramManager().unregisterProgramDetailResume();
        InteractionManager.getInstance().getTGroupManager().unregisterInviteMicNotify(inviteMicNotifyCallBack);
        InteractionManager.getInstance().getTGroupManager().unregisterRestNotify(restNotifyCallBack);
    }

    /**
     * Asks to join the group, with checks in this order: group full, then join status 2 (no right
     * to join), then network, then join status 1 (needs review, which opens the confirm screen).
     * Any other status applies to join directly. The network check comes before the review branch,
     * so the confirm screen also needs a connection.
     */
    private void requestGroupJoin(final int groupId) {
        if (InteractionManager.getInstance().getGroupManager().isGroupFull((long) groupId)) {
            //群成员已满
            showGroupMemberFullDialog();
            return;
        }

        int joinStatus = InteractionManager.getInstance().getGroupManager().getJoinStatus(groupId);

        if (joinStatus == 2) {
            //无权限加入群
            showAddGroupNoRightDialog();
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastMaker.makeText(getApplicationContext(), (CharSequence) getApplicationContext().getString(R.string.live_load_net_error), Toast.LENGTH_LONG).show();
            return;
        }

        if (joinStatus == 1) {
            //需要审核加群
            gotoConfirmActivity(groupId);
            return;
        }

        // Any exception thrown while building or binding the request is only logged. The user then
        // sees neither the success nor the failure toast.
        try {
            RxSubscriber.bind(io.reactivex.Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    InteractionManager.getInstance().getGroupManager().applyJoinGroup(groupId, UserIdProvider.getInstance().getUserId(), new RequestCallback2<String>() {
                        @Override
                        public void onSuccess(String s) {
                            // The apply callback can arrive after the subscription was disposed.
                            // Emitting to a disposed emitter is skipped so nothing reaches a
                            // subscriber that is gone.
                            if (!emitter.isDisposed()) {
                                emitter.onNext(s);
                                emitter.onComplete();
                            }
                        }

                        @Override
                        public void onFail(Integer errorCode, String errorMessage) {
                            if (!emitter.isDisposed()) {
                                emitter.onError(new RxException(errorCode, errorMessage));
                            }
                        }
                    });
                }
            }).subscribeOn(IoScheduler2.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            onJoinSuccess(s);
                        }

                        public void onJoinSuccess(String s) throws Exception {
                            // A successful apply only shows a toast when the group still reports
                            // status 1, meaning the application is waiting for review.
                            if (InteractionManager.getInstance().getGroupManager().getJoinStatus(groupId) == 1) {
                                ToastMaker.makeTextById(getApplicationContext(), R.string.live_apply_join_group_success, Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            onJoinError(throwable);
                        }

                        public void onJoinError(Throwable throwable) throws Exception {
                            ToastMaker.makeTextById(getApplicationContext(), R.string.live_apply_join_group_fail, Toast.LENGTH_LONG).show();
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                        }
                    }), getActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void gotoConfirmActivity(long groupId) {
        JoinGroupConfirmService confirmJoinGroupService = ServiceLocator.getInstance().getService(JoinGroupConfirmService.class);
        if (confirmJoinGroupService != null) {
            confirmJoinGroupService.startConfirmActivity(getActivity(), groupId);
        }
    }

    @Override
    public void onAction(final MessageVo message, int type) {
        // A null message is ignored. Type 1 invites friends after group info loads, 2 shares, 3
        // opens the user's head card, 4 inserts an @, 5 opens the group card, and 6 plays a voice
        // message.
        if (message == null)
            return;

        switch (type) {
            case 1:
                InteractionManager.getInstance().getGroupDetailManager().requestGroupInfo(message.getSubjectId(), new RequestCallback2<GroupVo>() {
                    @Override
                    public void onSuccess(GroupVo groupVo) {
                        if (groupVo == null)
                            return;

                        // Group info arrives asynchronously, so the invite screen is skipped if
                        // the activity has finished in the meantime.
                        if (isActivityFinished())
                            return;

                        gotoInviteFansActivity(message.getSubjectId());
                        sendBIReportInviteFriend();
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {

                    }
                });
                break;
            case 2:
                // share this group to others
                GroupShareHelper.shareGroup(getActivity(), (int) message.getSubjectId(), mGroupName);
                break;
            case 3:
                // The second argument is 1 while the group is active and 4 otherwise.
                handleUserHeadIconClick((int) message.getFromId(), isGroupActive ? 1 : 4);
                break;
            case 4:
                int userId = (int) message.getFromId();
                // Clicking one's own avatar, being logged out, not being in the group, or lacking
                // permission 102 all leave the input untouched.
                if (userId == AccountConfig.getInstance().getUserId()) {
                    return;
                }

                if (!AccountConfig.getInstance().isLogin()) {
                    return;
                }

                // 群聊点击用户头像或昵称提示对方，向输入框加一个at
                if (!checkInGroup()) {
                    return;
                }

                if (!GroupInfoManager.INSTANCE.hasPermission(mSubjectId, 102)) {
                    return;
                }

                String userNick = InteractionManager.getInstance().getGroupMemberManager().getGroupNickName(mSubjectId, userId);
                UserInfoVo userInfoVo = InteractionManager.getInstance().getUserManager().getUserInfo(userId);

                // Without cached user info no @ is inserted. The group nickname is passed as read.
                if (userInfoVo != null) {
                    AtElement atElement = new AtElement();
                    atElement.setUserId(userId);
                    atElement.setUserName(userInfoVo.getUserName());
                    atElement.setNickName(userInfoVo.getNickName());
                    atElement.setgNickName(userNick);
                    sendMsgViewV2.addAtToEditText(atElement, 2);
                }

                break;
            case 5:
                gotoGroupCard();
                break;

            case 6:
                // While the user is on mic or video, voice messages are not played and a toast is
                // shown instead.
                if (LiveStateManager.getInstance().isOnMic() || LiveStateManager.getInstance().isOnVideo()) {
                    ToastMaker.makeText(getApplicationContext(), (CharSequence) getApplicationContext().getString(R.string.live_live_stop_listen_audio), Toast.LENGTH_SHORT).show();
                } else {
                    if (mChatFragment != null) {
                        mChatFragment.playVoice(message, true);
                    }
                }
                break;
        }
    }

    /**
     * Called once media is ready. The ready flag is set for this subject before anything else, so
     * later checks see the media as usable. The camera, widgets, child refresh and auto on-mic
     * only happen while the drawer is open.
     */
    private void readyMediaInfo(MediaInfo mediaInfo) {
        Logger3.d("GroupLiveFragment", "readyMediaInfo");
        hideLoadingDialog();
        LiveStateManager.getInstance().setMediaReady(true, mSubjectId);
        ActivityInfo activityInfo = GroupInfoManager.INSTANCE.getActivityInfo(mSubjectId);

        // In voice-call mode the hardware volume keys must drive the voice-call stream, not the
        // media stream.
        if (EngineHolder.INSTANCE.isVoiceCallMode() && getActivity() != null) {
            getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        }

        // Whiteboard authorization is requested if either the whiteboard user id or the ppt user
        // id is non-zero. A missing activity info or user ids counts as false.
        requestWBAuthorized(activityInfo != null && activityInfo.getUserIds() != null
                && (activityInfo.getUserIds().getWhiteBoard() != 0
                || activityInfo.getUserIds().getPpt() != 0));

        if (isDrawerOpened) {
            // An empty preview window means no video view is attached, so leftover video resources
            // are released before the camera is requested again.
            if (previewWindow.getChildCount() == 0) {
                clearVideoResource();
            }
            setModeSave(false);
            Logger3.d("Optimize", "request group camera info...");
            // Camera info is requested with the flag set in lecture mode or when a video user id
            // is non-zero.
            mVideoPresenter.requestGroupCamera((int) mSubjectId, isLecture() || activityInfo != null && activityInfo.getUserIds() != null && activityInfo.getUserIds().getVideo() != 0);
            // 请求群组件数据
            mWidgetPresenter.requestWidgetData((int) mSubjectId);
            RefreshEvent event = new RefreshEvent();
            event.setLecture(isLecture());
            event.setMediaInfo(mediaInfo);
            event.setActivityInfo(GroupInfoManager.INSTANCE.getActivityInfo(mSubjectId));
            // Every child fragment that implements RefreshEventListener receives the same event.
            // Children that do not implement it are skipped.
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            for (Fragment item : fragments) {
                if (item instanceof RefreshEventListener) {
                    ((RefreshEventListener) item).onRefreshEvent(event);
                }
            }
            checkAutoOnMic();

            showOrHideHandOrMicView(isLive() && !isLecture() && !isMobilePreview());
            if (mControlFragment != null) {
                mControlFragment.resetMediaRefresh(true);
            }
            if (mLiveExceptionView != null) {
                mLiveExceptionView.setRefreshViewEnable(true);
            }
            // A manual media refresh is reported as successful only once, then the flag is
            // cleared.
            if (isMediaRefreshing) {
                isMediaRefreshing = false;
                biReportMediaRefreshResult(true);
            }
        }
    }

    /**
     * The extra-mic flag is set by startLiveByMyself. It is consumed here exactly once after media
     * is ready, even when the mic fragment is null.
     */
    private void checkAutoOnMic() {
        //额外打开麦克时，进入直播自动上麦
        if (mExtraMicOn) {
            if (mMicAndHandUpFragment != null) {
                mMicAndHandUpFragment.redundantProcess();
            }
            mExtraMicOn = false;
        }
    }

    /**
     * Order: network, then login, then group membership, then headset. When not logged in, the
     * login flow is started and this tap ends. The user has to tap again after logging in.
     */
    public void onMic(int position) {
        Logger3.d("GroupLiveFragment", "onMic");

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastMaker.makeTextById(getApplicationContext(), R.string.live_load_net_error, Toast.LENGTH_LONG).show();
            return;
        }

        if (!AccountConfig.getInstance().isLogin()) {
            AccountConfig.getInstance().login(getActivity(), false, null);
            return;
        }

        if (checkInGroup()) {
            final AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            boolean isHeadPlugged = audioManager.isWiredHeadsetOn();
            // Without a wired headset a confirm dialog is shown first. Going on mic only starts
            // from its positive button.
            if (!isHeadPlugged) {
                showAudioTipDialog();
            } else {
                startLiveByMyself();
            }
        } else {
            showAddGroupDialog(position);
        }

        // The click is reported whenever the network and login checks pass, including when the
        // add-group dialog is shown instead.
        makeBI("click_tg_chat_plus_onmic", new Object[][]{
                {"groupid", mSubjectId},
        });
    }

    private void resetWareView() {
        for (Map.Entry<String, WareFragment> entry : wares.entrySet()) {
            entry.getValue().getParentView().setVisibility(View.GONE);
        }
    }

    /**
     * Only wares with content become visible. Empty ones stay as left by resetWareView.
     */
    private void displayWareView() {
        for (Map.Entry<String, WareFragment> entry : wares.entrySet()) {
            WareFragment ware = entry.getValue();
            if (!ware.isEmpty()) {
                ware.getParentView().setVisibility(View.VISIBLE);
            }
        }
    }

    private void refreshAudioOnlyUI() {
        // The image shows only while at least one user is on mic. A missing list fragment counts
        // as zero.
        boolean visible = mMicAndHandUpListFragment != null && mMicAndHandUpListFragment.getMicCount() > 0;
        mLiveVodImg.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing if the activity is gone or finishing. A missing subject id extra leaves
     * mSubjectId at -1. The subject id must be set here before any notify registration, because
     * those registrations are keyed by it.
     */
    private void initData() {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        EngineHolder.INSTANCE.setInitialized(false);
        mLiveTopicName = "";
        mSubjectId = getActivity().getIntent().getLongExtra("extra_subject_id", -1);
        needSwitchActive = getActivity().getIntent().getBooleanExtra("extra_need_switch_active", false);
        isNotifyStart = getActivity().getIntent().getBooleanExtra("extra_notify_start", false);
        LiveStateManager.getInstance().setSubjectId(mSubjectId);
        mLivePresenter.setSubjectId(mSubjectId);
        mIsSameProgram = isInSameProgram(LiveCache.getInstance().getProgramId());
        livePreviewView.bind((int) mSubjectId, getCurrentUserId());
        Logger3.d("GROUP_OPEN_FLOW", "flowGroupId: " + (FlowManager.instance.getCurrentGroupId()) + "; mSubjectId: " + mSubjectId);
        // Open-flow reporting is restarted only when the tracked flow belongs to a different
        // group. Otherwise the flow already under way for this group is kept.
        if (FlowManager.instance.getCurrentGroupId() != mSubjectId) {
            OpenFlowReporter.reset();
            OpenFlowReporter.setMethod("live");
        }

        isGroupActive = false;
        isGroupLive = false;
        isNeedRequestMeida = false;
        mCategory = MessageVo.CATEGORY.GroupChat.getValue();
        mSubjectDomain = MessageVo.DOMAIN.Group.getValue();
        updateGroupTitleInfo();

        LiveCache.getInstance().setStateFlag(false);
        getEvaluateTags();

        // The sale view exists only for groups that are not class groups. It is created once and
        // reused, and only its group id and listener are refreshed.
        if (!isClassGroup()) {
            if (mLiveSaleView == null) {
                mLiveSaleView = new LiveSaleView(getActivity(), 0);
            }
            mLiveSaleView.setGroupId((int) mSubjectId);
            mLiveSaleView.setOnLiveSaleInfoListener(new LiveSaleView.OnLiveSaleInfoListener() {
                @Override
                public void liveSaleInfoShow(boolean isHasSale) {
                    bindLiveSaleView(isHasSale);
                    if (mNeedShowWitch) {
                        biForGroupChatShow(isHasSale);
                    }
                }
            });
        }
    }

    /**
     * Tags are fetched only when the cache is null or empty. Failure or a null reply stores null,
     * so the next call tries again.
     */
    private void getEvaluateTags() {
        if (LiveCache.getInstance().getEvaluateTags() == null || LiveCache.getInstance().getEvaluateTags().size() < 1) {
            InteractionManager.getInstance().getRatingManager().requestEvaluateTags(new RequestCallback2<RatingTagVo>() {
                @Override
                public void onSuccess(RatingTagVo ratingTagVo) {
                    if (ratingTagVo != null) {
                        LiveCache.getInstance().setEvaluateTags(ratingTagVo.getData());
                    } else {
                        LiveCache.getInstance().setEvaluateTags(null);
                        Logger3.d("EvaluateTAG", "evaluate tag is null...");
                    }
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    LiveCache.getInstance().setEvaluateTags(null);
                    Logger3.d("EvaluateTAG", "get evaluate tag error...");
                }
            });
        }
    }

    /**
     * The title is refreshed on every update. Topic, content id and teacher state change only when
     * live info is present. Lecture mode switches the control layer even without live info.
     */
    private void responseGroupActiveInfoUpdate() {
        updateGroupTitleInfo();
        ActivityInfo activityInfo = GroupInfoManager.INSTANCE.getActivityInfo(mSubjectId);
        if (activityInfo != null) {
            if (activityInfo.getLiveInfo() != null) {
                mLiveTopicName = activityInfo.getLiveInfo().getName();
                mLastLiveContentId = activityInfo.getLiveInfo().getContentId();
                if (mControlFragment != null) {
                    mControlFragment.updateMainTitleView(mLiveTopicName);
                }

                Logger3.d("GroupLiveFragment", "live topic name:" + mLiveTopicName);
                updateTeacherState();

                LiveGroupService liveGroupService = (LiveGroupService) ServiceLocator.getInstance().getService(GroupServiceKey.class);
                if (liveGroupService != null) {
                    liveGroupService.updateLiveInfo(mSubjectId, mGroupName, mLiveTopicName, mGroupMemberCount);
                }
            }
            if (isLecture()) {
                switchControlLayer(1);
            }

        }
    }

    private void updateTeacherState() {
        ActivityInfo activeInfo = GroupInfoManager.INSTANCE.getActivityInfo(mSubjectId);
        boolean paused = false;
        // Any null along the activity info to live info chain is caught, and the label then treats
        // the live as not paused.
        try {
            paused = activeInfo.getLiveInfo().getPaused();
        } catch (NullPointerException e) {
            Logger3.d("GroupLiveFragment", "active info error!!!");
        }

        teacherOfflineLabel.setVisibility(paused ? View.VISIBLE : View.GONE);
    }


    private void disableOrEnableMicBtn(boolean enable) {
        if (sendMsgControl != null) {
            sendMsgControl.setMicEnabled(enable);
        }
    }

    private boolean checkInGroup() {
        return InteractionManager.getInstance().getGroupManager().isInGroup(mSubjectId);
    }

    private void showAudioTipDialog() {
        // A previous dialog is dismissed first so that mCommonDialog holds at most one dialog.
        dismissCommonDialog();

        mCommonDialog = DialogFactory.showConfirmDialog(getActivity(),
                getApplicationContext().getString(R.string.live_headset_for_mic_confirm),
                getApplicationContext().getString(R.string.live_mic_continue),
                getApplicationContext().getString(R.string.live_negative_cancel),
                new DialogButtonListener() {

            @Override
            public void onPositive() {
                startLiveByMyself();
                makeBI("click_mictestalert_continue", null);
            }

            @Override
            public void onNegative() {
                dismissCommonDialog();
            }
        });

        makeBI("mictest_alert_showup", null);
    }

    /**
     * Sets the extra-mic flag so that checkAutoOnMic puts the user on mic once media becomes ready
     * after the activation request.
     */
    private void startLiveByMyself() {
        Logger3.d("GroupLiveFragment", "startLiveByMyself");
        mExtraMicOn = true;
        if (mMicAndHandUpFragment != null) {
            mMicAndHandUpFragment.setIsOnMicFromChatPanel(true);
        }
        requestActiveByOnMic();
    }

    /**
     * While the group is active the chat mic button is disabled, and it is enabled again when
     * activity ends.
     */
    private void updateUIByActiveStatus(boolean isActive) {
        Logger3.d("GroupLiveFragment", "updateUIByActivateStatus:" + isActive);
        if (isActive) {
            showBoardContentView();
            if (mChatFragment != null) {
                mChatFragment.switchActiveMode(isActive);
            }
            disableOrEnableMicBtn(false);
            preOrientation(getRequestedOrientation());
        } else {
            hideBoardContentView();
            updateGroupTitleInfo();
            if (mChatFragment != null) {
                mChatFragment.switchActiveMode(isActive);
            }
            disableOrEnableMicBtn(true);
        }
    }

    /**
     * Active shows the topic name; inactive shows the fixed in-live title.
     */
    private void updateUIByLiveStatus(boolean active) {
        LogUtils.i("GroupLiveFragment", "updateUIByLiveStatus:" + active);
        if(mControlFragment != null){
            mControlFragment.updateNormalLayerUIByActiveStatus();
        }

        if (active) {
            if(mControlFragment != null){
                mControlFragment.updateMainTitleView(mLiveTopicName);
            }
        } else {
            if(mControlFragment != null){
                mControlFragment.updateMainTitleView(getApplicationContext().getString(R.string.live_group_in_live));
            }
        }

    }

    /**
     * Three outcomes. If destroyFlow is set and no flow exists for this subject, only the engine
     * is released. If destroyFlow is set and the current flow belongs to this subject, the engine
     * is released and the flow destroyed. Otherwise the engine and flow are left running.
     */
    private void groupDestroy() {
        EngineHolder.INSTANCE.setActive(false);
        GroupInfoManager.INSTANCE.setGroupInfoListener(mSubjectId, null);

        if (!FlowManager.instance.isCurrentGroup(mSubjectId) && destroyFlow) {
            LogUtils.i("CREATE_FLOW", "groupDestroy has no Flow");
            EngineHolder.INSTANCE.release();
        } else if (destroyFlow && FlowManager.instance.getCurrentGroupId() == mSubjectId) {
            LogUtils.i("CREATE_FLOW", "groupDestroy destroy flow");
            EngineHolder.INSTANCE.release();
            FlowManager.instance.reset();
        } else {
            LogUtils.i("CREATE_FLOW", "groupDestroy no need destroy flow");
        }
    }

    /**
     * 注销事件;
     */
    public void destroy() {
        if (isDestroyed) {
            return;
        }
        LogUtils.i("GroupLiveFragment", "destroy body method");
        isDestroyed = true;

        // Leaves the room for this subject before the shared room state is reset further down.
        LiveRoomState.getInstance().setInLiveRoom(false, mSubjectId);
        dismissCommonDialog();
        unregisterGlobalListener();
        unregisterGroupLiveListener();

        // Stopped before released, then dropped, so nothing later in teardown can reach a released
        // controller.
        if(sendMsgControl != null){
            sendMsgControl.stop();
            sendMsgControl.release();
            sendMsgControl = null;
        }

        if (mLivePresenter != null) {
            mLivePresenter.detachView(this);
        }

        if (mContentPresenter != null) {
            mContentPresenter.detachView(this);
        }

        if (mVideoPresenter != null) {
            mVideoPresenter.detachView(this);
        }

        if (mWidgetPresenter != null) {
            mWidgetPresenter.detachView(this);
        }

        if(compositeDisposable != null){
            compositeDisposable.dispose();
            compositeDisposable.clear();
        }

        // Resets the shared room state. This also affects the whiteboard text-tip flag.
        LiveRoomState.getInstance().reset();
        PhotoSelectorManager.getInstance().removeInterceptListener(mPhotoSelectorInterceptListener);

        if (drawTextEditView != null) {
            drawTextEditView.removeTextChangedListener(textDrawTextWatcher);
            drawTextEditView.setOnEditorActionListener(null);
            drawTextEditView.setSendClickListener(null);
            drawTextEditView.setShowingListener(null);
        }

        if(mOrientationListener != null){
            mOrientationListener.disable();
        }

        if(mVoiceDialogLayer != null){
            mVoiceDialogLayer.removeCallbacks(limitDisappear);
        }

        // Removes every observer of the live observable, not only this fragment.
        ProxyFactory.getInstance().getLiveProxy().getLiveObservable().deleteObservers();

        clearFragment();
    }

    /**
     * Clears the ware map and detaches chat listeners before dropping references. Later callbacks
     * then see null fragments, and the null checks elsewhere skip them.
     */
    private void clearFragment() {
        if (wares != null) {
            wares.clear();
        }

        if(mChatFragment != null){
            mChatFragment.setChatActionListener(null);
            mChatFragment.setOnHidePanelAndKeyboardListener(null);
        }

        mMicAndHandUpListFragment = null;
        mMicAndHandUpFragment = null;
        mChatFragment = null;
        mControlFragment = null;
        mWidgetFragment = null;
        mAnswerFragment = null;
        relayVideoFg = null;
    }

    /**
     * The hand/mic view is requested only for a live session that is neither a lecture nor a
     * mobile preview.
     */
    private void showBoardContentView() {
        mHandMicListView.setVisibility(View.VISIBLE);
        showOrHideHandOrMicView(isLive() && !isLecture() && !isMobilePreview());
        mHandOrPlayerView.setVisibility(View.VISIBLE);
        displayWareView();
    }

    private void hideBoardContentView() {
        mHandMicListView.setVisibility(View.GONE);
        showOrHideHandOrMicView(false);
        resetWareView();
    }

    /**
     * The caller's request is overridden to hidden when the mic list has local video or the drawer
     * is closed.
     */
    private void showOrHideHandOrMicView(boolean isShow) {
        if ((mMicAndHandUpListFragment != null && mMicAndHandUpListFragment.hasLocalVideo()) || !isDrawerOpened) {
            isShow = false;
        }
        Log.d("CC_FIX", "mHandOrMicView isShow = " + isShow);
        if (isShow) {
            mHandOrMicView.setVisibility(View.VISIBLE);
        } else {
            mHandOrMicView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the evaluation page at most once per fragment, and only while this activity is on top
     * in the foreground; nothing here clears isInEvaluatePage. The token stays empty when logged
     * out.
     */
    private void gotoEvaluatePage(boolean autoGo) {
        if (isInEvaluatePage) {
            return;
        }
        if (!checkCurrentActivityIsForeground()) {
            return;
        }
        try {
            String token = "";
            if (AccountConfig.getInstance().isLogin()) {
                token = AccountConfig.getInstance().getSessionToken();
            }

            String nativeUrl = AppConfig.getInstance().getValue("school_evaluation_submit_url") + "?locationId="
                    + mSubjectId
                    + "&locationType=" + 2
                    + "&token=" + token
                    + "&scene=" + 1
                    + "&triggerType=" + (autoGo ? 1 : 2)
                    + "&platform=" + 7
                    + "&isShowClassInfo=" + false;

            String url;
            // The whole native URL is encoded into one url parameter so its own ? and & survive.
            // For example "a?x=1&y=2" becomes "a%3Fx%3D1%26y%3D2".
            if (BrowserConfig.getInstance().isOAuthRedirectEnabled()) {
                url = AppConfig.getInstance().getValue("ct_web_browser_url_v6") + "redirect/oauth?url=" + URLEncoder.encode(nativeUrl, "UTF-8");
            } else {
                url = nativeUrl;
            }

            WebBrowserLauncher.getInstance().openUrl(getActivity(), getString(R.string.live_room_class_evaluate_title), url, false);
            // Set only after openUrl returns. If anything throws, the flag stays false and a later
            // call tries again.
            isInEvaluatePage = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The evaluation page is skipped only when the server confirms an evaluation exists. On an
     * error it is opened anyway.
     */
    private void checkHasEvaluatedAndGoEvaluate() {
        LogUtils.i("GroupLiveFragment","checkHasEvaluatedAndGoEvaluate .......");
        // mSubjectId is narrowed to int here, keeping only its low 32 bits.
        ProxyFactory.getInstance().getEvaluationProxy().checkHasEvaluated((int) mSubjectId, AccountConfig.getInstance().getUserId(), new RequestCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean hasEvaluated) {
                if (!hasEvaluated) {
                    gotoEvaluatePage(false);
                }
            }

            @Override
            public void onFail(Integer code, String message) {
                LogUtils.i("GroupLiveFragment",String.format("result : %1$d; msg: %2$s", code, message));
                gotoEvaluatePage(false);
            }
        });
    }

    /**
     * Each inner array is {key, value}; the key goes through toString() and a repeated key keeps
     * the last value. A null pairs array reports with null params.
     */
    private void makeBI(String event, Object[][] pairs) {
        Map<String, Object> params = null;
        if (pairs != null) {
            params = new HashMap<String, Object>();
            for (Object[] pair : pairs) {
                params.put(pair[0].toString(), pair[1]);
            }
        }
        BiReporter.report(getApplicationContext(), event, params);
    }

    private void orientationBI(String event) {
        makeBI(event, new Object[][]{
                {"grpid", mSubjectId},
                {"grpname", mGroupName},
                {"userid", String.valueOf(AccountConfig.getInstance().getUserId())},
                {"programid", getCurrentContentId()},
        });
        LogUtils.i("GroupLiveFragment", "orientation bi :" + event);
    }

    private void gotoInviteFansActivity(long subjectId) {
        InviteFansService service = ServiceLocator.getInstance().getService(InviteFansService.class);
        if (service != null) {
            service.inviteFans(getActivity(), subjectId, "box");
        }
    }

    private void sendBIReportInviteFriend() {
        BiReporter.report(getActivity(), "grpchat_createdmsg_invite", null);
    }

    private void sendBIReportEvaluateClick() {
        // Teacher id is reported as 0 when no activity info exists.
        ActivityInfo info = GroupInfoManager.INSTANCE.getActivityInfo(mSubjectId);
        int lecturerId = 0;
        if (info != null) {
            lecturerId = info.getLecturer().getUserId();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("dev_type", "app");
        params.put("groupid", mSubjectId);
        params.put("teacherid", lecturerId);
        params.put("userid", AccountConfig.getInstance().getUserId() + "");

        BiReporter.report(getActivity(), "evaluation_click", params);
    }

    /**
     * activityName stays null when the activity is missing or finishing, and is passed on as is.
     * The catch covers getActivity() changing between calls.
     */
    private boolean checkCurrentActivityIsForeground() {
        String activityName = null;
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                activityName = getActivity().getClass().getName();
            }
        } catch (NullPointerException e) {
            LogUtils.e("GroupLiveFragment", "checkCurrentActivityIsForeground getActivity() is null");
        }
        return AppStateHelper.from(getApplicationContext()).isForeground()
                && AppStateHelper.from(getApplicationContext()).isActivityOnTop(activityName);
    }

    /**
     * Unlike the foreground check, this also counts the program detail activity being on top as
     * visible.
     */
    private boolean checkCurrentActivityIsVisible() {
        String activityName = null;
        if (getActivity() != null) {
            activityName = getActivity().getClass().getName();
        }
        return AppStateHelper.from(getApplicationContext()).isForeground()
                && (AppStateHelper.from(getApplicationContext()).isActivityOnTop(activityName)
                || AppStateHelper.from(getApplicationContext()).isActivityOnTop("com.quavivik.ralnotor.content.ui.content.ProgramDetailActivity"));
    }

    /**
     * Records the tool and applies it with the current palette to every drawing adapter.
     */
    @Override
    public void onClickTypeItem(int type) {
        lastWBType = type;

        if (mControlFragment != null) {
            mControlFragment.processSelectorResource(lastWBType);
        }
        // type 4 is the text tool
        if (4 == type && LiveRoomState.getInstance().isWBTextTipEnabled()) {
            if ("land".equals(mCurrOrientation)) {
                ToastUtils.makeCustomToast(getApplicationContext(), Gravity.CENTER, 0, 0
                        , R.string.live_wb_touch_text_tip, R.drawable.live_toast_background, Toast.LENGTH_SHORT).show();
            } else {
                int border = DisplayUtils.dp2px(getActivity(), 18);
                // In portrait the toast sits 18dp above the window's middle. For example, a 1000px
                // window at density 3 gives 500 - 54 = 446.
                int yOffset = mainWindow.getHeight() / 2 - border;
                ToastUtils.makeCustomToast(getApplicationContext(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset
                        , R.string.live_wb_touch_text_tip, R.drawable.live_toast_background, Toast.LENGTH_SHORT).show();
            }
            LiveRoomState.getInstance().setWBTextTipEnabled(false);
        }
        // Other tools hand input back to chat. The text tool gets its input in onDrawTextStart.
        if (4 != type) {
            requestChatInput();
        }

        setWBDrawOptions(getWBType(lastWBType), getWBColor(lastWBPalette));
        biForClickPaintTools(type);
    }

    @Override
    public void onClickPaletteItem(int flag) {
        // Reapplies draw options only when the palette actually changes.
        if (lastWBPalette != flag) {
            lastWBPalette = flag;
            setWBDrawOptions(getWBType(lastWBType), getWBColor(lastWBPalette));
        }
    }

    @Override
    public void onModeChanged(boolean wbPaletteMode) {
        isWBPaletteMode = wbPaletteMode;
    }

    @Override
    public void onSelector() {
        // Leaves palette mode before the selector dialog opens.
        isWBPaletteMode = false;
        visibleWBSelectorDialog(mCurrOrientation);
    }

    @Override
    public void onCancel() {
        WBDrawController wbDrawAdapter = getCurrentWBDrawAdapter();
        if (wbDrawAdapter != null) {
            wbDrawAdapter.undo();
        }
        biForClickPaintTools(5);
    }

    @Override
    public boolean isDrawing() {
        WBDrawController wbDrawAdapter = getCurrentWBDrawAdapter();
        return wbDrawAdapter != null ? wbDrawAdapter.isDrawing() : false;
    }

    @Override
    public void onDrawTextStart() {
        drawTextEditView.addTextChangedListener(textDrawTextWatcher);
        requestTextInput();
    }

    /**
     * The watcher is removed before the text is cleared, so the clearing is not reported to it.
     */
    @Override
    public void onDrawTextEnd() {
        drawTextEditView.removeTextChangedListener(textDrawTextWatcher);
        drawTextEditView.setText("");
        requestChatInput();
    }

    @Override
    public void onDrawTextCancel() {
        requestChatInput();
        drawTextEditView.removeTextChangedListener(textDrawTextWatcher);
        drawTextEditView.setText("");
    }

    /**
     * While drawing, orientation switching is turned off; it is only handled when the drawer is
     * open.
     */
    @Override
    public void onDrawStatusChanged(boolean drawing) {
        if (isDrawerOpened) {
            switchOrientation(!drawing);
        }
    }

    @Override
    public void onDrawTextCheck(String content) {
        checkSensitiveWordsForWBText(content);
    }

    @Override
    public void onMobileLiveStop() {
        goBack();
    }

    @Override
    public void onSwitchCamera() {
        livePreviewView.switchCamera();
    }

    /**
     * Always drops own whiteboard rights first, then asks the server only for an active group.
     * Rights come back only if the authorized user is this logged-in user. Errors leave them
     * dropped.
     */
    private void requestWBAuthorized(boolean activeGroup) {
        deAuthorizedMyself();
        if (activeGroup) {
            ProxyFactory.getInstance().getWBProxy().requestWBAuthorized((int) mSubjectId, CallbackWrapper.wrap(new RequestCallback2<TGroupWBAuthorizedInfo>() {
                @Override
                public void onSuccess(TGroupWBAuthorizedInfo wbAuthorizedInfo) {
                    // The reply can arrive after the activity is gone.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    int myself = AccountConfig.getInstance().getUserId();
                    int teacher = wbAuthorizedInfo.getAuthorized();

                    if (mMicAndHandUpListFragment != null) {
                        mMicAndHandUpListFragment.setWBAuthorityOfDataList(teacher);
                    }

                    if (myself == teacher && AccountConfig.getInstance().isLogin()) {
                        authorizedMyself(true);
                    }
                }

                @Override
                public void onFail(Integer integer, String message) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                }
            }));
        }
    }

    /**
     * Only the first child of the main window is checked, and only if it is a VideoVoiceView. A
     * userId of 0 or below never matches.
     */
    private void setWBFlagInWindow(int userId, int visibility) {
        if (mainWindow.getChildAt(0) != null) {
            View miniWindow = mainWindow.getChildAt(0);
            if (miniWindow instanceof VideoVoiceView) {
                VideoVoiceView videoVoiceView = (VideoVoiceView) miniWindow;
                int id = videoVoiceView.getUserId();
                if (userId > 0 && id == userId) {
                    videoVoiceView.setWBFlagVisibility(visibility);
                }
            }
        }
    }

    /**
     * List and window flags update for any user. For this logged-in user the drawer is opened
     * first, then drawing rights are granted.
     */
    private void obtainWBAuthority(int userId, String userName) {
        updateMicAndHandUpForWBAuthority(userId, true);
        setWBFlagInWindow(userId, View.VISIBLE);
        if (AccountConfig.getInstance().getUserId() == userId
                && AccountConfig.getInstance().isLogin()) {
            if (!isDrawerOpened) {
                openDrawer(false);
            }
            authorizedMyself(false);
        }
    }

    /**
     * The end toast appears only when endTime is positive. Unlike obtainWBAuthority, the self
     * check does not require login.
     */
    private void lostWBAuthority(int userId, int endTime, String userName) {
        updateMicAndHandUpForWBAuthority(userId, false);
        setWBFlagInWindow(userId, View.GONE);
        if (AccountConfig.getInstance().getUserId() == userId) {
            processClickPrompt();
            deAuthorizedMyself();

            if (endTime > 0) {
                String endTip = userName + getApplicationContext().getString(R.string.live_wb_end_text);
                ToastUtils.makeText(getApplicationContext(), endTip, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void updateMicAndHandUpForWBAuthority(int userId, boolean changed) {
        if (mMicAndHandUpListFragment != null) {
            mMicAndHandUpListFragment.changeWBAuthorityOfDataList(userId, changed);
        }
    }

    /**
     * Opens drawing on every ware adapter, then applies the current tool and palette, since
     * options set on closed adapters come before this open.
     */
    private void authorizedMyself(boolean auto) {
        LiveRoomState.getInstance().setWBTextTipEnabled(true);
        if (mControlFragment != null) {
            mControlFragment.obtainWBWriteAbility();
        }

        List<WBDrawController> wbDrawAdapters = getAllWBDrawAdapter();
        for (WBDrawController adapter : wbDrawAdapters) {
            if (adapter != null) {
                adapter.openWBDraw(auto);
            }
        }
        setWBDrawOptions(getWBType(lastWBType), getWBColor(lastWBPalette));

        // Makes sure a drawable ware is in the main window once rights are granted.
        if (!hasContentWareInMainWindow()) {
            mContentPresenter.showContent(mContentPresenter.getCurrentContentInfo());
        }

        // update UI
        mLivePresenter.updateWareEditable(true, WareFragment.Type.white_board);
        if (mLiveFragmentListener != null) {
            mLiveFragmentListener.onWBAuthorityChanged(true);
        }

    }

    /**
     * Cancels any drawing in progress before closing each adapter. The dialog is dismissed and the
     * tool and palette are reset, so the next grant starts from the same defaults.
     */
    private void deAuthorizedMyself() {
        LiveRoomState.getInstance().setWBTextTipEnabled(false);
        if (isWbSelectDialogShowing()) {
            mWbSelectorDialog.dismiss();
        }
        if (mControlFragment != null) {
            mControlFragment.lostWBWriteAbility();
        }
        List<WBDrawController> wbDrawAdapters = getAllWBDrawAdapter();
        for (WBDrawController adapter : wbDrawAdapters) {
            if (adapter != null) {
                adapter.cancelDraw();
                adapter.closeWBDraw();
            }
        }

        lastWBType = 0;
        lastWBPalette = 2;
        isWBPaletteMode = false;

        if (mControlFragment != null) {
            mControlFragment.processSelectorResource(lastWBType);
        }

        // update UI
        mLivePresenter.updateWareEditable(false, WareFragment.Type.white_board);
        if (mLiveFragmentListener != null) {
            mLiveFragmentListener.onWBAuthorityChanged(false);
        }
    }

    /**
     * color arrives as a resource id and is replaced by its resolved color value. Text size and
     * stroke width are the same for every mode.
     */
    private void setWBDrawOptions(WBPaintMode type, @ColorRes int color) {
        color = getResources().getColor(color);
        List<WBDrawController> wbDrawAdapters = getAllWBDrawAdapter();
        for (WBDrawController adapter : wbDrawAdapters) {
            if (adapter != null) {
                adapter.setDrawMode(type);
                adapter.setDrawColor(color);
                adapter.setDrawTextSize(24);
                adapter.setDrawStrokeWidth(1.6f);
            }
        }
    }

    private void updateDrawText(String str) {
        WBDrawController wbDrawAdapter = getCurrentWBDrawAdapter();
        if (wbDrawAdapter != null) {
            wbDrawAdapter.updateDrawText(str);
        }
    }

    private void finishDrawText() {
        WBDrawController wbDrawAdapter = getCurrentWBDrawAdapter();
        if (wbDrawAdapter != null) {
            wbDrawAdapter.finishDrawText();
        }
    }

    private void cancelDraw() {
        WBDrawController wbDrawAdapter = getCurrentWBDrawAdapter();
        if (wbDrawAdapter != null) {
            wbDrawAdapter.cancelDraw();
        }
    }

    /**
     * Returns null unless ppt or whiteboard content is showing and the ware for that content type
     * is registered. Wares are keyed by WareFragment.Type name.
     */
    private WBDrawController getCurrentWBDrawAdapter() {
        WBDrawController adapter = null;
        if (isPptOrWBShowing()) {
            ContentInfo contentInfo = mContentPresenter.getCurrentContentInfo();
            if (contentInfo != null) {
                if (contentInfo.type == ContentInfo.Type.ppt
                        && wares.containsKey(WareFragment.Type.ppt.name())) {
                    adapter = (WBDrawController) wares.get(WareFragment.Type.ppt.name());
                } else if (contentInfo.type == ContentInfo.Type.white_board
                        && wares.containsKey(WareFragment.Type.white_board.name())) {
                    adapter = (WBDrawController) wares.get(WareFragment.Type.white_board.name());
                }
            }
        }
        return adapter;
    }

    /**
     * Lists ppt first, then whiteboard, and may be empty. wares must be non-null here;
     * clearFragment only empties it.
     */
    private List<WBDrawController> getAllWBDrawAdapter() {
        List<WBDrawController> adapters = new ArrayList<>();
        if (wares.containsKey(WareFragment.Type.ppt.name())) {
            adapters.add((WBDrawController) wares.get(WareFragment.Type.ppt.name()));
        }
        if (wares.containsKey(WareFragment.Type.white_board.name())) {
            adapters.add((WBDrawController) wares.get(WareFragment.Type.white_board.name()));
        }
        return adapters;
    }

    /**
     * Maps the tool index 0..4 to pen, line, rect, oval and text; any other index, including the
     * undo index 5, falls back to PEN.
     */
    private WBPaintMode getWBType(int type) {
        WBPaintMode mode = WBPaintMode.PEN;
        switch (type) {
            case 0:
                mode = WBPaintMode.PEN;
                break;
            case 1:
                mode = WBPaintMode.LINE;
                break;
            case 2:
                mode = WBPaintMode.RECT;
                break;
            case 3:
                mode = WBPaintMode.OVAL;
                break;
            case 4:
                mode = WBPaintMode.TEXT;
                break;
            default:
                break;
        }
        return mode;
    }

    /**
     * Maps the color index 0..4 to black, green, blue, red and yellow; out-of-range indexes give
     * blue.
     */
    private int getWBColor(int index) {
        int colorRes = R.color.live_wb_draw_color_blue;
        switch (index) {
            case 0:
                colorRes = R.color.live_wb_draw_color_black;
                break;
            case 1:
                colorRes = R.color.live_wb_draw_color_green;
                break;
            case 2:
                colorRes = R.color.live_wb_draw_color_blue;
                break;
            case 3:
                colorRes = R.color.live_wb_draw_color_red;
                break;
            case 4:
                colorRes = R.color.live_wb_draw_color_yellow;
                break;
            default:
                colorRes = R.color.live_wb_draw_color_blue;
                break;
        }
        return colorRes;
    }

    /**
     * Reports a paint-tool click. Index 5 reports "revoked"; unknown indexes report "pencil".
     */
    private void biForClickPaintTools(int tool) {
        String toolType = "pencil";
        switch (tool) {
            case 0:
                toolType = "pencil";
                break;
            case 1:
                toolType = "line";
                break;
            case 2:
                toolType = "square";
                break;
            case 3:
                toolType = "circular";
                break;
            case 4:
                toolType = "txt";
                break;
            case 5:
                toolType = "revoked";
                break;
            default:
                break;
        }
        // Only an exact "portrait" counts as normal; a null orientation reports fullscreen.
        String sceneType = "portrait".equals(mCurrOrientation) ? "normal" : "fullscreen";
        HashMap<String, Object> map = new HashMap<>();
        map.put("groupid", mSubjectId);
        map.put("userid", AccountConfig.getInstance().getUserId());
        map.put("tool_type", toolType);
        map.put("dev_stu", "android");
        map.put("scence_type", sceneType);
        BiReporter.onEvent(getActivity(), "paint_tool", map);
    }

    /**
     * True only when the content area is in the main window and the whiteboard or ppt ware is
     * visible. && binds tighter than ||, so each ware's key check guards its own get().
     */
    private boolean isPptOrWBShowing() {
        return mainWindow.getChildAt(0) != null
                && mainWindow.getChildAt(0).getId() == R.id.content_main
                && (wares.containsKey(WareFragment.Type.white_board.name())
                && wares.get(WareFragment.Type.white_board.name()).getParentView().getVisibility() == View.VISIBLE
                || wares.containsKey(WareFragment.Type.ppt.name())
                && wares.get(WareFragment.Type.ppt.name()).getParentView().getVisibility() == View.VISIBLE);
    }

    private boolean isVrOnBigWindow() {
        // Checked first so the cast and getRelayVideoType() never run on a missing ware.
        if (!wares.containsKey(WareFragment.Type.relay_video.name())) {
            return false;
        }
        return ((RelayVideoFragment) wares.get(WareFragment.Type.relay_video.name())).getRelayVideoType() == 2
                && mainWindow.getChildAt(0) != null
                && mainWindow.getChildAt(0).getId() == R.id.content_main
                && wares.containsKey(WareFragment.Type.relay_video.name())
                && wares.get(WareFragment.Type.relay_video.name()).getParentView().getVisibility() == View.VISIBLE;
    }

    /**
     * Same test as hasContentWareInMainWindow: the first child of the main window is the content
     * area.
     */
    private boolean isCourseOnBigWindow() {
        return mainWindow.getChildAt(0) != null
                && mainWindow.getChildAt(0).getId() == R.id.content_main;
    }

    private boolean hasContentWareInMainWindow() {
        return mainWindow.getChildAt(0) != null
                && mainWindow.getChildAt(0).getId() == R.id.content_main;
    }

    /**
     * Builds the chat input and its controller. Must run before bindTextDrawView, which inserts at
     * index 1 of mInputContainer and needs this view already at index 0.
     */
    private void bindChatView() {
        sendMsgViewV2 = new SendMsgViewV2(getActivity(), true);
        sendMsgViewV2.inject(mLivePresenter);
        sendMsgViewV2.setOnChatListener(new SendMsgViewV2.OnChatListener() {
            @Override
            public void sendMessage(RichText text, int type) {
                // Blacklisted users are muted: the panel and keyboard close, and the message never
                // reaches the chat fragment.
                if (LiveStateManager.getInstance().isInBlacklist(mSubjectId)) {
                    if (sendMsgViewV2 != null) {
                        sendMsgViewV2.hidePanelAndKeyboard();
                    }
                    ToastMaker.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.live_blacklist_muted), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Input is cleared only when the chat fragment accepts the message, so a failed
                // send keeps the text.
                if (mChatFragment != null && mChatFragment.sendMessage(text, type)) {
                    sendMsgViewV2.clearEditContent();
                }
            }

            @Override
            public void sendMessage(EmoticonStickerElement element) {
                if (mChatFragment != null) {
                    mChatFragment.sendMessage(element);
                }
            }
        });
        sendMsgViewV2.setAuthorityListener(new AuthorityListener() {
            @Override
            public boolean isAuthorized() {
                // During a live with chat disallowed, sending is always refused; a logged-out user
                // is also sent to login. Outside a live, login alone is required.
                if (isGroupLive) {
                    if (!mIsChatAllow) {
                        if (!AccountConfig.getInstance().isLogin()) {
                            AccountConfig.getInstance().login(getActivity(), false, null);
                            return false;
                        }
                        return false;
                    }
                } else if (!AccountConfig.getInstance().isLogin()) {
                    AccountConfig.getInstance().login(getActivity(), false, null);
                    return false;
                }
                return true;
            }

            @Override
            public void onRequest(PermissionCallback callback) {
                // Audio recording is refused while the user is on the mic or speaking, so the live
                // audio is not contended.
                if (!LiveStateManager.getInstance().isOnMic() && !LiveStateManager.getInstance().isSpeaking()) {
                    requestPermission(callback, "android.permission.READ_PHONE_STATE",
                            "android.permission.RECORD_AUDIO");
                } else {
                    ToastMaker.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.live_attend_live_send_audio_forbid),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        sendMsgViewV2.setScrollBottomListener(new ScrollBottomListener() {
            @Override
            public void onScrollBottom() {
                if (mChatFragment != null) {
                    mChatFragment.handleScrollBottom();
                }
            }
        });
        sendMsgViewV2.setOnAtListener(new SendMsgViewV2.OnAtListener() {
            @Override
            public void onAt() {
                AtUserService atUserService = ServiceLocator.getInstance().getService(AtUserService.class);
                if (atUserService != null) {
                    // The subject id is narrowed to int for the picker.
                    atUserService.startSelectAtUser(getActivity(), (int) mSubjectId, 10, GroupLiveFragment.this);
                }
            }

            @Override
            public boolean onAuthority() {
                return GroupInfoManager.INSTANCE.hasPermission(Long.valueOf(mSubjectId), 102);
            }
        });
        sendMsgViewV2.setOnInputPanelStateChangeListener(new InputPanelStateListener() {
            @Override
            public void onKeyboardShowing(boolean showing) {
                if (mChatFragment != null) {
                    mChatFragment.onKeyboardShowing(showing);
                }
            }

            @Override
            public void onInputContentPanelShowing(boolean showing) {
                if (mChatFragment != null) {
                    mChatFragment.onInputContentPanelShowing(showing);
                }
            }
        });
        sendMsgControl = new SendMsgControl(sendMsgViewV2, getActivity(), mCategory, mSubjectId, mSubjectDomain);
        sendMsgControl.setCallback(this);
        sendMsgControl.setAddGroupListener(new AddGroupListener() {
            @Override
            public void addGroup(int memberCount) {
                GroupLiveFragment.this.addGroup(memberCount);
            }
        });
        sendMsgControl.setMicListener(new MicListener() {
            @Override
            public void onMic(int userId) {
                GroupLiveFragment.this.onMic(userId);
            }

            @Override
            public void onMicRequest(long userId) {}

            @Override
            public void onMicCancel(long userId) {}
        });
        sendMsgControl.setOnInputHideListener(new SendMsgControl.OnInputHideListener() {
            @Override
            public void onInputHide(boolean hide) {
                updateInputContainer(hide);
            }
        });
        // Group, live and lecture flags must be set before init() and bindView() read them.
        sendMsgControl.setGroupActive(isGroupActive);
        sendMsgControl.setGroupLive(isGroupLive);
        sendMsgControl.setLecture(isLecture());
        sendMsgControl.init();
        sendMsgControl.bindView();
        sendMsgControl.setPresenter(mLivePresenter);
        if (sendMsgControl != null && isGroupActive) {
            sendMsgControl.activate();
        }
        if (sendMsgControl != null) {
            sendMsgControl.refresh();
        }
        // Index 0 keeps the chat input ahead of the whiteboard text editor.
        mInputContainer.addView(sendMsgViewV2, 0);
    }

    /**
     * Skipped when the activity is gone or finishing. Any previous dialog is dismissed first, so
     * only one common dialog is held.
     */
    final void showLiveTipDialog(String title, String content, DialogButtonListener listener) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dismissCommonDialog();
            mCommonDialog = DialogFactory.create(getActivity(), title, content,
                getApplicationContext().getString(R.string.common_known), listener);
        }
    }

    /**
     * The whiteboard text editor is hidden in both branches; showing chat input never shows it.
     */
    private void updateInputContainer(boolean isNeedHideInput) {
        if(isNeedHideInput) {
            sendMsgViewV2.setVisibility(View.GONE);
            drawTextEditView.setVisibility(View.GONE);
        } else {
            sendMsgViewV2.setVisibility(View.VISIBLE);
            drawTextEditView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the send control, whatever the request code.
        sendMsgControl.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Creates the whiteboard text editor. Its watcher enables sending only when the filtered text
     * is non-empty, and draws the filtered text, not the raw input.
     */
    private void bindTextDrawView() {
        drawTextEditView = new DrawTextEditView(getContext());
        textDrawTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String filterText = TextFilter.filter(s.toString());
                drawTextEditView.setSendable(!TextUtils.isEmpty(filterText));
               updateDrawText(filterText);
            }
        };
        drawTextEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME Done key and the send button share one path; returning true consumes
                // Done so the keyboard action goes no further.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkSensitiveWordsForWBText(drawTextEditView.getEditText());
                    return true;
                }
                return false;
            }
        });

        drawTextEditView.setSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSensitiveWordsForWBText(drawTextEditView.getEditText());
            }
        });

        drawTextEditView.setShowingListener(new DrawTextEditView.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean show) {
            }
        });
        // Starts hidden; updateInputContainer never shows it either.
        drawTextEditView.setVisibility(View.GONE);
        // Index 1 requires the chat input to already occupy index 0, or addView throws
        // IndexOutOfBoundsException.
        mInputContainer.addView(drawTextEditView, 1);
    }

    /**
     * Empty text cancels the drawing instead of sending it for checking. Only a passed check
     * finishes the drawing text.
     */
    private void checkSensitiveWordsForWBText(final String wbText) {
        if (TextUtils.isEmpty(wbText)) {
            cancelDraw();
            return;
        }

        // The user id is narrowed to int for the checker; ids above Integer.MAX_VALUE wrap.
        long userId = Long.valueOf(String.valueOf(AccountConfig.getInstance().getUserId()));
        InteractionManager.getInstance().getTextChecker().checkText(
                (int)userId,
                wbText,
                PacketLegality.BussinessType.BUSSINESS_TYPE_WHITE_BOARD_TEXT,
                CallbackWrapper.wrap(new RequestCallback2<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {

                        Logger3.log("checkSensitiveWordsForWBText pass");
                        // Results that arrive after the activity is gone or finishing are dropped.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        finishDrawText();
                    }

                    @Override
                    public void onFail(Integer code, String msg) {

                        Logger3.log("checkSensitiveWordsForWBText failure");
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        // Known codes map to their own toasts; code 1 is the sensitive-word case.
                        // Any other code is shown by number in a generic message.
                        if (code == -200) {
                            ToastMaker.makeText(getApplicationContext(), R.string.live_message_network_warning, Toast.LENGTH_SHORT).show();
                        } else if (code == -10002) {
                            ToastMaker.makeText(getApplicationContext(), R.string.errorCode_10002, Toast.LENGTH_SHORT).show();
                        } else if (code == 1) {
                            ToastMaker.makeText(getApplicationContext(), R.string.live_sensitive_word, Toast.LENGTH_SHORT).show();
                        } else {
                            String tip = getApplicationContext().getString(R.string.cc_core_unknown_scope, code);
                            ToastMaker.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
                        }

                    }
                })
        );
    }

    private void initSecurityView() {
        mSecurityView = (SecurityView) mRootView.findViewById(R.id.securityView);
        mContentSecurityView = (ContentSecurityView) mRootView.findViewById(R.id.content_security_view);
        mContentSecurityView.setTextSize(12.0f);
    }

    /**
     * Null content only hides the notice; the watermark and FLAG_SECURE are left as they were.
     */
    private void setupSecurityView(CopyrightProtectionVo content) {
        if (content != null) {
            mSecurityView.reset();
            // Logged-out users get no watermark, and any running mask is stopped.
            if (AccountConfig.getInstance().isLogin()) {
                int securityViewStatus = 0;
                SecurityView.SecurityStyle config = new SecurityView.SecurityStyle();
                if (content.getCopyrightType() == 0) {
                    securityViewStatus = 1;
                    config.setTextSize(content.getFontSize());
                    config.setAlpha(content.getOpacityRate());
                    config.setTickTime(content.getFreqRate());
                    config.setDuration(content.getSpeedRate());
                } else if (content.getCopyrightType() == 1) {
                    securityViewStatus = 2;
                    config.setTextSize(content.getFontSize());
                    config.setAlpha(content.getOpacityRate());
                }
                mSecurityView.setUp(securityViewStatus, config);
                mSecurityView.setText(UserIdProvider.getInstance().getWatermarkText());
                mSecurityView.show();
            }else {
                mSecurityView.clearBackground();
                mSecurityView.stopScroll();
            }

            // The notice is shown only when it is enabled and a seller name is present. Otherwise
            // it is emptied and hidden.
            if (content.isNoticeOpen() && !TextUtils.isEmpty(content.getSellerName())) {
                String securityContent = getString(R.string.live_content_security, content.getSellerName());
                mContentSecurityView.setVisibility(View.VISIBLE);
                mContentSecurityView.setText(securityContent);
                startRunContentSecurityMask(content.getNoticeInterval());
            } else {
                mContentSecurityView.setText("");
                mContentSecurityView.setVisibility(View.GONE);
            }

            // FLAG_SECURE is only ever set here, never cleared; releaseSecurity clears it.
            if(!isActivityFinished() && content.isScreenRecordDisabled()) {
                Logger3.log("GroupLiveFragment", "onCopyRightNtf --> setFlags -- FLAG_SECURE --> ");
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        } else {
            mContentSecurityView.setText("");
            mContentSecurityView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the scrolling notice after a 300 ms delay, on the main thread because it drives the
     * view. An interval of 0 scrolls without end; a positive interval runs once now and again when
     * the timer fires; a negative interval does nothing.
     */
    private void startRunContentSecurityMask(int noticeInterval) {
        Disposable disposable = io.reactivex.Observable.just("").delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(IoScheduler2.get()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        // 0 scrolls without end, a positive interval scrolls once per interval
                        if (noticeInterval == 0) {
                            mContentSecurityView.runInfinite();
                        } else if (noticeInterval > 0) {
                            mContentSecurityView.runOnce();
                            Disposable disposable = io.reactivex.Observable.timer(noticeInterval, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) throws Exception {
                                            mContentSecurityView.runOnce();
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            stopRunContentSecurityMask();
                                        }
                                    });

                            // Safe only because of the 300 ms delay: by the time this runs, the
                            // group has been created below. If the delay is removed and the stream
                            // runs synchronously, mCompositeDisposable can still be null here.
                            mCompositeDisposable.add(disposable);
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });

        // The group is created after subscribing; the delayed callback relies on it existing by
        // the time it fires.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * Disposes every pending notice timer and hides the notice. clear() leaves the group usable
     * for a later start. Does nothing while the notice view is unbound.
     */
    private void stopRunContentSecurityMask() {
        if (mContentSecurityView != null) {
            if (mCompositeDisposable != null) {
                mCompositeDisposable.clear();
            }
            if (mContentSecurityView.isRunning()) {
                mContentSecurityView.stopScroll();
            }
            mContentSecurityView.setText("");
            mContentSecurityView.setVisibility(View.GONE);
        }
    }

    /**
     * The secure flag is cleared only when an activity is still attached.
     */
    private void releaseSecurity() {
        mSecurityView.reset();
        stopRunContentSecurityMask();
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * The logo is hidden for class groups and shown otherwise.
     */
    private void updateLogoStatus() {
        int visible = isClassGroup() ? View.GONE : View.VISIBLE;
        mLogoView.setVisibility(visible);
    }


    private void initMobileLiveView() {
        livePreviewView = mRootView.findViewById(R.id.live_preview);
        livePreviewView.attach(getActivity());
        livePreviewView.setPreviewParams((int) mSubjectId, getCurrentUserId());
        livePreviewView.setPreviewListener(listener);
        mobileLiveFinishView = mRootView.findViewById(R.id.layer_mobile_live_finish);
        mobileLiveLectureAvatar = mRootView.findViewById(R.id.lectureAvatar);
        mobileLiveLectureTextView = mRootView.findViewById(R.id.lectureTextView);
        recordTipTextView = mRootView.findViewById(R.id.recordTipTextView);
        mobileLiveFinishBtn = mRootView.findViewById(R.id.mobile_live_finish_btn);
        mobileLiveBaseStatisticsPart = mRootView.findViewById(R.id.live_base_statistics);
        mobileLiveTimeDuration = mRootView.findViewById(R.id.live_time_duration);
        mobileLivePeopleCount = mRootView.findViewById(R.id.live_people_count);
        mobileLiveRewardTimesCount = mRootView.findViewById(R.id.reward_time_count);

        mobileLiveTimeLeft = mRootView.findViewById(R.id.live_time_duration_left_tip);
        mobileLiveTimeLeftLayout = mRootView.findViewById(R.id.live_time_duration_left_layout);

        mobileLiveRewardStatisticsPart = mRootView.findViewById(R.id.reward_statistics);
        mobileLiveTotalRewardCount = (TextView) mRootView.findViewById(R.id.reward_count);
        mobileLivePropsCountList = (RecyclerView) mRootView.findViewById(R.id.props_count_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Prop counts are laid out in a single horizontal row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mobileLivePropsCountList.setLayoutManager(layoutManager);

        mobileLiveSeeMoreTip = mRootView.findViewById(R.id.settle_in_tip);
        mobileLiveSeeMoreBtn = mRootView.findViewById(R.id.btn_settle_in);
        mobileLiveSeeMoreBtn.setOnClickListener(this);

        // The finish layer starts hidden. goBack checks its visibility to decide whether to hide
        // it or leave the group.
        mobileLiveFinishView.setVisibility(View.GONE);
        mobileLiveFinishView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the finish layer, so taps cannot reach
                // the live views underneath while it is shown.
                return true;
            }
        });
        mobileLiveFinishBtn.setOnClickListener(this);
    }

	public void updateGroupMuteView(int status) {
		if (mLiveFragmentListener != null) {
			// Mute is enabled only for status 1. Any other value disables it.
			mLiveFragmentListener.setMuteEnabled(1 == status);
		}
	}
	// 更新消息界面中的头部数据
	public void updateGroupTitleInfo() {
		Logger3.log("GroupLiveFragment", "updateGroupActiveInfo");
		GroupVo groupInfoVO = InteractionManager.getInstance().getGroupManager().loadGroupVo(mSubjectId);
		if (null == groupInfoVO) {
			// When the group is not found, only the member count is reset. The previous name and
			// topic are kept and still pushed to the group service.
			mGroupMemberCount = 0;
		} else {
			mGroupMemberCount = groupInfoVO.getMemberCount();//需更新人数
			// An empty name never overwrites the name already held.
			if(!TextUtils.isEmpty(groupInfoVO.getGroupName())) {
				mGroupName = groupInfoVO.getGroupName();
			}
			if (mLiveFragmentListener != null) {
				// Here mute is enabled only when the notify status is -1. updateGroupMuteView
				// enables it only for status 1.
				mLiveFragmentListener.setMuteEnabled(groupInfoVO.getNotifyStatus() == -1);
			}
		}

		// The service can be absent; the header update is then skipped.
		LiveGroupService groupService = (LiveGroupService) ServiceLocator.getInstance().getService(GroupServiceKey.class);
		if (null != groupService) {
			groupService.updateGroupInfo(mSubjectId, mGroupName, mLiveTopicName, mGroupMemberCount);
		}
	}

	private void handleVrVideoOpen() {
		Logger3.log("GroupLiveFragment", "handleVrVideoOpen");
		// The courseware content is put back in the main window first, so the relay video has a
		// place to show.
		if (!hasContentWareInMainWindow()) {
			mContentPresenter.showContent(mContentPresenter.getCurrentContent());
		}
		mLivePresenter.updateWareVisibility(true, WareFragment.Type.relay_video);
		switchOrientation(true);
	}

	private void handleVrVideoClose() {
		mLivePresenter.updateWareVisibility(false, WareFragment.Type.relay_video);
		// Orientation is switched back only when the group is not active. An active group keeps
		// the current orientation.
		if (!isGroupActive) {
			switchOrientation(false);
		}
	}

	private void handleRelayVideoOpen() {
		getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	private void handleRelayVideoClosed() {
		if (isGroupActive) {
			GroupVo groupVo = InteractionManager.getInstance().getGroupManager().getGroupVo(mSubjectId);
			// 自己不在麦序上时，只切换到媒体音量
			if (groupVo != null && (groupVo.getEngine_type() == 1)) {
				if (mMicAndHandUpListFragment != null && !mMicAndHandUpListFragment.isMyselfInMicList()) {
					getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
					return;
				}
			}
			// In all other active-group cases, the app takes voice-call audio focus and switches
			// to communication mode for two-way audio.
			AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
			am.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
			am.setMode(AudioManager.MODE_IN_COMMUNICATION );
		}
	}

	private void manualBack() {
		if (flowCondition()) {
			goBack();
		} else {
			GroupVo vo = InteractionManager.getInstance().getGroupManager().getGroupVo(mSubjectId);
			boolean isSupportLive = vo != null && vo.getGroupType() != 4;
			String contentId = EvaluateManager.getInstance().getContentId();
			Logger3.log("EvaluateTAG", "manualBack-contentId = " + contentId);
			// The default pop-box interval is 15 minutes (1000 * 60 * 15 = 900000 ms). The live
			// settings give it in seconds, so 600 becomes 600000 ms. The 1000L keeps the product
			// in long arithmetic.
			long time = 1000 * 60 * 15;
			ActivityInfo activityInfo = GroupInfoManager.instance.getActivityInfo(mSubjectId);
			if (activityInfo != null && activityInfo.getLiveInfo() != null && activityInfo.getLiveInfo().getSettings() != null){
				time = activityInfo.getLiveInfo().getSettings().getPopBoxTime() * 1000L;
			}
			// When no content id has been recorded, it falls back to the live content of the
			// current activity and stores it, so later back presses reuse the same id.
			if (TextUtils.isEmpty(contentId)) {
				contentId = getCurContentId();
				EvaluateManager.getInstance().setContentId(contentId);
			}
			// The evaluation dialog is offered only when live is enabled, the group type is not 4,
			// a content id exists, no evaluation is already running and the pop-box interval has
			// passed. In every other case the screen just goes back.
			if (GroupInfoManager.instance.isLiveEnabled(mSubjectId) && isSupportLive && !TextUtils.isEmpty(contentId) && !EvaluateManager.getInstance().isEvaluating() && PopBoxUtils.isTimeToPop(time)) {
				// The flag is set before either branch runs, so a repeated back press cannot start
				// a second evaluation even when the service is missing and the screen goes
				// straight back.
				EvaluateManager.getInstance().setEvaluating(true);
				EvaluateService evaluateService = ServiceLocator.getInstance().getService(EvaluateService.class);
				if (evaluateService != null && GroupInfoManager.instance.isLiveEnabled(mSubjectId)) {
					startEvaluateDialog(contentId);
				} else {
					backByEvaluateDialog();
				}
                } else {
				backByEvaluateDialog();
			}
		}
	}

    private void goBack() {
	    dismissCommonDialog();
		// The order sets the priority of a back press: a lecturer with an open session gets the
		// stop-live prompt, then a running preview is stopped, then a visible finish layer is
		// hidden, and only otherwise does the user leave the group.
		if (isLecture() && HJActionSessionStatus.SESSION_OPENED.equals(AccountSessionManager.getInstance().getSessionStatus())) {
			showStopMobileLiveTipDialog();
		} else if (isMobilePreview()) {
			livePreviewView.stopLive();
		} else if (mobileLiveFinishView.getVisibility() == View.VISIBLE) {
			hideMobileLiveFinishView();
		} else {
			leaveLiveGroup();
		}
	}
	private void gotoGroupCard() {
		GroupCardService groupCardService = ServiceLocator.getInstance().getService(GroupCardService.class);
		if (groupCardService != null) {
			groupCardService.showGroupCard(getActivity(), mSubjectId);
		}
	}

	private String getCurrentContentId() {
		// This returns an empty string unless the activity state is 1 and live info is present.
		String contentId = "";
		ActivityInfo info = GroupInfoManager.instance.getActivityInfo(mSubjectId);
		if (info != null && info.getActivityState() == 1 && info.getLiveInfo() != null) {
			contentId = info.getLiveInfo().getContentId();
		}
		Logger3.log("getCurrentContentId", "getCurrentContentId : " + contentId);
		Logger3.log("getCurrentContentId", "getCurrentContentId : " + contentId);
		return contentId;
	}

	private String getCurContentId() {
		// This returns an empty string unless the activity state is 1 and live info is present.
		String contentId = "";
		ActivityInfo info = GroupInfoManager.instance.getActivityInfo(mSubjectId);
		if (info != null && info.getActivityState() == 1 && info.getLiveInfo() != null) {
			contentId = info.getLiveInfo().getContentId();
		}
		return contentId;
	}

	private void recordBoardStatus() {
		// The drawer state and content id are captured here, at call time. The save runs later on
		// the IO scheduler.
		final TGroupBoardHistoryStatusVo status = new TGroupBoardHistoryStatusVo();
		status.setGroupId(String.valueOf(mSubjectId));
		status.setHistoryVideoId(getCurContentId());
		status.setBoardOpen(isDrawerOpened);

		RxSubscriber.bind(io.reactivex.Observable.create(new ObservableOnSubscribe<Object>() {

			@Override
			public void subscribe(ObservableEmitter<Object> rxEmitter) throws Exception {
				LiveStateManager.getInstance().saveBoardStatus(status);
			}
		})
				.subscribeOn(IoScheduler2.get())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Object>() {

					// The save emits nothing, so there is no result to handle.
					@Override
					public void accept(Object o) throws Exception {

					}
				}), getActivity());
	}

	private void restoreMainWindowCourseContent() {
		// A view can have only one parent. If it is already in mainWindow, nothing changes. If it
		// sits elsewhere, that parent is emptied first, which also removes any other children it
		// holds, before it is re-added at full size.
		ViewGroup parent = (ViewGroup) courseContentView.getParent();
		if (parent == null) {
			mainWindow.removeAllViews();
			mainWindow.addView(courseContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else if (parent != mainWindow) {
			parent.removeAllViews();
			mainWindow.removeAllViews();
			mainWindow.addView(courseContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	private void requestPermission(final PermissionCallback callback, String ... permissions) {
		PermissionItem permissionItem = new PermissionItem(permissions);
		// A denial shows the record-deny message and offers a path to the system settings.
		permissionItem.settingText(getApplicationContext().getString(R.string.cc_core_permission_setting_text))
				.needGotoSetting(true)
				.deniedMessage(getApplicationContext().getString(R.string.cc_core_permission_record_deny_message))
				.deniedButton(getApplicationContext().getString(R.string.cc_core_permission_cancel));
		PermissionDispatcher.with(getActivity()).request(permissionItem, new PermissionDispatchCallback() {
			@Override
			public void permissionGranted() {
				callback.permissionGranted();
			}

			@Override
			public void permissionDenied() {
				callback.permissionDenied();
			}
		});
	}

	private void showStopMobileLiveTipDialog() {
	    // The stop prompt is built only while the preview is not living. Choosing item 0 stops the
	    // live.
	    if (!livePreviewView.isLiving()) {
            BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
            builder.setContext(getActivity())
                    .setTitle(getApplicationContext().getString(R.string.live_mobile_live_stop_tip))
                    .setItems(getApplicationContext().getResources().getStringArray(R.array.live_moblie_live_stop_confirm))
                    .setLineHeight(5)
                    .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int i) {
                            if (i == 0) {
                                livePreviewView.stopLive();
                            }
                        }
                    });
            stopMobileLiveTipDialog = builder.build();
            stopMobileLiveTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the field on dismiss means it holds a dialog only while one is on
                    // screen.
                    stopMobileLiveTipDialog = null;
                }
            });
            stopMobileLiveTipDialog.show();
        }
	}

	private void requestRecordInfo() {
		RxSubscriber.bind(io.reactivex.Observable.create(new ObservableOnSubscribe<TGroupRecordInfo>() {
			@Override
			public void subscribe(final ObservableEmitter<TGroupRecordInfo> emitter) throws Exception {
				// The record callback can arrive after the subscription is disposed. Each path
				// checks for that before emitting.
				InteractionManager.getInstance().getRecordManager().requestRecordInfo((int) mSubjectId, new RequestCallback2() {
					@Override
					public void onSuccess(Object o) {
						handleRecordInfo((TGroupRecordInfo) o);
					}

					private void handleRecordInfo(TGroupRecordInfo info) {
						if (!emitter.isDisposed()) {
							emitter.onNext(info);
							emitter.onComplete();
						}
					}

					@Override
					public void onFail(Integer code, String reason) {
						if (!emitter.isDisposed()) {
							// The failure code and reason are carried in an RxException to the
							// error consumer.
							emitter.onError(new RxException(code, reason));
						}
					}
				});
			}
		}).subscribeOn(IoScheduler2.get())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<TGroupRecordInfo>() {
					@Override
					public void accept(TGroupRecordInfo tGroupRecordInfo) throws Exception {
						saveRecordInfo(tGroupRecordInfo);
					}

					private void saveRecordInfo(TGroupRecordInfo tRecordInfo) throws Exception {
						// Success replaces the cached record info on the main thread.
						groupRecordInfo = tRecordInfo;
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						onRecordInfoError(throwable);
					}

					private void onRecordInfoError(Throwable throwable) throws Exception {
						// On failure the cached record info is cleared, so info from an earlier
						// request is never kept after a failed one.
						groupRecordInfo = null;
					}
				}, new Action() {
					@Override
					public void run() throws Exception {

					}
				}), getActivity());
	}

    /**
     * 显示手机直播结束页面
     */
    private void showMobileLiveFinishView() {
        // Logged-out users get no finish view and no display report.
        if (!AccountConfig.getInstance().isLogin()) {
            return;
        }
        biReportEndLiveTipBox(mLastLiveContentId, "display");
        boolean supportGroupRecord = InteractionManager.getInstance().getGroupRecordService()
                .isSupportGroupRecord((int) mSubjectId);
        Logger3.d("GroupLiveFragment", "supportGroupRecord = " + supportGroupRecord);
        String recordTip;
        if (supportGroupRecord) {
            if (groupRecordInfo == null) {
                recordTip = "";
            } else {
                long startTime = groupRecordInfo.getUsableTime().getStartTime();
                long usedTime = groupRecordInfo.getUsableTime().getUsedTime();
                long availableTime = groupRecordInfo.getUsableTime().getAvaliableTime();
                Logger3.d("GroupLiveFragment", "getStartTime = " + groupRecordInfo.getUsableTime().getStartTime());
                Logger3.d("GroupLiveFragment", "getUsedTime = " + groupRecordInfo.getUsableTime().getUsedTime());
                Logger3.d("GroupLiveFragment", "getAvaliableTime = " + groupRecordInfo.getUsableTime().getAvaliableTime());
                Logger3.d("GroupLiveFragment", "getMinTime = " + groupRecordInfo.getSetting().getMinTime());
                Logger3.d("GroupLiveFragment", "getMaxTime = " + groupRecordInfo.getSetting().getMaxTime());
                // Converted to seconds so it can be compared with startTime and the min time
                // setting. Server time is used, so the device clock does not shift the elapsed
                // time.
                long nowSeconds = LiveSessionManager.getInstance().getServerTime() / 1000L;
                // 录制未开始: 用完时长或失败; 已开始: 按本次时长与剩余时长给出提示
                recordTip = groupRecordInfo.getUsableTime().getStartTime() == 0
                        ? usedTime == availableTime
                        ? getApplicationContext()
                        .getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_record_time_more_tip)
                        + getApplicationContext()
                        .getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_record_subtip3)
                        : getApplicationContext()
                        .getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_record_fail_tip)
                        + getApplicationContext()
                        .getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_record_subtip2)
                        : nowSeconds - startTime < groupRecordInfo.getSetting().getMinTime()
                        ? getApplicationContext()
                        .getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_record_time_less_tip)
                        + getApplicationContext()
                        .getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_record_subtip2)
                        : nowSeconds - startTime + usedTime > availableTime
                        ? getApplicationContext()
                        .getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_record_time_more_tip)
                        + getApplicationContext()
                        .getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_record_subtip1)
                        : getApplicationContext()
                        .getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_record_success_tip)
                        + getApplicationContext()
                        .getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_record_subtip1);
            }
        } else {
            recordTip = "";
        }
        mobileLiveFinishView.setVisibility(View.VISIBLE);
        recordTipTextView.setText(recordTip);
        mobileLiveLectureTextView.setText(getApplicationContext()
                .getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_lecture_tip,
                        UserIdProvider.getInstance().getUserName()));
        InteractionManager.getInstance().getUserHeadService().getUserHeadInfo(AccountConfig.getInstance().getUserId(),
                0, true, new RequestCallback2<UserHeadInfoVo>() {
            @Override
            public void onSuccess(UserHeadInfoVo vo) {
                // Avatar loads asynchronously and is skipped once the activity is gone. A failure
                // leaves the avatar view unchanged.
                if (GroupLiveFragment.this.getActivity() != null && !GroupLiveFragment.this.getActivity().isFinishing()) {
                    if (vo != null) {
                        ImageLoaderHolder.getInstance().displayImage(vo.getAvatarUrl(),
                                GroupLiveFragment.this.mobileLiveLectureAvatar,
                                ImageLoaderHolder.getInstance().getAvatarOptions());
                    }
                }
            }

            @Override
            public void onFail(Integer code, String msg) {}
        });
        // Cleared once the tip is built, so a later finish view shows no record tip unless new
        // record info is set first.
        groupRecordInfo = null;
        // Statistics come from the reward service only when feature 8 is enabled and a content id
        // is known. Otherwise the locally held stop-live info fills the base section and the
        // reward section stays hidden.
        if (GroupInfoManager.instance.isFeatureEnabled(Long.valueOf(mSubjectId), 8)
                && !TextUtils.isEmpty(mLastLiveContentId)) {
            requestMobileLiveStatistics(mLastLiveContentId);
        } else {
            mobileLiveBaseStatisticsPart.setVisibility(View.VISIBLE);
            mobileLiveRewardStatisticsPart.setVisibility(View.GONE);
            int liveTime = 0;
            int liveNum = 0;
            int flowerCount = 0;
            int totalTime = 0;
            int leftTime = 0;
            // With no extra info every value stays 0. A zero totalTime keeps the time-left row
            // hidden.
            if (mTGroupStopLiveExtraInfo != null) {
                liveTime = mTGroupStopLiveExtraInfo.getLiveTime();
                liveNum = mTGroupStopLiveExtraInfo.getLiveNum();
                flowerCount = mTGroupStopLiveExtraInfo.getLiveFlower();
                // Total quota is the monthly allowance plus the whole package, in seconds like the
                // other times.
                totalTime = mTGroupStopLiveExtraInfo.getLiveTimeMonthly()
                        + mTGroupStopLiveExtraInfo.getLiveTimePackageTotal();
                int liveTimePackageLeft = mTGroupStopLiveExtraInfo.getLiveTimePackageLeft();
                int liveTimeMonthlyUsed = mTGroupStopLiveExtraInfo.getLiveTimeMonthlyUsed();
                int liveTimeMonthly = mTGroupStopLiveExtraInfo.getLiveTimeMonthly();
                // If this month's usage already exceeds the monthly quota, only the package
                // balance is left. Otherwise the unused monthly part is added to it. Example:
                // monthly 3600, used 1200, package left 1800 gives 4200. With used 4000, the
                // result is just 1800.
                leftTime = liveTimeMonthlyUsed > liveTimeMonthly ? liveTimePackageLeft
                        : liveTimeMonthly + liveTimePackageLeft - liveTimeMonthlyUsed;
            }
            updateLiveData(liveTime, liveNum, flowerCount, totalTime, leftTime);
        }
        // Both see-more views are hidden until isSeller answers. The tag then records whether the
        // user is settled in (true) or not (false). A failed request is handled the same as not
        // settled in.
        if (GroupInfoManager.instance.isFeatureEnabled(Long.valueOf(mSubjectId), 7)) {
            mobileLiveSeeMoreTip.setVisibility(View.GONE);
            mobileLiveSeeMoreBtn.setVisibility(View.GONE);
            InteractionManager.getInstance().getPersonService().isSeller(getCurrentUserId(),
                    CallbackWrapper.wrap(new RequestCallback2<IsSellerResVo>() {
                @Override
                public void onSuccess(IsSellerResVo vo) {
                    // Async result: views are touched only while the hosting activity is still
                    // alive.
                    if (GroupLiveFragment.this.getActivity() != null
                            && !GroupLiveFragment.this.getActivity().isFinishing()) {
                        if (vo != null && vo.isSettledIn()) {
                            GroupLiveFragment.this.mobileLiveSeeMoreBtn.setVisibility(View.VISIBLE);
                            GroupLiveFragment.this.mobileLiveSeeMoreBtn.setText(com.quavivik.ralnotor.live.R.string.live_see_live_detail_data);
                            GroupLiveFragment.this.mobileLiveSeeMoreBtn.setTag(Boolean.valueOf(true));
                        } else {
                            GroupLiveFragment.this.mobileLiveSeeMoreBtn.setVisibility(View.VISIBLE);
                            GroupLiveFragment.this.mobileLiveSeeMoreBtn.setText(com.quavivik.ralnotor.live.R.string.live_settle_in_now);
                            GroupLiveFragment.this.mobileLiveSeeMoreTip.setVisibility(View.VISIBLE);
                            GroupLiveFragment.this.mobileLiveSeeMoreBtn.setTag(Boolean.valueOf(false));
                        }
                    }
                }

                @Override
                public void onFail(Integer code, String msg) {
                    if (GroupLiveFragment.this.getActivity() != null
                            && !GroupLiveFragment.this.getActivity().isFinishing()) {
                        GroupLiveFragment.this.mobileLiveSeeMoreBtn.setVisibility(View.VISIBLE);
                        GroupLiveFragment.this.mobileLiveSeeMoreBtn.setText(com.quavivik.ralnotor.live.R.string.live_settle_in_now);
                        GroupLiveFragment.this.mobileLiveSeeMoreTip.setVisibility(View.VISIBLE);
                        GroupLiveFragment.this.mobileLiveSeeMoreBtn.setTag(Boolean.valueOf(false));
                    }
                }
            }));
        } else {
            mobileLiveSeeMoreTip.setVisibility(View.GONE);
            mobileLiveSeeMoreBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing without a content id. The statistics path is appended to the configured web
     * base URL, and the finish page is closed after opening it.
     */
    private void goLiveDataDetailPage() {
        if (!TextUtils.isEmpty(mLastLiveContentId)) {
            String url = AppConfig.getInstance().getString("ct_web_browser_url_v6")
                    + String.format("m/statistics/live/%s", mLastLiveContentId);
            WebRouter.getInstance().openWebPage(getActivity(), "", url, false);
            hideMobileLiveFinishView();
        }
    }

    private void goTeacherSettleInGuide() {
        String url = AppConfig.getInstance().getString("ct_web_browser_url_v6") + "m/biz/verify/";
        WebRouter.getInstance().openWebPage(getActivity(), "", url, false);
        hideMobileLiveFinishView();
    }

    private void requestMobileLiveStatistics(String contentId) {
        if (TextUtils.isEmpty(contentId)) {
            return;
        }
        // The token is left empty when not logged in, and the request is still sent.
        String accessToken = AccountConfig.getInstance().isLogin() ? UserIdProvider.getInstance().getAccessToken() : "";
        InteractionManager.getInstance().getRewardService().getVideoRewardInfo(accessToken, contentId,
                CallbackWrapper.wrap(new RequestCallback2<VideoRewordInfoVo>() {
            @Override
            public void onSuccess(VideoRewordInfoVo vo) {
                if (GroupLiveFragment.this.getActivity() != null && !GroupLiveFragment.this.getActivity().isFinishing()) {
                    GroupLiveFragment.this.updateMobileLiveStatisticView(vo);
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                if (GroupLiveFragment.this.getActivity() != null && !GroupLiveFragment.this.getActivity().isFinishing()) {
                    GroupLiveFragment.this.updateMobileLiveStatisticView(null);
                }
            }
        }));
    }

    /**
     * Fills the statistic sections from the reward service result. A null vo means the request
     * failed.
     */
    private void updateMobileLiveStatisticView(VideoRewordInfoVo vo) {
        if (vo != null) {
            mobileLiveBaseStatisticsPart.setVisibility(View.VISIBLE);
            int liveTime = 0;
            int liveNum = 0;
            int flowerCount = 0;
            int totalTime = 0;
            int leftTime = 0;
            if (mTGroupStopLiveExtraInfo != null) {
                liveTime = mTGroupStopLiveExtraInfo.getLiveTime();
                liveNum = mTGroupStopLiveExtraInfo.getLiveNum();
                flowerCount = mTGroupStopLiveExtraInfo.getLiveFlower();
                totalTime = mTGroupStopLiveExtraInfo.getLiveTimeMonthly()
                        + mTGroupStopLiveExtraInfo.getLiveTimePackageTotal();
                int liveTimePackageLeft = mTGroupStopLiveExtraInfo.getLiveTimePackageLeft();
                int liveTimeMonthlyUsed = mTGroupStopLiveExtraInfo.getLiveTimeMonthlyUsed();
                int liveTimeMonthly = mTGroupStopLiveExtraInfo.getLiveTimeMonthly();
                leftTime = liveTimeMonthlyUsed > liveTimeMonthly ? liveTimePackageLeft
                        : liveTimeMonthly + liveTimePackageLeft - liveTimeMonthlyUsed;
            }
            // The rewarded count shown is the local flower count plus the server's reward count.
            // In the fallback path it is flowers only.
            updateLiveData(liveTime, liveNum, flowerCount + vo.getRewardCnt(), totalTime, leftTime);
            // The reward section appears when there are flowers or at least one prop. The flowers
            // come from the stop-live extra info, not from the server response.
            boolean hasFlower = mTGroupStopLiveExtraInfo != null && mTGroupStopLiveExtraInfo.getLiveFlower() > 0;
            boolean hasProps = vo.getProps() != null && vo.getProps().size() > 0;
            if (!hasFlower && !hasProps) {
                mobileLiveRewardStatisticsPart.setVisibility(View.GONE);
            } else {
                mobileLiveRewardStatisticsPart.setVisibility(View.VISIBLE);
                String rewardCount = getApplicationContext()
                        .getString(com.quavivik.ralnotor.live.R.string.live_reward_money_count_format,
                        NumberFormatter.formatMoney(vo.getRevenue()));
                mobileLiveTotalRewardCount.setText(rewardCount);
                List<PropsStatisticsVo> list = new ArrayList<>();
                if (hasFlower) {
                    // 鲜花作为一项道具统计显示在最前
                    PropsStatisticsVo flowerProps = new PropsStatisticsVo();
                    flowerProps.setPropCnt(mTGroupStopLiveExtraInfo.getLiveFlower());
                    // The logo is a drawable resource reference, so the flower entry can sit in
                    // the same adapter list as the server props.
                    flowerProps.setPropLogo("drawable://" + com.quavivik.ralnotor.live.R.drawable.live_flower_mini);
                    list.add(flowerProps);
                }
                if (hasProps) {
                    list.addAll(vo.getProps());
                }
                PropsStatisticsAdapter adapter = new PropsStatisticsAdapter(getActivity(), list);
                mobileLivePropsCountList.setAdapter(adapter);
            }
        } else {
            // A failed request (null vo) hides both statistic sections. The fallback path in
            // showMobileLiveFinishView always shows the base section instead.
            mobileLiveBaseStatisticsPart.setVisibility(View.GONE);
            mobileLiveRewardStatisticsPart.setVisibility(View.GONE);
        }
    }

    /**
     * All times are in seconds. The time-left row is shown only when a quota exists and at most
     * 14400 s remain.
     */
    private void updateLiveData(int liveTime, int liveNum, int flowerCount, int totalTime, int leftTime) {
        mobileLiveTimeDuration.setText(TimeFormatter.formatDuration(liveTime));
        mobileLivePeopleCount.setText(NumberFormatter.formatCount(getApplicationContext(), liveNum));
        mobileLiveRewardTimesCount.setText(NumberFormatter.formatCount(getApplicationContext(), flowerCount));
        // 剩余时长不超过4小时(秒)时提示
        if (totalTime > 0 && leftTime <= 14400) {
            mobileLiveTimeLeftLayout.setVisibility(View.VISIBLE);
            String leftText = leftTime / 60 % 60 != 0
                    ? getActivity().getResources()
                    .getString(com.quavivik.ralnotor.live.R.string.live_finsh_minute_time,
                    Integer.valueOf(leftTime / 60 / 60), Integer.valueOf(leftTime / 60 % 60))
                    : getActivity().getResources()
                    .getString(com.quavivik.ralnotor.live.R.string.live_finsh_hour_time,
                    Integer.valueOf(leftTime / 60 / 60));
            String totalText = totalTime / 60 % 60 != 0
                    ? getActivity().getResources()
                    .getString(com.quavivik.ralnotor.live.R.string.live_finsh_minute_time,
                    Integer.valueOf(totalTime / 60 / 60), Integer.valueOf(totalTime / 60 % 60))
                    : getActivity().getResources()
                    .getString(com.quavivik.ralnotor.live.R.string.live_finsh_hour_time,
                    Integer.valueOf(totalTime / 60 / 60));
            String addTimeTip = getActivity().getResources()
                    .getString(com.quavivik.ralnotor.live.R.string.live_finish_add_time_tip);
            String timeTip = getActivity().getResources()
                    .getString(com.quavivik.ralnotor.live.R.string.live_finish_time_tip, totalText, leftText) + addTimeTip;
            // indexOf returns the first match. The span covers the appended tip only as long as
            // the formatted part before it does not contain the same text.
            int indexOf = timeTip.indexOf(addTimeTip);
            SpannableString spannable = new SpannableString(timeTip);
            // The appended add-time text is the only clickable part. It is app blue without
            // underline and opens the purchase page in a browser, then closes the finish page.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    paint.setColor(GroupLiveFragment.this.getActivity().getResources()
                            .getColor(com.quavivik.ralnotor.live.R.color.cc_blue_app));
                    paint.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                    String url = AppConfig.getInstance().getString("ct_web_browser_url_v6") + "biz/product?functionId=30";
                    WebRouter.getInstance().openWebBrowser(GroupLiveFragment.this.getActivity(), "", url);
                    GroupLiveFragment.this.hideMobileLiveFinishView();
                }
            }, indexOf, addTimeTip.length() + indexOf, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the ClickableSpan is drawn but never receives clicks.
            mobileLiveTimeLeft.setMovementMethod(LinkMovementMethod.getInstance());
            mobileLiveTimeLeft.setText(spannable);
        } else {
            mobileLiveTimeLeftLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The time-left row is hidden as well, so a later finish view does not keep a stale row if the
     * quota check fails.
     */
    private void hideMobileLiveFinishView() {
        mobileLiveFinishView.setVisibility(View.GONE);
        mobileLiveTimeLeftLayout.setVisibility(View.GONE);
    }

    /**
     * The control view is made visible before switching, so a hidden layer can be shown. This is a
     * no-op until the control fragment has a view.
     */
    private void switchControlLayer(int layer) {
        if (mControlFragment != null && mControlFragment.getView() != null) {
            mControlFragment.getView().setVisibility(View.VISIBLE);
            mControlFragment.switchLayer(layer, getRequestedOrientation());
        }
    }

    private void handleUserHeadIconClick(int userId, int position) {
        // Rapid repeated taps are dropped.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        // While live, the lecturer gets the lecture card with this user's mic and video state. The
        // state defaults to 0/false when the mic list fragment does not exist.
        if (isLecture() && isGroupLive) {
            int userStatus = 0;
            boolean invitedVideo = false;
            boolean inInvitedMicList = false;
            if (mMicAndHandUpListFragment != null) {
                userStatus = mMicAndHandUpListFragment.getUserStatus(userId);
                invitedVideo = mMicAndHandUpListFragment.isInvitedVideo(userId);
                inInvitedMicList = mMicAndHandUpListFragment.isInInvitedMicList(userId);
            }
            LiveUserCardService userCardService = ServiceLocator.getInstance().getService(LiveUserCardService.class);
            if (userCardService != null) {
                userCardService.showLectureUserCard(getActivity(), mSubjectId, userId, mVideoPresenter.getVideoState(),
                        userStatus, invitedVideo, inInvitedMicList);
            }
        } else if (GroupInfoManager.instance.isFeatureEnabled(Long.valueOf(mSubjectId), 2)
                || LiveRoleManager.instance.isManager(mSubjectId, userId)) {
            if (NetworkUtil.isConnected(getApplicationContext())) {
                UserInfoVo vo = InteractionManager.getInstance().getUserService().getUserInfoFromCache(userId);
                if (vo != null) {
                    boolean notLecturer = true;
                    ActivityInfo info = GroupInfoManager.instance.getActivityInfo(Long.valueOf(mSubjectId));
                    // notLecturer is false only when the tapped user is the current activity's
                    // lecturer.
                    if (info != null && info.getLecturer().getUserId() == vo.getUserId()) {
                        notLecturer = false;
                    }
                    LiveUserInfoService userInfoService = ServiceLocator.getInstance().getService(LiveUserInfoService.class);
                    if (userInfoService != null) {
                        userInfoService.showUserInfo(getActivity(), vo.getUserId(), (int) mSubjectId, false,
                                isGroupActive ? 1 : 4, notLecturer);
                    }
                }
            } else {
                ToastMaker.makeText(getApplicationContext(),
                        (CharSequence) getApplicationContext()
                        .getString(com.quavivik.ralnotor.live.R.string.live_load_net_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean isLecture() {
        return isLecture(AccountConfig.getInstance().getUserId());
    }

    /**
     * True only when the group is active, the activity state is 1 and the lecturer has a positive
     * id equal to userId.
     */
    private boolean isLecture(int userId) {
        if (!isGroupActive) {
            return false;
        }
        Integer lectureUserId = null;
        ActivityInfo info = GroupInfoManager.instance.getActivityInfo(Long.valueOf(mSubjectId));
        if (info != null && info.getActivityState() == 1 && info.getLecturer() != null
                && info.getLecturer().getUserId() > 0) {
            lectureUserId = info.getLecturer().getUserId();
        }
        return lectureUserId != null && lectureUserId.intValue() != 0 && lectureUserId.intValue() == userId;
    }

    /**
     * Same conditions as isLecture apart from the user match: active state and a lecturer with a
     * positive id.
     */
    private boolean isLive() {
        ActivityInfo info = GroupInfoManager.instance.getActivityInfo(Long.valueOf(mSubjectId));
        return info != null && info.getActivityState() == 1 && info.getLecturer() != null
                && info.getLecturer().getUserId() > 0;
    }

    /**
     * False when no activity info is cached for this subject.
     */
    private boolean isActive() {
        ActivityInfo info = GroupInfoManager.instance.getActivityInfo(Long.valueOf(mSubjectId));
        return info != null ? info.getActivityState() == 1 : false;
    }

    @Deprecated
    private Integer getLectureUserId() {
        ActivityInfo info = GroupInfoManager.instance.getActivityInfo(Long.valueOf(mSubjectId));
        return info != null && info.getActivityState() == 1 && info.getLecturer() != null
                && info.getLecturer().getUserId() > 0 ? Integer.valueOf(info.getLecturer().getUserId()) : null;
    }

    private boolean isMobilePreview() {
        return livePreviewView.isPreviewing();
    }

    private void showTip4GDialog(final DialogButtonListener listener) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The dialog is needed only while a live is running and the device is off Wi-Fi.
            // Otherwise the caller continues at once, as if the user had agreed. If the activity
            // is gone or finishing, the listener is not called at all.
            boolean showTipDialog = LiveStateManager.getInstance().isLiveStarted() && !NetworkUtil.isWifi(getApplicationContext());
            if (!showTipDialog) {
                listener.onPositive();
                return;
            }
            // 判断是否上课
            ActivityInfo activityInfo = GroupInfoManager.INSTANCE.getActivityInfo(mSubjectId);
            // Stays 0 unless the activity info has state 1 and a lecturer with a positive user id.
            // So the stop-live wording is offered only when that lecturer is the current user.
            int lecturerId = 0;
            if (activityInfo != null && activityInfo.getActivityState() == 1 && activityInfo.getLecturer() != null && activityInfo.getLecturer().getUserId() > 0) {
                lecturerId = activityInfo.getLecturer().getUserId();
            }
            String positiveText = getApplicationContext().getString(R.string.live_not_wifi_go_on_live);
            String negativeText;
            if (lecturerId == getCurrentUserId()) {
                negativeText = getApplicationContext().getString(R.string.live_not_wifi_stop_live);
            } else {
                negativeText = getApplicationContext().getString(R.string.live_not_wifi_exit_live);
            }
            Logger3.d("DDTAG", "negativeText = " + negativeText);
            // Dismiss any earlier dialog before the field is overwritten, so that only the latest
            // dialog is kept and can be hidden later.
            hideTip4GDialog();
            tip4GDialog = DialogFactory.createDialog(getActivity(), getApplicationContext().getString(R.string.live_not_wifi_tip), positiveText, negativeText, new DialogButtonListener() {
                @Override
                public void onPositive() {
                    LiveStateManager.getInstance().setAllow4GLive(false);
                    listener.onPositive();
                }

                @Override
                public void onNegative() {
                    listener.onNegative();
                }
            });
        }
    }

    private void hideTip4GDialog() {
        if (tip4GDialog != null && tip4GDialog.isShowing()) {
            tip4GDialog.dismiss();
        }
    }

    @Override
    public boolean isMobileLivePreview() {
        // A lecturer counts as previewing even when isMobilePreview() is false.
        return isMobilePreview() || isLecture();
    }

    /**
     * 道具
     */
    final void showPropsPanel() {
        biReportRewardEntranceClick();
        Context context = getApplicationContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastMaker.show(context, context.getString(R.string.live_load_net_error));
            return;
        }
        if (isOnRequestPropsList) { // 防止重复加载弹版
            return;
        }
        isOnRequestPropsList = true;
        // The flag is cleared only inside the callbacks, after the activity check. While a request
        // is outstanding, further taps return early.
        InteractionManager.getInstance().getPropsManager().requestPropsList(new RequestCallback2<List<PropsVo>>() {
            @Override
            public void onSuccess(List<PropsVo> propsVoList) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                try {
                    isOnRequestPropsList = false;
                    // An empty or missing list still opens the dialog, with null contents, and
                    // shows a failure toast. A failed request does the same.
                    if (propsVoList != null && propsVoList.size() > 0) {
                        showPropsListDialog(propsVoList);
                    } else {
                        showPropsListDialog(null);
                        ToastMaker.show(getApplicationContext(), getApplicationContext().getString(R.string.live_reward_get_list_fail));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                try {
                    isOnRequestPropsList = false;
                    showPropsListDialog(null);
                    ToastMaker.show(getApplicationContext(), getApplicationContext().getString(R.string.live_reward_get_list_fail));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The dialog is built once and reused; later calls only swap the list and orientation. If it
     * is already showing, it is dismissed and shown again so the new contents and orientation take
     * effect. The keyboard and input panel are hidden first so they do not cover it.
     */
    private void showPropsListDialog(List<PropsVo> propsVoList) {
        sendMsgViewV2.hidePanelAndKeyboard();
        if (mPropsListDialog == null) {
            // The subject id is narrowed to int here; ids beyond the int range would wrap.
            mPropsListDialog = new PropsListDialog(getActivity(), propsVoList, isPortraitOrientation(), (int) mSubjectId);
            mPropsListDialog.setAddGroupListener(mOnAddGroupListener);
            mPropsListDialog.setCallback(mPropsListDialogCallBack);
            mPropsListDialog.setOnDismissListener(mPropsListDialogDismissListener);
        } else {
            mPropsListDialog.setPropsList(propsVoList);
            mPropsListDialog.setPortrait(isPortraitOrientation());
        }
        if (mPropsListDialog.isShowing()) {
            mPropsListDialog.dismiss();
        }
        showOrHideHandOrMicView(false);
        mPropsListDialog.show();
    }

    private void hidePropsListDialog() {
        if (mPropsListDialog != null) {
            mPropsListDialog.dismiss();
        }
    }

    private void openH5Pay(PropsVo propsVo) {
        int propId = propsVo.getPropsId();
        // Builds the pay page from the configured base URL. With content id "abc" and prop id 7,
        // the appended part is "app/pay/?videoId=abc&propsId=7". The base must end with a path
        // separator, since none is added.
        String h5PayUrl = AppConfig.getInstance().getString("ct_web_browser_url_v6")
            + String.format("app/pay/?videoId=%s&propsId=%d", getCurrentContentId(), propId);
        FragmentActivity activity = getActivity();
        X5WebBrowserOptions.X5WebBrowserOptionsBuilder optionsBuilder = new X5WebBrowserOptions.X5WebBrowserOptionsBuilder()
            .setActionBarOptions(ActionBarConfig.getInstance().getActionBarOptions(getApplicationContext()))
            .setIsShareDefaultMenu(false).setIsShowActionBar(false).setIsShowLoadingProgressBar(false)
            .setIsTransparent(true).setSupportLongPress(true).setRequestedOrientation(2);
        BrowserLauncher.getInstance().open(activity, h5PayUrl, new BrowserCallback(), optionsBuilder, null);
        // The props dialog must already exist here, because it is dismissed without a null check.
        mPropsListDialog.dismiss();
    }

    /**
     * The props dialog is dismissed after both success and failure, but only while the activity is
     * still alive.
     */
    private void openPaySDK(String couponId, String productId) {
        InteractionManager.getInstance().getPropsManager().requestPayOrder(UserIdProvider.getInstance().getUserId(), productId, couponId, new RequestCallback2<PayOrderParamVo>() {
            @Override
            public void onSuccess(PayOrderParamVo payOrderParamVo) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                PaymentManager.getInstance().pay(getActivity(), payOrderParamVo);
                mPropsListDialog.dismiss();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ToastMaker.show(getActivity(), ErrorCodeHelper.getErrorMessage(getApplicationContext(), errorCode));
                mPropsListDialog.dismiss();
            }
        });

    }

    private boolean isPortraitOrientation() {
        // Only a requested orientation of 1 counts as portrait; any other value is treated as not
        // portrait.
        return getRequestedOrientation() == 1;
    }

    private boolean isClassGroup() {
        GroupVo groupVo = InteractionManager.getInstance().getGroupManager().getGroup(mSubjectId);
        if (groupVo != null) {
            // A group that the group manager does not return counts as not a class group.
            return groupVo.getGroupType() == 4;
        }
        return false;
    }

    private void backToHome() {
        LiveNavigator navigator = ServiceLocator.getInstance().getService(LiveNavigator.class);
        if (navigator != null) {
            navigator.navigate(getActivity(), -1, true);
        }
        // The activity is finished even when no navigator is registered, so getActivity() must not
        // be null here.
        getActivity().finish();
    }

    final void biReportMobileLiveEntrance() {
        HashMap<String, Object> extendInitBI = new HashMap<>();
        extendInitBI.put("groupid", mSubjectId);
        extendInitBI.put("userid", AccountConfig.getInstance().getUserId());
        BiReporter.report(getActivity(), "mobile_broadcast", extendInitBI);
    }

    private void biReportMobileLiveStart() {
        HashMap<String, Object> extendInitBI = new HashMap<>();
        extendInitBI.put("groupid", mSubjectId);
        extendInitBI.put("userid", AccountConfig.getInstance().getUserId());
        // Server time in milliseconds becomes whole seconds; 90500 ms is reported as 90.
        extendInitBI.put("time", LiveSessionManager.getInstance().getServerTime() / 1000);
        BiReporter.report(getActivity(), "start_broadcast", extendInitBI);
    }

    private void biReportMobileLiveEnd() {
        HashMap<String, Object> extendInitBI = new HashMap<>();
        extendInitBI.put("groupid", mSubjectId);
        extendInitBI.put("userid", AccountConfig.getInstance().getUserId());
        extendInitBI.put("time", LiveSessionManager.getInstance().getServerTime() / 1000);
        BiReporter.report(getActivity(), "end_broadcast", extendInitBI);
    }

    private void biReportRewardEntranceClick() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userid", AccountConfig.getInstance().getUserId());
        map.put("dev_type", "android");
        map.put("groupid", mSubjectId);
        map.put("programid", getCurrentContentId());
        BiReporter.report(getActivity(), "Reward_Entrance_Click", map);
    }

    private void biReportRewardPropClick(int propId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userid", AccountConfig.getInstance().getUserId());
        map.put("dev_type", "android");
        map.put("groupid", mSubjectId);
        map.put("programid", getCurrentContentId());
        map.put("propsid", propId);
        BiReporter.report(getActivity(), "Reward_Prop_Click", map);
    }

    private void biReportEndLiveTipBox(String programId, String action) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userid", AccountConfig.getInstance().getUserId());
        map.put("dev_type", "android");
        map.put("groupid", mSubjectId);
        map.put("programid", programId);
        map.put("action", action);
        BiReporter.report(getActivity(), "Endlive_NewTipBox", map);
    }

    private void biReportMediaRefreshClick() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userid", AccountConfig.getInstance().getUserId());
        map.put("source", "android");
        BiReporter.report(getActivity(), "live_refresh_click", map);
    }

    private void biReportMediaRefreshResult(boolean isSuccess) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userid", AccountConfig.getInstance().getUserId());
        map.put("source", "android");
        // The result is sent as 1 for success and 0 for failure.
        map.put("result", isSuccess ? 1 : 0);
        BiReporter.report(getActivity(), "live_refresh_result", map);
    }

    /**
     * Delivered on the main thread. Events with null data are dropped before any tracking. Code 1
     * opens the widget, 2 ends it, 3 broadcasts data to it and 4 reports a user leaving.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWidgetEvent(WidgetEvent event) {
        Logger3.i("GroupLiveFragment", "onWidgetEvent");
        if (event.getData() == null) {
            return;
        }
        switch (event.getCode()) {
            case 1:
                Logger3.i("GroupLiveFragment", "onWidgetEvent open");
                String widgetOpenEventName = "check_widget_open_request";
                String widgetOpenKey = "noneOpenWidgetKey";
                if (event.getType() == WidgetEvent.TYPE.OPEN_NOTIFY) {
                    widgetOpenEventName = "check_widget_open_notify";
                }
                // Data of another type still produces a tracking event, which carries the
                // placeholder key. The presenter is told about the widget even when the fragment
                // is null. The common info must not be null.
                if (event.getData() instanceof WidgetFullObject) {
                    WidgetFullObject widgetFullObject = (WidgetFullObject) event.getData();
                    if (mWidgetFragment != null) {
                        mWidgetFragment.openWidget(widgetFullObject);
                    }
                    widgetOpenKey = widgetFullObject.getWidgetCommonInfo().getWidgetKey();
                    mWidgetPresenter.openWidget(widgetOpenKey, mWidgetFragment);
                }
                EventTracker.getInstance().event(getApplicationContext(), widgetOpenEventName)
                    .param("widget_key", widgetOpenKey)
                    .track();
                break;
            case 2:
                Logger3.i("GroupLiveFragment", "onWidgetEvent end");
                String widgetCloseEventName = "check_widget_close_notify";
                String widgetCloseKey = "noneEndWidgetKey";
                if (event.getType() == WidgetEvent.TYPE.CLOSE_CALLBACK) {
                    widgetCloseEventName = "check_widget_close_callback";
                }
                if (event.getData() instanceof WidgetCommonInfo) {
                    WidgetCommonInfo widgetCommonInfo = (WidgetCommonInfo) event.getData();
                    if (mWidgetFragment != null) {
                        mWidgetFragment.endWidget(widgetCommonInfo);
                    }
                    widgetCloseKey = widgetCommonInfo.getWidgetKey();
                    mWidgetPresenter.endWidget(widgetCloseKey);
                    // The listener hears that the widget is hidden only when the close event
                    // carried WidgetCommonInfo.
                    if (mLiveFragmentListener != null) {
                        mLiveFragmentListener.onWidgetVisibilityChanged(false);
                    }
                }
                EventTracker.getInstance().event(getApplicationContext(), widgetCloseEventName)
                    .param("widget_key", widgetCloseKey)
                    .track();
                break;
            case 3:
                Logger3.i("GroupLiveFragment", "onWidgetEvent data broadcast");
                if (event.getData() instanceof WidgetBroadcastData) {
                    WidgetBroadcastData widgetBroadcastData = (WidgetBroadcastData) event.getData();
                    if (mWidgetFragment != null) {
                        mWidgetFragment.sendDataBroadcast(widgetBroadcastData);
                    }
                }
                break;
            case 4:
                Logger3.i("GroupLiveFragment", "onWidgetEvent user leave");
                if (event.getData() instanceof WidgetUserLeaveVo) {
                    WidgetUserLeaveVo widgetUserLeaveVo = (WidgetUserLeaveVo) event.getData();
                    if (mWidgetFragment != null) {
                        mWidgetFragment.userLeave(widgetUserLeaveVo);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartRatingDialog() {
        // A user who is not logged in is sent to login and no dialog opens. The rating has to be
        // started again afterwards.
        if (!AccountConfig.getInstance().isLogin()) {
            AccountConfig.getInstance().login(getActivity(), false, null);
        } else {
            // A content id cached in RatingManager wins over the current one. When none is cached,
            // the current id is cached so later calls reuse it. If both are empty, no dialog is
            // shown.
            String contentId = EvaluateManager.getInstance().getContentId();
            if (TextUtils.isEmpty(contentId)) {
                contentId = getCurContentId();
                EvaluateManager.getInstance().setContentId(contentId);
            }
            if (!TextUtils.isEmpty(contentId)) {
                startEvaluateDialog(contentId);
            }
        }
    }

    @Override
    public boolean isSameProgram() {
        return mIsSameProgram;
    }

    /**
     * The live and content presenters are attached before the views, data and child fragments are
     * set up; the video and widget presenters are attached only afterwards. mInputContainer must
     * be set by the time the layout listener is added.
     */
    private void init() {
        mLivePresenter = new LivePresenter(getActivity());
        mContentPresenter = new ContentPresenter();
        mLivePresenter.attach(this);
        mContentPresenter.attach(this);

        initView();
        initData();
        initFragment();

        mVideoPresenter = new VideoPresenter();
        mVideoPresenter.attach(this);

        mWidgetPresenter = new WidgetPresenter();
        mWidgetPresenter.attach(this);

        bindChatView();

        bindTextDrawView();

        // Keeps the chat view's bottom edge tied to the top of the input area. The chat view's
        // height changes by the same amount the container's top moves. If the top rises from 1400
        // to 900 px as the keyboard opens, the chat view gets 500 px shorter, and it grows back by
        // 500 when the top returns. A change of the bottom alone passes the check but adds 0. The
        // cast assumes the chat view sits in a RelativeLayout.
        mInputContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
                if (t != oldt || b != oldb) {
                    if (mChatView != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mChatView.getLayoutParams();
                        layoutParams.height = layoutParams.height + t - oldt;
                        mChatView.setLayoutParams(layoutParams);
                        // Only jumps of at least 220 dp count as the keyboard or panel opening or
                        // closing. Smaller shifts resize the chat view but leave the mic area and
                        // mIsKeyBoardVisible as they were. In landscape the visibility is never
                        // switched here.
                        int minKeyoardAndPanelHeight = DensityUtils.dpToPx(getApplicationContext(), 220);
                        if (!isLandScape(getRequestedOrientation())) {
                            // 输入区高度变化超过键盘/面板高度时，切换上麦区域的显示
                            if (t > oldt) {
                                if (t - oldt >= minKeyoardAndPanelHeight) {
                                    mMicAndHandUpFragmentParentView.setVisibility(View.VISIBLE);
                                    mIsKeyBoardVisible = false;
                                    Log.d("CC_FIX", "mMicAndHandUpFragmentParentView VISIBLE");
                                }
                            } else {
                                if (oldt - t >= minKeyoardAndPanelHeight) {
                                    mMicAndHandUpFragmentParentView.setVisibility(View.GONE);
                                    mIsKeyBoardVisible = true;
                                    Log.d("CC_FIX", "mMicAndHandUpFragmentParentView GONE");
                                }
                            }
                            // Runs after every top or bottom change in portrait, whether or not
                            // the mic area was toggled.
                            updateWitchView();
                        }

                        Log.d("chatview", "onLayoutChange minKeyoardAndPanelHeight = " + minKeyoardAndPanelHeight);
                        Log.d("chatview", "onLayoutChange t: " + t + ", oldT = " + oldt + ", Math.abs(t - oldT) =  " + Math.abs(t - oldt));
                    }
                }
            }
        });
        initGroupLive();

        // After setup, tell the group to refresh everything except its chat.
        GroupNotifyInfo info = new GroupNotifyInfo();
        info.setGroupId(mSubjectId);
        info.setNotifyType(GroupNotifyInfo.NotifyType.RefreshExceptGroupChat);
        InteractionManager.getInstance().getNotifyManager().sendNotify(info);
        Logger3.i("CREATE_FLOW", "init-notifyCloseGroup mSubjectId:" + mSubjectId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoSelectorManager.getInstance().registerInterceptor(mPhotoSelectorInterceptListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and kept across view recreations. The listener
        // registration, init() and the info request still run on every call.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.live_activity_live, container, false);
        }
        NetworkStatusManager.getInstance().register(connectChangedListener);
        NetworkStatusManager.getInstance().register(accountChangedListener);
        NetworkStatusManager.getInstance().register(kickOffListener);
        init();
        requestDakaInfo();
        return mRootView;
    }

    private void requestDakaInfo() {
        final Disposable disposable =
            RxSchedulers.applySchedulers(mLiveApi.getDakaInfo(1, mSubjectId))
                .subscribe(new Consumer<DakaInfoVO>() {
                    @Override
                    public void accept(DakaInfoVO dakaInfoVO) throws Exception {
                        // A reply without a data pack clears any earlier info. An error is only
                        // logged and leaves the earlier value in place.
                        if (dakaInfoVO != null && dakaInfoVO.getDataPack() != null) {
                            mDakaInfo = dakaInfoVO.getDataPack().getDakaInfo();
                        } else {
                            mDakaInfo = null;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger3.d("GroupLiveFragment", throwable.getMessage());
                    }
                });
        // Ties the subscription to the activity's lifetime.
        RxSubscriber.addTo(disposable, getActivity());
    }

    public void reload(Bundle arguments) {
        // These views are torn down on every reload, even when the group stays the same.
        destroyRatingViewDialog();
        destroyLiveSaleView();
        destroyNoticeDialog();
        long groupId = arguments.getLong("extra_subject_id", -1L);
        // A missing id (default -1) or the current group's id leaves the fragment on its group. A
        // new group is told to refresh before the switch.
        if (groupId != mSubjectId && groupId != -1L) {
            Logger3.i("CREATE_FLOW", "reload-notifyCloseGroup mSubjectId: " + mSubjectId + "; groupId: " + groupId);
            GroupNotifyInfo info = new GroupNotifyInfo();
            info.setGroupId(groupId);
            info.setNotifyType(GroupNotifyInfo.NotifyType.RefreshExceptGroupChat);
            InteractionManager.getInstance().getNotifyManager().sendNotify(info);
            switchGroup(groupId);
        }
    }

    public String getTitle() {
        return mGroupName;
    }

    public void setListener(LiveFragmentListener liveFragmentListener) {
        mLiveFragmentListener = liveFragmentListener;
    }

    @Override
    public void onH5PPTRoleChanged(PPTRoleNotify event) {
        int sId = AccountConfig.getInstance().getUserId();
        int stuId = event.getUserId();
        boolean isAdd = event.isAuthorized();
        // Acts only when the event names the signed-in user. The positive check means two
        // non-positive ids never count as a match.
        if (stuId == sId && stuId > 0) {
            if (isAdd) {
                if (mControlFragment != null) {
                    mControlFragment.obtainPPTInteractAuthority();
                }

                if (mLiveFragmentListener != null) {
                    mLiveFragmentListener.updateAuthority(true);
                }

                // When authority is granted, the presenter's current content is brought back if
                // the main window shows no courseware.
                if (!hasContentWareInMainWindow()) {
                    mContentPresenter.showContent(mContentPresenter.getCurrentContent());
                }
                //接收PPT操作的时候
                if (!isDrawerOpened) {
                    // Opened only when closed, so a grant while the drawer is open leaves it as it
                    // is.
                    openDrawer(false);
                }
            } else {
                if (mControlFragment != null) {
                    mControlFragment.lostReactPPTAuthority();
                }
                if (mLiveFragmentListener != null) {
                    mLiveFragmentListener.updateAuthority(false);
                }
                ToastMaker.show(getApplicationContext(), getApplicationContext()
                        .getString(R.string.live_interact_ppt_end_tip));
            }
        }
        // Runs for every positive user id, not just the local one, so the list mirrors each grant
        // and revoke.
        if (mMicAndHandUpListFragment != null && stuId > 0) {
            mMicAndHandUpListFragment.changeWBAuthorityOfDataList(stuId, isAdd);
        }
    }

    @Override
    public void onH5PPTInterUserResponse(PPTInteractUser event) {
        // A null event is ignored; with no event there is no user id to read.
        if (event == null) {
            return;
        }
        int sId = AccountConfig.getInstance().getUserId();
        int stuId = event.getUserId();
        if (stuId == sId && stuId > 0) {
            if (mControlFragment != null) {
                mControlFragment.obtainPPTInteractAuthority();
            }
            if (mLiveFragmentListener != null) {
                mLiveFragmentListener.updateAuthority(true);
            }
            if (!hasContentWareInMainWindow()) {
                mContentPresenter.showContent(mContentPresenter.getCurrentContent());
            }
        }
        // This response only sets authority on the list and never revokes it.
        if (mMicAndHandUpListFragment != null && stuId > 0) {
            mMicAndHandUpListFragment.setWBAuthorityOfDataList(stuId);
        }
    }

    /**
     * Posts a record only when the activity state is 1 and the live info has a contentId.
     * Signed-in users go through the list call with tracking; everyone else goes through the
     * single-record call.
     */
    private void postStudyRecord() {
        if (getActivity() == null) {
            return;
        }
        final ActivityInfo activityInfo = GroupInfoManager.instance.getActivityInfo(mSubjectId);
        if (null == activityInfo
                || activityInfo.getActivityState() != 1
                || activityInfo.getLiveInfo() == null
                || TextUtils.isEmpty(activityInfo.getLiveInfo().getContentId())) {
            return;
        }
        final StudyRecordVo studyRecordVo = new StudyRecordVo();
        // Long.parseLong throws on non-digits and on values beyond the long range. In either case,
        // for example "12a", no record is posted.
        try {
            //contentId不是数字时直接return
            studyRecordVo.setContentId(Long.parseLong(activityInfo.getLiveInfo().getContentId()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        studyRecordVo.setContentName(activityInfo.getLiveInfo().getName());
        studyRecordVo.setContentType(1);
        studyRecordVo.setContentStatus(0);
        studyRecordVo.setCoverUrl(activityInfo.getLiveInfo().getImageUrl());
        // The cast keeps only the low 32 bits of the subject id, so this relies on group ids
        // fitting in an int.
        studyRecordVo.setGroupId((int) mSubjectId);
        // Stamped with server time so the record does not depend on the device clock.
        studyRecordVo.setCreatedTime(TimeFormatter.format(LiveSessionManager.getInstance().getServerTime()));
        List<StudyRecordRequest> postStudyRecordList = new ArrayList<>();
        postStudyRecordList.add(StudyRecordFactory.create(studyRecordVo));
        if (AccountConfig.getInstance().isLogin()) {

            // Tracked only for signed-in users. A live entry always reports "0" for both position
            // and length.
            EventTracker.getInstance().event(getActivity(), "Program_Progress")
                    .put("userid", AccountConfig.getInstance().getUserId())
                    .put("menuid", String.valueOf(studyRecordVo.getContentId()))
                    .put("status", "live")
                    .put("CurrentTime", "0")
                    .put("length", "0")
                    .put("RecordTime", studyRecordVo.getCreatedTime())
                    .track();
            String uid="";
            if(AccountConfig.getInstance().isLogin())
            {
                uid=UserIdProvider.getInstance().getUserIdString();
            }
            InteractionManager.getInstance().getStudyApi().addStudyRecords(uid, postStudyRecordList, new RequestCallback2<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    // LiveRecordService is optional. The record notifier gets the record whether
                    // or not that service is registered.
                    LiveRecordService liveService = ServiceLocator.getInstance().getService(LiveRecordService.class);
                    if (liveService != null) {
                        Logger3.i("GroupLiveFragment", "getService notifyAddStudyRecordFinished.............");
                        liveService.notifyFinished();
                    }
                    InteractionManager.getInstance().getRecordNotifier().notifyRecordAdded(studyRecordVo);
                }

                @Override
                public void onFail(Integer i, String message) {
                    Logger3.i("GroupLiveFragment", "postStudyRecordList fail.............");
                }
            });
        } else {
            InteractionManager.getInstance().getStudyApi().addStudyRecord(studyRecordVo);
        }
    }

    @Override
    public void onRecallReeditAction(MessageVo message) {
        if (isActivityFinished()) {
            return;
        }
        String content = message.getContent();
        RichText richText = RichTextParser.parse(message);
        // Type 12 messages are rich text. Their display text replaces the raw content, and an @all
        // mention is put back as the live_at_all text on its own line before the body.
        if (message.getContentType() == 12 && richText != null) {
            content = richText.getDisplayContent();
            if (richText.isAtAll()) {
                content = getString(R.string.live_at_all) + "\n" + content;
            }
        }
        SpannableStringBuilder tmpText = TextFormatter.format(getActivity(), content);
        // Appended to the input rather than replacing it, so text already typed is kept.
        sendMsgViewV2.append(tmpText);
    }

    /**
     * Reports the WeChat bind state. Without a WechatService it reports true, so callers treat the
     * user as bound and skip the config fetch. On the error callback it reports false only when
     * signed out; otherwise the callback is never called.
     */
    private void checkBindWechat(final RequestCallback2<Boolean> callback) {
        WechatService wechatService = ServiceLocator.getInstance().getService(WechatService.class);
        if (wechatService != null) {
            wechatService.checkBind(getActivity(), new Function2<Boolean, Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean cancelable, Boolean isBind) {
                    if (callback != null) {
                        callback.onSuccess(isBind);
                    }
                    return null;
                }
            }, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    if (isActivityFinished()) {
                        return null;
                    }
                    if (!AccountConfig.getInstance().isLogin()) {
                        if (callback != null) {
                            callback.onSuccess(false);
                        }
                    }
                    return null;
                }
            });
        } else {
            callback.onSuccess(true);
        }
    }

    /**
     * Same contract as checkBindWechat, but it asks for the cached bind state.
     */
    private void checkCacheBindWechat(final RequestCallback2<Boolean> callback) {
        WechatService wechatService = ServiceLocator.getInstance().getService(WechatService.class);
        if (wechatService != null) {
            wechatService.checkCacheBind(getActivity(), new Function2<Boolean, Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean cancelable, Boolean isBind) {
                    if (callback != null) {
                        callback.onSuccess(isBind);
                    }
                    return null;
                }
            }, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    if (isActivityFinished()) {
                        return null;
                    }
                    if (!AccountConfig.getInstance().isLogin()) {
                        if (callback != null) {
                            callback.onSuccess(false);
                        }
                    }
                    return null;
                }
            });
        } else {
            callback.onSuccess(true);
        }
    }

    /**
     * Replaces whatever common dialog is open; only one is kept in mCommonDialog at a time.
     */
    private void showDakaAlarmDialog() {
        if (isActivityFinished()) {
            return;
        }
        dismissCommonDialog();
        StopLiveK12TipAlertDialog.Builder builder = new StopLiveK12TipAlertDialog.Builder();
        builder.setOnConfirmListener(new StopLiveK12TipAlertDialog.OnConfirmListener() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                dialog.dismiss();
                MiniAppService miniAppService = ServiceLocator.getInstance().getService(MiniAppService.class);
                if (miniAppService != null) {
                    miniAppService.openMiniProgram(getContext(), mDakaInfo.getAccountId(), mDakaInfo.getPagePath());
                }
            }
        });
        SpannableString hint = new SpannableString(getString(R.string.live_chat_daka_tips));
        // The span covers chars 3 to 11 of the string resource. The text must be at least 11 chars
        // long or setSpan throws IndexOutOfBoundsException, and rewording it moves the highlight.
        hint.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.live_program_selector_bg)), 3, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString content = new SpannableString(getString(R.string.live_chat_live_study_complete));
        // Bolds the whole text; INCLUSIVE_EXCLUSIVE extends the span to text inserted at its
        // start.
        content.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mCommonDialog = builder.setIcon(R.drawable.live_daka_tip_img)
                .setTitle(getString(R.string.live_daka))
                .setButtonColor(R.color.cc_uikit_white)
                .setContent(content)
                .setHint(hint)
                .show(getActivity());
        mCommonDialog.show();
        // A null daka id is tracked as 0.
        biForLiveEndOpenDaka(mDakaInfo.getDakaId() == null ? 0 : mDakaInfo.getDakaId());
        // Reset comes first, so "live" is the only entry recorded afterwards.
        LiveStatistics.reset();
        LiveStatistics.record("live");
    }

    /**
     * On confirm, a signed-in user fetches the WeChat config at once. Otherwise the user signs in
     * first, and the config is fetched only if the bind check reports "not bound".
     */
    private void showLiveAlarmDialog() {
        if (isActivityFinished()) {
            return;
        }
        dismissCommonDialog();
        LiveAlarmDialog.Builder builder = new LiveAlarmDialog.Builder();
        builder.setListener(new LiveAlarmDialog.OnAlarmListener() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                dialog.dismiss();
                if (AccountConfig.getInstance().isLogin()) {
                    getWechatConfig();
                } else {
                    AccountConfig.getInstance().login(getActivity(), false, new LoginHelper.LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            checkBindWechat(new RequestCallback2<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    if (!aBoolean) {
                                        getWechatConfig();
                                    }
                                }

                                @Override
                                public void onFail(Integer i, String message) {
                                }
                            });
                        }

                        @Override
                        public void onCheckLogin(LoginHelper.LoginResult loginResult) {
                            // Lets the login flow continue without extra checks.
                            loginResult.proceed();
                        }
                    });
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        SpannableString tips = new SpannableString(getString(R.string.live_chat_live_study_tips));
        // Colour and bold share chars 2 to 8, so the resource text must be at least 8 chars long.
        tips.setSpan(new ForegroundColorSpan(Color.BLACK), 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tips.setSpan(new StyleSpan(Typeface.BOLD), 2, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableString content = new SpannableString(getString(R.string.live_chat_live_study_complete));
        content.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mCommonDialog = builder.setTitle(getString(R.string.live_chat_not_open_right_now))
                .setIcon(R.drawable.live_study_tips_img)
                .setButtonText(getString(R.string.live_chat_open_alarm))
                .setButtonColor(R.color.cc_uikit_white)
                .setContent(content)
                .setTips(tips)
                .create(getActivity());
        mCommonDialog.show();
        biForLiveWeChatExist();
    }

    private void gotoWeChatSubscribe() {
        MiniAppService miniAppService = ServiceLocator.getInstance().getService(MiniAppService.class);
        if (miniAppService != null) {
            // The listener is set before the page opens so the result has somewhere to go. Only a
            // successful subscribe leads to the receive dialog.
            miniAppService.setSubscribeListener(new OnSubscribeListener() {
                @Override
                public void onResult(boolean isSubscribe) {
                    if (isSubscribe) {
                        showReceiveWXDialog();
                    }
                }
            });
            miniAppService.openSubscribePage(getActivity(), GroupComponentActivity.class,
                    String.valueOf(mSubjectId), Constants.config.getSourceId(), Constants.config.getSourceType());
        }
    }

    private void showReceiveWXDialog() {
        if (isActivityFinished()) {
            return;
        }
        dismissCommonDialog();
        StopLiveK12TipAlertDialog.Builder builder = new StopLiveK12TipAlertDialog.Builder();
        builder.setOnConfirmListener(new StopLiveK12TipAlertDialog.OnConfirmListener() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                dialog.dismiss();
                SocialSDK.getWXAPI(getActivity()).openWXApp();
                biForLiveWeChatReceive();
            }
        });
        mCommonDialog = builder.setIcon(R.drawable.cc_icon_service)
                .setSecondaryIcon(R.drawable.cc_icon_wechat)
                .setTitle(getString(R.string.live_chat_wx_receive))
                .setButtonColor(R.color.cc_uikit_white)
                .setContent(getString(R.string.live_chat_receive_wx_alarm))
                .setHint(getString(R.string.live_chat_receive_wx_message))
                .show(getActivity());
        mCommonDialog.show();
        biForLiveWeChatClick(String.valueOf(mSubjectId));
    }

    private void gotoMiniProgram(String accountId, String pagePath) {
        MiniAppService miniAppService = ServiceLocator.getInstance().getService(MiniAppService.class);
        miniAppService.openMiniProgram(getActivity(), accountId, pagePath);
    }

    private void getWechatConfig() {
        WechatService wechatService = ServiceLocator.getInstance().getService(WechatService.class);
        if (wechatService != null) {
            wechatService.fetchConfig(getActivity(), WXBindConfigModel.SCENE_LIVE_FINISH, new Function1<WXBindConfigModel, Unit>() {
                @Override
                public Unit invoke(WXBindConfigModel wxBindConfigModel) {
                    // A null model gets the same error toast as the failure callback.
                    if (wxBindConfigModel == null) {
                        ToastMaker.show(getActivity(), R.string.cc_uikit_app_wechat_config_error_text);
                        return null;
                    }
                    // Only the mini-program type opens a mini program. Every other type, known or
                    // not, falls back to the WeChat subscribe page.
                    if (wxBindConfigModel.getSubscribeType() == WXBindConfigModel.SUBSCRIBE_TYPE_WECHAT) {
                        gotoWeChatSubscribe();
                    } else if (wxBindConfigModel.getSubscribeType() == WXBindConfigModel.SUBSCRIBE_TYPE_MINI_PROGRAM) {
                        gotoMiniProgram(wxBindConfigModel.getMiniAccountId(), wxBindConfigModel.getPagePath());
                    } else {
                        gotoWeChatSubscribe();
                    }
                    return null;
                }
            }, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    ToastMaker.show(getActivity(), R.string.cc_uikit_app_wechat_config_error_text);
                    return null;
                }
            });
        }
    }

    /**
     * In these events 1 means yes and 2 means no.
     */
    private void biForGroupChatShow(boolean legal) {
        EventTracker.getInstance().event(getApplicationContext(), "groupchat_show")
                .put("islive", isLive() ? 1 : 2)
                .put("issold", legal ? 1 : 2)
                .put("groupid", mSubjectId)
                .track();
    }

    private void biForGroupChatClick() {
        EventTracker.getInstance().event(getApplicationContext(), "groupchat_click")
                .put("islive", isLive() ? 1 : 2)
                .put("issold", mLiveSaleView.checkHasLiveSale() ? 1 : 2)
                .put("groupid", mSubjectId)
                .track();
    }

    private void biForLiveEndOpenDaka(int id) {
        EventTracker.getInstance().event(getApplicationContext(), "LiveFinish_opendaka")
                .put("groupid", mSubjectId)
                .put("dakaid", id)
                .track();
    }

    private void biForLiveWeChatExist() {
        EventTracker.getInstance().event(getApplicationContext(), "live_wechat_exist")
                .track();
    }

    private void biForLiveWeChatClick(String programId) {
        EventTracker.getInstance().event(getApplicationContext(), "live_wechat_click")
                .put("programid", programId)
                .track();
    }

    private void biForLiveWeChatReceive() {
        EventTracker.getInstance().event(getApplicationContext(), "live_wechat_receive")
                .track();
    }

    private void biForNoticeDialog(long groupId, long noticeId, int type) {
        EventTracker.getInstance()
                .event(getContext(), "notice_popup")
                .put("groupid", groupId)
                .put("type", type)
                .put("noticeid", noticeId)
                .put("source", "android")
                .track();
    }

    /**
     * 获取当前activity的屏幕方向，activity已结束时返回竖屏
     */
    private int getRequestedOrientation() {
        if (isActivityFinished()) {
            return 1;
        }
        return getActivity().getRequestedOrientation();
    }

    public void onNewIntent(Intent intent) {
        long newSubjectId = intent.getExtras().getLong("extra_subject_id");
        needSwitchActive = intent.getExtras().getBoolean("extra_need_switch_active", false);
        // Bundle.getLong returns 0 for a missing key, so an intent without a subject id keeps the
        // current group. The reload runs only for a different, non-zero id.
        if (newSubjectId != mSubjectId && newSubjectId != 0) {
            reload(intent.getExtras());
            stopRest();
        }
        // Can run after a reload in the same call, so one intent may both reload and re-switch.
        if (needSwitchActive) {
            reSwitchActive(true);
            stopRest();
        }
    }

    private void reSwitchActive(boolean needSwitch) {
        Logger3.d("CC_LIVE_SCENE", "needSwitchActive = " + needSwitchActive);
        // Cleared before loading so a later call does not repeat the switch.
        needSwitchActive = false;
        showLoadingDialog();
        GroupInfoCallback callback = new GroupInfoCallback() {
            @Override
            public void onError(long groupId, int code, @org.jetbrains.annotations.Nullable String msg) {
                super.onError(groupId, code, msg);
                EngineHolder.engine.stopMedia();
                switchActiveCmd(mSubjectId, false, needSwitch);
            }
        };
        GroupInfoManager.instance.loadActivityInfo(mSubjectId, callback);
    }

    private void recoverMedia() {
        // Unpaused first, so the steps below run on an active engine.
        EngineHolder.engine.setPaused(false);
        if (EngineHolder.engine.isMediaCreated()) {
            Logger3.d("GroupLiveFragment", "onResume: (media recovery)media create execute...");
            // The flag is cleared before the switch so a repeated resume does not resend it. Media
            // info is requested only when no media was created and a request is pending.
            EngineHolder.engine.setMediaCreated(false);
            switchActiveCmd(mSubjectId, false, false);
        } else if (isNeedRequestMeida) {
            requestMediaInfo();
        }
    }


    /**
     * Defaults to 40dp. In portrait with the drawer open, it is placed relative to the video
     * height instead. At density 3 with a 600px video, that gives 600 + 180 = 780px for group live
     * and 600 - 120 = 480px otherwise.
     */
    private int getGroupAnnouncementYPosition() {
        int top = DensityUtils.dp2px(getActivity(), 40f);
        if (!isLandScape(getActivity().getRequestedOrientation()) && isDrawerOpened) {
            Rect rect = mLivePresenter.getVideoRect(getActivity().getRequestedOrientation());
            if (isGroupLive) {
                top = rect.height() + DensityUtils.dp2px(getActivity(), 60f);
            } else if (isDrawerOpened) {
                top = rect.height() - DensityUtils.dp2px(getActivity(), 40f);
            }
        }
        return top;
    }

    /**
     * Falls back to the default tip when either the event or its restrict info is null. Otherwise
     * the restriction start time is formatted into the tip.
     */
    private String getLiveLimitStopTip(TGroupRemindStopLiveVo stopLiveVo) {
        return stopLiveVo == null || stopLiveVo.getRestrictInfo() == null ?
                getActivity().getResources().getString(R.string.live_limit_stop_live_default_tip) :
                getActivity().getResources().getString(R.string.live_limit_stop_live_format_tip,
                        stopLiveVo.getRestrictInfo().formatRestrictTime(stopLiveVo.getRestrictInfo().getRestrictFrom()));
    }

    @Override
    public void onExitLocalVideo() {
        // Orientation is re-enabled even when there is no video presenter.
        if (mVideoPresenter != null) {
            mVideoPresenter.exitLocalVideo((int) mSubjectId);
        }
        enableLiveOrientation(true);
    }
}
