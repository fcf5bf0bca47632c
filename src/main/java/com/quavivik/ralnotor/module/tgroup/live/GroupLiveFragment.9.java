package com.quavivik.ralnotor.module.tgroup.live;

import android.Manifest;
import android.content.res.Configuration;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;

import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.ActivityInfoLiveInfoUsableTime;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupInfo;
import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.GroupSelfInfoMute;
import com.quavivik.ralnotor.api.im.notice.model.NoticeVO;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAddMuteNtfVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.RatingVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.exception.LiveExceptionView;
import com.quavivik.ralnotor.module.tgroup.live.model.DakaInfo;
import com.quavivik.ralnotor.module.tgroup.live.model.VideoEvent;
import com.quavivik.ralnotor.module.tgroup.live.widget.GroupAnnouncementDialog;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.DesktopFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MediaVideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.RelayVideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.permissiondispatcher.PermissionItem;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Observer;

import core.GroupOpenResult;
import core.EngineHolder;
import o.GroupInfoManager;
import core.AddGroupListener;
import o.GroupLiveCallback;
import core.LiveGroupService;
import core.EvaluationChecker;
import core.RatingDialogProvider;
import core.MicAndHandUpPresenter;
import core.ContentPresenter;
import core.VideoPresenter;
import core.WidgetPresenter;
import core.LiveStateCallback;
import core.LiveEventCallback;
import core.LiveMicCallback;
import core.LiveEventListener;
import core.LiveChatCallback;
import core.LiveChatListener;
import core.LiveOrientationListener;
import core.LiveMediaListener;
import core.LiveRecordCallback;
import core.LiveRestListener;
import core.LiveNoticeListener;
import core.LiveControlCallback;
import o.SendMsgControl;
import core.LiveAudioListener;
import core.WbSelectorDialog;
import core.LiveExceptionListener;
import o.LiveSessionManager;
import o.UserIdProvider;
import o.AccountConfig;
import o.PermissionDispatcher;
import o.PermissionDispatchCallback;
import core.CompositeDisposable;
import o.RxConsumer;
import o.ServiceLocator;
import core.GroupIntentProvider;
import core.GroupServiceKey;
import o.LiveStateManager;
import o.InteractionManager;
import core.SchedulerProvider;
import core.MessageRequest;
import core.LiveEvaluateState;
import core.LiveTimerController;
import core.MuteNotifier;
import o.PermissionCallback;
import o.RequestCallback2;
import o.CallbackWrapper;
import core.CCTimer;
import o.Logger3;
import core.StopLiveK12TipAlertDialog;

public class GroupLiveFragment extends AbstractFragment implements AddGroupListener, LiveMediaListener, LiveMicCallback,
        MicAndHandUpListFragment.MicListCallback, LiveControlCallback, LiveAudioListener, Observer, LiveStateCallback,
        View.OnClickListener, LiveEventCallback, GroupLiveCallback, MicAndHandUpPresenter.MicAndHandUpCallback,
        LiveOrientationListener,WbSelectorDialog.WbSelectorCallback, LiveRecordCallback,LiveExceptionListener,
        LiveEventListener, MicAndHandUpFragment.MobileLivePreviewListener, LiveNoticeListener, WidgetFragment.WidgetFragmentListener,
        LiveRestListener, LiveChatCallback, CoursewareFragment.CoursewareListener, ChatFragment.RecallActionListener, LiveChatListener{

    private int mWitchNextType;


    private boolean isDrawerOpened;

    private boolean destroyFlow;

    LivePreviewView livePreviewView;
    private View teacherOfflineLabel;
    private MicAndHandUpFragment mMicAndHandUpFragment;
    private DialogFragment mRatingViewDialog;
    private ControlFragment mControlFragment;
    private Map<String, WareFragment> wares;
    private WidgetFragment mWidgetFragment;
    private ContentPresenter mContentPresenter;

    private CompositeDisposable compositeDisposable;
    private MicAndHandUpListFragment mMicAndHandUpListFragment;
    private WidgetPresenter        mWidgetPresenter;
    private RelayVideoFragment     relayVideoFg;

    private BottomItemDialog   stopMobileLiveTipDialog;

    private GroupAnnouncementDialog mStopLiveK12TipDialog;

    private StopLiveK12TipAlertDialog mStopLiveK12TipAlertDialog;

    private SendMsgControl sendMsgControl;
    private VideoPresenter mVideoPresenter;
    private CCTimer        mCCTimer;
    private LiveExceptionView   mLiveExceptionView;
    ChatFragment mChatFragment;
    private boolean mIsOnPause;
    private boolean mIsSameProgram;
    long mSubjectId;
    private int mSubjectDomain;
    private boolean isGroupLive;//是否开播中
    private int mCategory;//课程课件等
    private boolean isGroupActive;
    private NoticeVO cacheNoticeVO;
    private boolean showNotice;
    private DakaInfo mDakaInfo;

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
                String contentId = LiveEvaluateState.getInstance().getContentId();
                // If no content id was recorded when the live started, the current one is used and
                // cached for later calls.
                if (TextUtils.isEmpty(contentId)){
                    contentId = getCurContentId();
                    LiveEvaluateState.getInstance().setContentId(contentId);
                }
                // Evaluation is offered only when the stop is followed by a next flow, the
                // fragment is not paused, nothing has been evaluated yet, a content id exists and
                // the activity is in the foreground. Otherwise the live timer is just reset.
                if (hasNextFlow && !mIsOnPause && !LiveEvaluateState.getInstance().isEvaluated() && !TextUtils.isEmpty(contentId) && checkCurrentActivityIsForeground()){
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
            info.setAllTags(LiveEvaluateState.getInstance().getTags());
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
                    public void onFailure(Integer code, String msg) {

                    }
                });
            }
        }
        // The timer is reset right away for every group type, without waiting for the callback.
        LiveTimerController.resetTimer();
        LiveTimerController.cancelTimer("live");
    }

    private void processEvaluate() {
        LiveEvaluateState.getInstance().setEvaluating(true);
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
                    LiveEvaluateState.getInstance().setRated(false);
                    processEvaluate();
                } else {
                    RatingVo.RatingInfo evaluate = result.getData();
                    if (evaluate.isRated()) {
                        LiveTimerController.resetTimer();
                        LiveTimerController.cancelTimer("live");
                        LiveEvaluateState.getInstance().setRated(true);
                    } else {
                        LiveEvaluateState.getInstance().setRated(false);
                        processEvaluate();
                    }
                }
            }

            @Override
            public void onFailure(Integer code, String msg) {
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
                LiveEvaluateState.getInstance().setRated(false);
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
            LiveEvaluateState.getInstance().setContentId(contentId);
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
                        .compose(SchedulerProvider.io())
                        .subscribe(new RxConsumer() {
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
                        }, new RxConsumer() {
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

}
