package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.business.logic.object.RestNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify;
import com.quavivik.ralnotor.business.message.vo.AtElement;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.common.rxjava.exception.RxException;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.RatingTagVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.exception.LiveExceptionView;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.sale.ui.LiveSaleView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import o.EngineHolder;
import o.GroupInfoManager;
import o.AddGroupListener;
import o.GroupLiveCallback;
import o.LiveGroupService;
import o.GroupOpenFlow;
import o.RefreshEvent;
import o.RefreshEventListener;
import o.VideoPresenter;
import o.WidgetPresenter;
import o.MicAndHandUpPresenter;
import o.LiveStateCallback;
import o.LiveEventCallback;
import o.LiveMicCallback;
import o.LiveEventListener;
import o.LiveChatCallback;
import o.LiveChatListener;
import o.LiveOrientationListener;
import o.LiveMediaListener;
import o.LiveRecordCallback;
import o.LiveRestListener;
import o.LiveNoticeListener;
import o.LiveControlCallback;
import o.SendMsgControl;
import o.LiveAudioListener;
import o.WbSelectorDialog;
import o.GroupShareHelper;
import o.LiveExceptionListener;
import o.UserIdProvider;
import o.AccountConfig;
import o.RxObservable;
import o.RxObservableOnSubscribe;
import o.RxEmitter;
import o.MainThreadScheduler;
import o.RxAction;
import o.RxConsumer;
import o.ServiceLocator;
import o.JoinGroupConfirmService;
import o.GroupServiceKey;
import o.LiveStateManager;
import o.InteractionManager;
import o.DataCallback;
import o.RequestCallback2;
import o.IoScheduler2;
import o.NetworkUtil;
import o.Logger3;
import o.ToastMaker;
import o.RxSubscriber;
import o.DialogButtonListener;
import o.DialogFactory;
import o.LiveCache;
import o.OpenFlowReporter;

public class GroupLiveFragment extends AbstractFragment implements AddGroupListener, LiveMediaListener,
        LiveMicCallback, MicAndHandUpListFragment.MicListCallback, LiveControlCallback,
        LiveAudioListener, Observer, LiveStateCallback, View.OnClickListener, LiveEventCallback, GroupLiveCallback,
        MicAndHandUpPresenter.MicAndHandUpCallback, LiveOrientationListener,
        WbSelectorDialog.WbSelectorCallback, LiveRecordCallback, LiveExceptionListener, LiveEventListener,
        MicAndHandUpFragment.MobileLivePreviewListener, LiveNoticeListener, WidgetFragment.WidgetFragmentListener, LiveRestListener, LiveChatCallback, CoursewareFragment.CoursewareListener, ChatFragment.RecallActionListener, LiveChatListener {
    // 回话ID
    long mSubjectId;

    // 课件
    private Map<String, WareFragment> wares;

    // 是否有活动
    private boolean isGroupActive;

    //是否是直播模式
    private boolean isGroupLive;

    private boolean needSwitchActive;

    private boolean isNotifyStart;

    private boolean isNeedRequestMeida;
    /**
     * 群聊天Fragment
     */
    ChatFragment mChatFragment;

    private ControlFragment mControlFragment;

    private WidgetPresenter mWidgetPresenter;

    private VideoPresenter mVideoPresenter;

    /**
     * 会话类型
     */
    private int mCategory;

    /**
     * 会话领域
     */
    private int mSubjectDomain;

    /**
     * 是否在DrawerLayout展开的状态下
     */
    private boolean isDrawerOpened;

    private boolean isMediaRefreshing;

    private SendMsgControl sendMsgControl;

    private String mGroupName;

    private int mGroupMemberCount;

    /**
     * 是否是额外打开麦克
     */
    private boolean mExtraMicOn;

    /**
     * 是否于主持人在同一个节目中
     */
    private boolean mIsSameProgram;

    private boolean mNeedShowWitch;

    /**
     * 上一次的直播内容ID
     */
    private String mLastLiveContentId;

    private String mLiveTopicName;

    LivePreviewView livePreviewView;

    private MicAndHandUpFragment mMicAndHandUpFragment;

    private MicAndHandUpListFragment mMicAndHandUpListFragment;

    private SendMsgViewV2 sendMsgViewV2;

    private Dialog mCommonDialog;

    private LiveSaleView mLiveSaleView;

    private LinearLayout previewWindow;

    private LiveExceptionView mLiveExceptionView;

    /**
     * 有人上麦时显示的图片
     */
    private ImageView mLiveVodImg;

    /**
     * 直播暂停View
     */
    private View teacherOfflineLabel;

    private LivePresenter mLivePresenter;

    DataCallback<LiveOperatorStateVo> liveOperatorStateVoCallBack;

    DataCallback<TGroupInviteMicNotifyVo> inviteMicNotifyCallBack;

    private DataCallback<GroupNotifyInfo> groupLiveNotifyCallBack;

    private DataCallback<GroupNotifyInfo> groupStopActivityNotifyCallBack;

    private DataCallback<RestNotifyInfo> restNotifyCallBack;

    private DataCallback<Integer> mAccumulatedNumberCountNotifyCallBack;

    private DataCallback<TGroupWBAuthorizeNotify> groupWBAuthorizeNotifyCallBack;

    private DataCallback<TGroupWBAuthorizeNotify> groupWBDeAuthorizeNotifyCallBack;

    DataCallback<TGroupInviteVideoNotifyVo> inviteVideoNotifyCallBack;

    private DataCallback<Boolean> programDetailResumeCallback;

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
            RxSubscriber.bind(RxObservable.create(new RxObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final RxEmitter<String> emitter) throws Exception {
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
                        public void onError(Integer errorCode, String errorMessage) {
                            if (!emitter.isDisposed()) {
                                emitter.onError(new RxException(errorCode, errorMessage));
                            }
                        }
                    });
                }
            }).subscribeOn(IoScheduler2.io())
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new RxConsumer<String>() {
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
                    }, new RxConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            onJoinError(throwable);
                        }

                        public void onJoinError(Throwable throwable) throws Exception {
                            ToastMaker.makeTextById(getApplicationContext(), R.string.live_apply_join_group_fail, Toast.LENGTH_LONG).show();
                        }
                    }, new RxAction() {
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
                    public void onError(Integer errorCode, String errorMessage) {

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
        Logger3.d("GROUP_OPEN_FLOW", "flowGroupId: " + (GroupOpenFlow.INSTANCE.getFlowGroupId()) + "; mSubjectId: " + mSubjectId);
        // Open-flow reporting is restarted only when the tracked flow belongs to a different
        // group. Otherwise the flow already under way for this group is kept.
        if (GroupOpenFlow.INSTANCE.getFlowGroupId() != mSubjectId) {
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
                public void onSaleInfoChanged(boolean isHasSale) {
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
                public void onError(Integer errorCode, String errorMessage) {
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
            public void onPositiveClick() {
                startLiveByMyself();
                makeBI("click_mictestalert_continue", null);
            }

            @Override
            public void onNegativeClick() {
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
}
