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
import com.quavivik.ralnotor.widget.SecurityView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import java.util.Map;
import java.util.Observer;
import common.AddGroupListener;
import o.GroupLiveCallback;
import common.ContentPresenter;
import common.VideoPresenter;
import common.WidgetPresenter;
import common.LiveApi;
import common.MicAndHandUpPresenter;
import common.EarthQuakeDialog;
import common.LiveStateCallback;
import common.LiveEventCallback;
import common.PropsListDialog;
import common.LiveMicCallback;
import common.LiveEventListener;
import common.LiveChatCallback;
import common.LiveChatListener;
import common.LiveOrientationListener;
import common.LiveMediaListener;
import common.LiveRecordCallback;
import common.LiveRestListener;
import common.LiveNoticeListener;
import common.LiveControlCallback;
import o.SendMsgControl;
import common.LiveAudioListener;
import common.WbSelectorDialog;
import common.LiveExceptionListener;
import common.PhotoSelectorInterceptListener;
import o.RxEmitter;
import common.DisposableGroup;
import o.ConnectChangedListener;
import common.KickOffListener;
import common.AccountChangedListener;
import common.NoticeApi;
import common.LiveFragmentListener;
import o.DataCallback;
import common.CCTimer;
import common.StopLiveK12TipAlertDialog;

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
        com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment.WidgetFragmentListener, LiveRestListener, LiveChatCallback, CoursewareFragment.CoursewareListener, ChatFragment.RecallActionListener, LiveChatListener {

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
    private int mSubjectDomain;
    private int mCategory;
    boolean mIsChatAllow;
    private boolean mIsKeyBoardVisible;
    private int mFirstMicUserId;
    private boolean mExtraMicOn;
    private String mLecture;
    private Handler mHandler;
    private LivePresenter mLivePresenter;
    private ContentPresenter mContentPresenter;
    private VideoPresenter mVideoPresenter;
    private DisposableGroup mCompositeDisposable;
    private boolean mIsOnPause;
    private DragView subWindowA;
    private DragView subWindowB;
    private LinearLayout mainWindow;
    private LinearLayout mWBPromptLayout;
    private ViewGroup drawerContainer;
    private ViewGroup mInputContainer;
    private ViewGroup courseContentView;
    private ViewGroup mChatView;
    private View mMicAndHandUpFragmentParentView;
    private ViewGroup subWindowContainer;
    private LinearLayout mVoiceDialogLayer;
    private VoiceDialog mVoiceDialog;
    private VoiceDialog mVolumeDialog;
    LivePreviewView livePreviewView;
    private DrawTextEditView drawTextEditView;
    private SendMsgViewV2 sendMsgViewV2;
    private View localVideoOperatorView;
    private ContentSecurityView mContentSecurityView;
    private LiveExceptionView mLiveExceptionView;
    private LiveSaleView mLiveSaleView;
    private boolean mIsSameProgram;
    private SendMsgControl sendMsgControl;
    private boolean isGroupLive;
    private ControlFragment mControlFragment;
    private WidgetFragment mWidgetFragment;
    private AnswerFragment mAnswerFragment;
    private MicAndHandUpListFragment mMicAndHandUpListFragment;
    private int mRotation;
    private WBPromptView mPromptView;
    private PropsListDialog mPropsListDialog;
    private TGroupRecordInfo groupRecordInfo;
    private View mHandMicListView;
    private View mHandOrMicView;
    private GroupAnnouncementDialog mStopLiveK12TipDialog;
    private View mHandOrPlayerView;
    private StopLiveK12TipAlertDialog mStopLiveK12TipAlertDialog;
    private TextView recordTipTextView;
    private boolean isGroupActive;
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
    private TextView mobileLiveTimeLeft;  //剩余时间
    private View mobileLiveTimeLeftLayout; // 剩余时间的layout
    private View mobileLiveFinishView;
    private RelativeLayout mRelativeRestContainer;
    private DialogFragment mRatingViewDialog;
    private Dialog mOpenFailDialog;
    private EarthQuakeDialog mEarthQuakeDialog;
    private Dialog mLoadingDialog;
    private String mLiveTopicName;
    private String mGroupName;
    private LinearLayout mSaleView;
    private LinearLayout previewWindow;
    private View titleBar;
    private View teacherOfflineLabel;
    /**
     * An OrientationEventListener delivers sensor callbacks only between enable() and disable().
     * It keeps delivering them until disable() is called, even after the views that react to them
     * are gone.
     */
    private OrientationEventListener mOrientationListener;
    private String mCurrOrientation;
    private View.OnClickListener floatClick;
    private View.OnClickListener personalHeadClick;
    private LivePreviewView.LivePreviewListener listener;
    private String mLastLiveContentId;
    private TextWatcher textDrawTextWatcher;
    private int mWitchNextType;
    private Dialog tip4GDialog;
    private Dialog mNoticeDialog;
    private SecurityView mSecurityView;
    private BottomItemDialog stopMobileLiveTipDialog;
    private int lastWBType;
    private boolean isOnRequestPropsList;
    private int lastWBPalette;
    private boolean isWBPaletteMode;
    private boolean isDrawerOpened;
    private boolean showNotice;
    private NoticeVO cacheNoticeVO;
    private NoticeApi noticeApi;
    private LiveApi mLiveApi;
    private boolean isLockSmallWindowClickByBoard;
    private boolean isMediaRefreshing;
    private BottomItemDialog localVideoOperationDialog;
    private DisposableGroup compositeDisposable;
    private boolean destroyFlow;
    private boolean hideFlow;
    private Dialog mCommonDialog;
    private boolean mPromptDispaly;

    private View mLogoView;
    private ImageView mLiveVodImg;
    private boolean isNeedRequestMeida;
    private boolean isNeedHang;
    private ImageView mIvSlideArrow;

    private WbSelectorDialog mWbSelectorDialog;

    boolean needRectDetect;

    private boolean blockOrientation;

    private boolean mNeedShowWitch;

    ChatFragment mChatFragment;

    private Runnable limitDisappear;

    private boolean forceScreen;

    private CCTimer mCCTimer;
    private boolean hasUnregisterListener;

    private int mAccumulatedNumberCount;
    private DakaInfo mDakaInfo;
    private int mGroupMemberCount;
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
    private RxEmitter<Object> mediaRefreshEmitter;
    /**
     * Final but neither static nor set here, so every constructor has to assign it exactly once or
     * the class will not compile. Each instance holds its own value.
     */
    private final String TAG;
    private boolean isDestroyed;
    private boolean needSwitchActive;
    private boolean isNotifyStart;
    /**
     * Keyed by String, so putting a second fragment under an existing key replaces the first. The
     * map is null until assigned, so it has to be created before the first put or get.
     */
    private Map<String, WareFragment> wares;
    private ConnectChangedListener connectChangedListener;
    private AccountChangedListener accountChangedListener;
    private KickOffListener kickOffListener;
    /**
     * Each notify callback below is typed by the payload it receives. All of them are null until
     * assigned.
     */
    private DataCallback<GroupLiveInfoChangedVo> groupLiveInfoChangedNotify;
    boolean needRefreshMain;
    private DataCallback<FlowInfo> closeFlowNotify;
    private DataCallback<TGroupStopLiveNotifyInfo> groupStopLiveNotify;
    private DataCallback<Long> groupStartLiveNotify;
    private DataCallback<GroupNotifyInfo> groupLiveNotifyCallBack;
    private DataCallback<GroupNotifyInfo> groupStopActivityNotifyCallBack;
    private DataCallback<Integer> mAccumulatedNumberCountNotifyCallBack;
    private DataCallback<TGroupRemindStopLiveVo> groupRemindStopLiveVoNotifyCallBack;
    private DataCallback<TGroupRemainTimeVo> groupRemainTimeVoNotifyCallBack;
    private DataCallback<TGroupAcceptInviteNotifyVo> acceptInviteNotify;
    private DataCallback<RestNotifyInfo> restNotifyCallBack;
    private DataCallback<TGroupWBAuthorizeNotify> groupWBAuthorizeNotifyCallBack;
    private DataCallback<TGroupWBAuthorizeNotify> groupWBDeAuthorizeNotifyCallBack;
    /**
     * These three callbacks have package access, unlike the private callbacks around them, so
     * other classes in this package can reach them.
     */
    DataCallback<TGroupInviteMicNotifyVo> inviteMicNotifyCallBack;
    DataCallback<TGroupInviteVideoNotifyVo> inviteVideoNotifyCallBack;
    DataCallback<LiveOperatorStateVo> liveOperatorStateVoCallBack;
    private DataCallback<ProtectionConfigVo> mProtectionConfigVoNotifyCallBack;
    private DataCallback<Boolean> programDetailResumeCallback;
    private boolean isInEvaluatePage;
    private DialogInterface.OnDismissListener mPropsListDialogDismissListener;
    private AddGroupListener mOnAddGroupListener;
    private PropsListDialog.PropsListCallback mPropsListDialogCallBack;
    private PhotoSelectorInterceptListener mPhotoSelectorInterceptListener;
}
