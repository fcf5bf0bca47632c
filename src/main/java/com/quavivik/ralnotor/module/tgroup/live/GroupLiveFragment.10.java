package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAcceptInviteNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemainTimeVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemindStopLiveVo;
import com.quavivik.ralnotor.common.rxjava.exception.RxException;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.content.ProtectionConfigVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import java.util.Observer;
import shared.AddGroupListener;
import shared.ContentPresenter;
import o.DataCallback;
import o.DialogButtonListener;
import o.DialogFactory;
import shared.EngineHolder;
import shared.EvaluateInfo;
import o.GroupInfoManager;
import o.GroupLiveCallback;
import shared.GroupServiceKey;
import o.InteractionManager;
import o.IoScheduler;
import shared.LiveAudioListener;
import shared.LiveChatCallback;
import shared.LiveChatListener;
import shared.LiveControlCallback;
import shared.LiveEventCallback;
import shared.LiveEventListener;
import shared.LiveExceptionListener;
import shared.LiveGroupService;
import shared.LiveMediaListener;
import shared.LiveMicCallback;
import shared.LiveNoticeListener;
import shared.LiveOrientationListener;
import shared.LiveRecordCallback;
import shared.LiveRestListener;
import shared.LiveStateCallback;
import o.LiveStateManager;
import shared.Logger;
import o.MainThreadScheduler;
import shared.MicAndHandUpPresenter;
import o.NetworkUtil;
import o.RequestCallback;
import shared.RxAction;
import o.RxConsumer;
import o.RxEmitter;
import o.RxObservable;
import o.RxObservableOnSubscribe;
import o.RxSubscriber;
import o.ServiceLocator;
import o.ToastMaker;
import shared.VideoPresenter;
import shared.WbSelectorDialog;

/**
 * Hosts a group live session and acts as the listener for many notifiers. registerGlobalListener
 * attaches it to the shared group notifiers and unregisterGlobalListener detaches it, so the two
 * lists must be kept in step.
 */
public class GroupLiveFragment extends AbstractFragment implements LiveRestListener, LiveOrientationListener,
        LiveEventCallback, MicAndHandUpListFragment.MicListCallback, GroupLiveCallback, LiveExceptionListener,
        Observer, LiveStateCallback, View.OnClickListener, LiveMicCallback, LiveNoticeListener,
        MicAndHandUpPresenter.MicAndHandUpCallback, LiveControlCallback, WbSelectorDialog.WbSelectorCallback,
        LiveRecordCallback, LiveEventListener, LiveAudioListener, MicAndHandUpFragment.MobileLivePreviewListener,
        AddGroupListener, WidgetFragment.WidgetFragmentListener, LiveMediaListener, LiveChatCallback,
        CoursewareFragment.CoursewareFragmentListener, ChatFragment.RecallActionListener, LiveChatListener {

    private Dialog mCommonDialog;
    private ContentPresenter mContentPresenter;
    private ControlFragment mControlFragment;
    private MicAndHandUpFragment mMicAndHandUpFragment;
    private MicAndHandUpListFragment mMicAndHandUpListFragment;
    /**
     * Kept as a long, but cast to int for the group service calls. Values above Integer.MAX_VALUE
     * wrap around, e.g. 2147483648 becomes -2147483648.
     */
    long mSubjectId;

    private VideoPresenter mVideoPresenter;


    /**
     * Set when requestMediaInfo is skipped because the activity is not visible, and cleared once a
     * request actually goes ahead.
     */
    private boolean isNeedRequestMeida;
    private Dialog mLoadingDialog;

    /**
     * Last viewer count returned by the group service. It holds zero too, but only positive values
     * are passed to the list fragment.
     */
    private int mAccumulatedNumberCount;

    private DataCallback<GroupLiveInfoChangedVo> groupLiveInfoChangedNotify;
    private DataCallback<FlowInfo> closeFlowNotify;
    private DataCallback<TGroupStopLiveNotifyInfo> groupStopLiveNotify;
    private DataCallback<Long> groupStartLiveNotify;
    private DataCallback<TGroupRemindStopLiveVo> groupRemindStopLiveVoNotifyCallBack;
    private DataCallback<TGroupRemainTimeVo> groupRemainTimeVoNotifyCallBack;
    private DataCallback<TGroupAcceptInviteNotifyVo> acceptInviteNotify;
    private DataCallback<ProtectionConfigVo> mProtectionConfigVoNotifyCallBack;

    /**
     * Turns the callback-style viewer count request into a one-shot observable. The request runs
     * on the IO scheduler and the result is handled on the main thread, so the consumers can touch
     * fragment state directly.
     */
    private void getGroupLiveViewersCount() {
        RxSubscriber.subscribe(RxObservable.create(new RxObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(final RxEmitter<Integer> emitter) throws Exception {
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

        }).subscribeOn(IoScheduler.getInstance()).observeOn(MainThreadScheduler.getInstance())
                .subscribe(new RxConsumer<Integer>() {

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

                }, new RxConsumer<Throwable>() {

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

                }, new RxAction() {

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
                    public void onConfirm() {
                        requestGroupJoin(groupId);
                    }

                    @Override
                    public void onCancel() {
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
                            public void onConfirm() {
                            }

                            @Override
                            public void onCancel() {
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
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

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
                    public void onConfirm() {
                        // The drawer is closed before the hand-down request. Cancel leaves
                        // everything as it was.
                        closeDrawer(false);
                        if (mMicAndHandUpFragment != null) {
                            mMicAndHandUpFragment.handDown();
                        }
                    }

                    @Override
                    public void onCancel() {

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
                    public void onConfirm() {
                        // The drawer is closed before the mic-down request. Cancel leaves
                        // everything as it was.
                        closeDrawer(false);
                        if (mMicAndHandUpFragment != null) {
                            mMicAndHandUpFragment.micDown();
                        }
                    }

                    @Override
                    public void onCancel() {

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
                    public void onConfirm() {
                        // The drawer is closed before local video is stopped for this subject.
                        closeDrawer(false);
                        mVideoPresenter.stopVideo((int) mSubjectId);
                    }

                    @Override
                    public void onCancel() {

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
     * Guards unregisterGlobalListener against running twice. registerGlobalListener sets it back
     * to false.
     */
    private boolean hasUnregisterListener;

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

                    public void onSuccess(GroupNotifyInfo data) {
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

                    public void onSuccess(Long subjectId) {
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
                    public void onSuccess(Long data) {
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
                    public void onSuccess(EvaluateInfo result) {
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
                    public void onSuccess(String result) {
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


}
