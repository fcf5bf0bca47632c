package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.RestNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAcceptInviteNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemainTimeVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemindStopLiveVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupStopLiveExtraInfo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.content.ProtectionConfigVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.widget.GroupAnnouncementDialog;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.FlowerView2;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.MicVoiceProgressView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoVoiceView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.sale.ui.LiveSaleView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import common.AccountChangedListener;
import o.AccountConfig;
import common.AddGroupListener;
import o.ApiFactory;
import common.AsyncRunner;
import common.CCTimer;
import o.CallbackWrapper;
import o.ClickThrottle;
import common.ConfigManager;
import o.ConnectChangedListener;
import common.ContentPresenter;
import o.DataCallback;
import common.EngineHolder;
import common.EvaluateManager;
import common.FlowController;
import o.GroupInfoManager;
import o.GroupLiveCallback;
import common.HttpConfigProvider;
import o.InteractionManager;
import common.KickOffListener;
import common.LiveApi;
import common.LiveAudioListener;
import common.LiveChatCallback;
import common.LiveChatListener;
import common.LiveControlCallback;
import common.LiveEventCallback;
import common.LiveEventListener;
import common.LiveExceptionListener;
import common.LiveFragmentListener;
import common.LiveMediaListener;
import common.LiveMicCallback;
import common.LiveNoticeListener;
import common.LiveOrientationListener;
import common.LiveRecordCallback;
import common.LiveRestListener;
import common.LiveStateCallback;
import o.LiveStateManager;
import common.Logger;
import common.MicAndHandUpPresenter;
import o.NetworkUtil;
import common.NoticeApi;
import common.PayManager;
import common.PhotoSelectorInterceptListener;
import common.PropsListDialog;
import o.RequestCallback2;
import o.SendMsgControl;
import common.StopLiveK12TipAlertDialog;
import o.ToastMaker;
import common.VideoPresenter;
import common.WbAuthorizeUtil;
import common.WbSelectorDialog;
import o.dns;
import o.eex;
import o.emw;

/**
 * Hosts a group live room. Most notices reach it through DataCallback fields that compare the
 * notice's group id with mSubjectId before acting.
 */
public class GroupLiveFragment extends AbstractFragment
        implements AddGroupListener, LiveMediaListener, LiveMicCallback, MicAndHandUpListFragment.MicListCallback, LiveControlCallback, LiveAudioListener, Observer, LiveStateCallback, View.OnClickListener, LiveEventCallback, GroupLiveCallback, MicAndHandUpPresenter.MicAndHandUpCallback, LiveOrientationListener, WbSelectorDialog.WbSelectorCallback, LiveRecordCallback, LiveExceptionListener, LiveEventListener, MicAndHandUpFragment.MobileLivePreviewListener, LiveNoticeListener, WidgetFragment.WidgetFragmentListener, LiveRestListener, LiveChatCallback, CoursewareFragment.CoursewareFragmentListener, ChatFragment.RecallActionListener, LiveChatListener {
    private final String TAG = "GroupLiveFragment";
    private boolean isNeedRequestMeida = false;   //是否需要判断已开启摄像头后打开直播问题
    private boolean isNeedHang = true;   //当点击挂断，需要判断是否第一次请求直播与否问题
    ChatFragment mChatFragment;
    private MicAndHandUpListFragment mMicAndHandUpListFragment;
    private int mAccumulatedNumberCount; //累积观看人数

    LiveFragmentListener mLiveFragmentListener;
    long mSubjectId;
    private int mFirstMicUserId; //第一麦位的用户Id

    private boolean isDestroyed = false;

    private boolean isGroupActive;
    private boolean needSwitchActive = false;
    private boolean isNotifyStart = false;
    private Map<String, WareFragment> wares = new HashMap<>();
    private String mCurrOrientation = "portrait";
    private int lastWBType = 0;   // 黑板权限获取前类型
    private int lastWBPalette = 2; // 画笔颜色
    private boolean isWBPaletteMode = false; //当前是否是画笔模式
    private boolean isDrawerOpened = false;    // 是否打开了抽屉
    private boolean isLockSmallWindowClickByBoard = false;//是否锁定点击小窗事件，等待画笔退出或白板关闭
    private boolean isMediaRefreshing = false;

    private dns compositeDisposable = new dns();


    private boolean destroyFlow = false; //是否是关闭气团

    private boolean hideFlow = false; //是否是隐藏气团

    private View teacherOfflineLabel; // 老师是否在线离开房间

    /**
     * The base URL is read from ConfigManager once, when the fragment is constructed.
     */
    private NoticeApi noticeApi = ApiFactory.create(NoticeApi.class, ConfigManager.getInstance().getString("ct_web_url_v6"), HttpConfigProvider.getInstance().getConfig());
    private LiveApi mLiveApi = ApiFactory.create(LiveApi.class);
    private boolean mNeedShowWitch = false;
    private ImageView mIvSlideArrow;

    private Dialog mNoticeDialog;
    private boolean mIsKeyBoardVisible = false;
    private SendMsgViewV2 sendMsgViewV2;
    private int mWitchNextType = -1;

    private boolean mPromptDispaly = false;  // 授权提示是否已显示

    private Handler mHandler = new Handler();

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
            if (FlowController.INSTANCE.isCurrentFlow(mSubjectId)) {
                FlowController.INSTANCE.releaseFlow();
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
            if (FlowController.INSTANCE.isCurrentFlow(mSubjectId)) {
                FlowController.INSTANCE.releaseFlow();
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

    boolean needRectDetect = false;
    boolean needRefreshMain = true;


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

    private boolean forceScreen = false;
    private boolean blockOrientation = false;
    private CCTimer mCCTimer = null;

    private boolean hasUnregisterListener = false;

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
                    EvaluateManager.getInstance().setEnabled(false);
                    processEvaluate();
                }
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
            if (FlowController.INSTANCE.getCurrentGroupId() == mSubjectId) {
                Logger.debug("CREATE_FLOW", "groupStopActivityNotify destroy flow");
                EngineHolder.INSTANCE.releaseEngine();
                FlowController.INSTANCE.releaseFlow();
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
            AsyncRunner.INSTANCE.execute(new emw<eex>() {
                @Override
                public eex invoke() {
                    recoverMedia();
                    return null;
                }
            });

        }
    };

    private boolean isInEvaluatePage = false;//是否正在打开评价Activity

    public GroupLiveFragment() {
    }


    private View.OnClickListener floatClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The checks run in order: throttle, VR lock on the big window, then the board lock.
            // Each returns without switching content.
            if (ClickThrottle.isFastClick()) {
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
            if (ClickThrottle.isFastClick()) {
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

    private boolean isOnRequestPropsList = false;
    private PropsListDialog mPropsListDialog;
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

    private LiveSaleView mLiveSaleView;
    private StopLiveK12TipAlertDialog mStopLiveK12TipAlertDialog;
    private GroupAnnouncementDialog mStopLiveK12TipDialog;
    private VoiceDialog mVoiceDialog;
    private LinearLayout previewWindow;
    private LinearLayout mVoiceDialogLayer;
    private TGroupStopLiveExtraInfo mTGroupStopLiveExtraInfo;
    private ContentPresenter mContentPresenter;
    private VideoPresenter mVideoPresenter;
    private SendMsgControl sendMsgControl;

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

            if (ClickThrottle.isFastClick()) {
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
                        public void onFailure(Integer resultCode, String message) {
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

}
