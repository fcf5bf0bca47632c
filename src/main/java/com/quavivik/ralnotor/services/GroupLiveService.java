/*
 * Runs a group live session as a foreground Android service on top of the media engine lifecycle
 * from MediaBaseService. onStartCommand reads a string command from the
 * "extra_command_live_service" extra and uses it to start, restart, pause or stop media, or to
 * enter or leave the hang state. While hanging, the service listens to observables and notify
 * callbacks for mic lists, video, group changes, live stop, whiteboard, network and evaluation. It
 * reacts by muting audio, updating flags in the LiveStatusManager singleton, refreshing the live
 * bar, or calling stopSelf. Handlers share the mGroupId field, where -1 means no group, and the
 * cached mGroupLiveBarInfo. startHang registers every listener, and stopHang, which onDestroy also
 * calls, removes them again.
 */
package com.quavivik.ralnotor.services;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupVideoNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify;
import com.quavivik.ralnotor.business.tgroup.object.TGroupLiveBarInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicUpVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupVideoListVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.hjaction.client.HJActionSessionStatus;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import o.AppConfig;
import o.AppLogger;
import o.AppStateHelper;
import o.BaseDialogInfo;
import o.BusinessManager;
import o.CallbackWrapper;
import o.ConnectChangedListener;
import o.ErrorCodeHelper;
import o.EvaluateContentManager;
import o.EvaluatePopTimer;
import o.EventTracker;
import o.GroupActiveNumObservable;
import o.GroupUserKickObservable;
import o.LiveEntryManager;
import o.LiveStatusManager;
import o.MediaConfigManager;
import o.NetworkStatusManager;
import common.NetworkUtils;
import o.NotifierRegistry;
import o.NotifyCallback;
import o.ResultCallback;
import o.SessionManager;
import o.TaskExecutor;
import o.ThirdMediaPlayObservable;
import o.TipDialogInfo;
import o.ToastHelper;
import o.VibrateHelper;
import o.WbNotifyFormatter;

/**
 * Implementing Observer lets this one instance be added to three different Observable objects in
 * registerListener; update tells them apart with instanceof checks.
 */
public class GroupLiveService extends MediaBaseService implements Observer
{
    /**
     * TAG is an instance field, so the static EvaluateHandler has to read it through the service
     * reference it holds.
     */
    private final String TAG = GroupLiveService.class.getName();

    /**
     * Each command value is matched with equals against the command extra in onStartCommand, so
     * senders must put exactly this string; an unmatched or absent string falls through every
     * branch and only the superclass handling runs.
     */
    public static final String CMD_START_HANG = "startHang";
    public static final String CMD_STOP_HANG = "stopHang";
    public static final String CMD_REENTER_CHANNEL = "restartMedia";
    public static final String CMD_START_MEDIA = "startMedia";
    public static final String CMD_STOP_MEDIA = "stopMedia";
    public static final String CMD_PAUSE_VIDEO_MEDIA = "pauseVideoMedia";
    public static final String CMD_RESUME_VIDEO_MEDIA = "resumeVideoMedia";

    /**
     * 切换帐号
     */
    public static final String CMD_LOGOUT_ACCOUNT = "logoutAccount";

    /**
     * 自动下麦
     */
    public static final String STATUS_MIC_DOWN_AUTO = "micDownAuto";

    /**
     * 他人上麦
     */
    public static final String STATUS_MIC_UP_BY_OTHER = "micUpByOther";

    /**
     * 三方影音状态改变
     */
    public static final String CMD_THIRD_MEDIA_CHANGED = "thirdMediaChanged";


    /**
     * 他人下麦
     */
    public static final String STATUS_MIC_DOWN_BY_OTHER = "micDownByOther";

    /**
     * 启动服务
     */
    public static void startServiceEntry(Context context, Intent intent)
    {
        // A null intent is ignored here and in startServiceWithCommand, which has the same body,
        // so neither method starts anything for null.
        if (intent != null)
        {
            context.startService(intent);
        }
    }

    public static void startServiceWithCommand(Context context, Intent intent)
    {
        if (intent != null)
        {
            context.startService(intent);
        }
    }

    /**
     * 停止服务
     */
    public static void stopServiceEntry(Context context, Intent intent)
    {
        if (intent != null)
        {
            context.stopService(intent);
        }

        // The entry manager is reset even when the intent is null and no stop request was sent.
        LiveEntryManager.getInstance().reset();
    }

    /**
     * 显示用于评价的通知
     */
    private static final int SHOWEVALUATE_MSG = 1;

    /**
     * Created lazily by updateGroupLiveBarInfo on the first handleGroupLiveBar call and reused
     * after that; it stays null until one of the paths that call handleGroupLiveBar has run.
     */
    private TGroupLiveBarInfo mGroupLiveBarInfo;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // The service goes to the foreground during creation, before any command is delivered; if
        // that fails, pushServiceIntoForeground swallows the error and the service keeps running
        // in the background.
        pushServiceIntoForeground();

        AppLogger.debug(TAG, "onCreate");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Every branch below is chosen by comparing one command string. An intent without extras,
        // such as a null intent on a restart, skips dispatch entirely but still reaches the
        // superclass call at the end.
        AppLogger.debug(TAG, "onStartCommand");

        if (intent != null && intent.getExtras() != null)
        {
            String cmdStr = intent.getExtras().getString("extra_command_live_service");

            AppLogger.debug(TAG, "onStartCommand cmdStr = " + cmdStr);

            if (CMD_START_MEDIA.equals(cmdStr))
            {
                /**
                 * 启动音视频相关操作
                 */
                final int groupId = (int) intent.getLongExtra("extra_group_id", -1L) ;
                // When the extra is missing, the start method defaults to 3. The long group id is
                // cast to int, so the -1L default becomes -1.
                final int startMediaMethod = intent.getIntExtra("extra_media_start_method_key", 3);
                startMedia(groupId,startMediaMethod);

            }
            else if (CMD_STOP_MEDIA.equals(cmdStr))
            {
                /**
                 * 停止音视频相关操作
                 */
                stopMediaEngine();
            }
            else if (CMD_START_HANG.equals(cmdStr))
            {
                /**
                 * 启动挂起操作
                 */
                if (mGroupId == -1)
                {
                    // This path is taken only when the service has no current group. The id sent
                    // with the command is used just to close that chat in the background, and the
                    // service then stops itself either way.
                    int groupId = (int) intent.getLongExtra("extra_group_id", -1L);
                    if (groupId != -1)
                    {
                        // closeGroupChat runs on TaskExecutor's thread rather than the thread that
                        // delivered the command.
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                BusinessManager.getInstance().getGroupChatService().closeGroupChat(groupId);
                            }
                        });
                    }

                    stopSelf();
                }
                else
                {
                    // startHang comes first because it calls handleGroupLiveBar, which creates
                    // mGroupLiveBarInfo; the getGroupId call a few lines below relies on that
                    // object existing.
                    startHang();

                    // false is the same value the pause-video command passes; stopping the hang
                    // and resuming video both pass true.
                    resetMediaDataMode(false);

                    boolean hasLocalMedia = intent.getBooleanExtra("extra_media_has_local", false);
                    if (hasLocalMedia)
                    {
                        BusinessManager.getInstance().getGroupChatService().notifyLocalMediaStarted(mGroupLiveBarInfo.getGroupId());
                    }

                    // The flag is stored so that CMD_STOP_HANG and the third-party media branch of
                    // update know later that a local-media stop must be requested.
                    LiveStatusManager.getInstance().setHasLocalMedia(hasLocalMedia);
                }
            }
            else if (CMD_STOP_HANG.equals(cmdStr))
            {
                // The stop is sent only if the hang recorded local media. stopHang below clears
                // the flag as well, so the order here does not change the final state.
                if(LiveStatusManager.getInstance().hasLocalMedia())
                {
                    BusinessManager.getInstance().getGroupChatService().notifyLocalMediaStopped(mGroupLiveBarInfo.getGroupId());
                    LiveStatusManager.getInstance().setHasLocalMedia(false);
                }

                stopHang();

                resetMediaDataMode(true);
            }
            else if (CMD_PAUSE_VIDEO_MEDIA.equals(cmdStr))
            {
                /**
                 * 暂停视频相关操作
                 */
                resetMediaDataMode(false);
            }
            else if (CMD_RESUME_VIDEO_MEDIA.equals(cmdStr))
            {
                /**
                 * 恢复视频相关操作
                 */
                if (mGroupId != -1)
                {
                    // The refresh extra defaults to true. When it is false, media is not restarted
                    // and only the data mode is set back to true; with no current group, nothing
                    // happens at all.
                    boolean refresh = intent.getBooleanExtra("extra_media_refresh",true);
                    if(refresh)
                    {
                        startMedia(mGroupId,0);
                    }


                    resetMediaDataMode(true);
                }
            }
            else if (CMD_LOGOUT_ACCOUNT.equals(cmdStr))
            {
                handleAccountLogout();
            }
            else if (CMD_THIRD_MEDIA_CHANGED.equals(cmdStr))
            {
                // When third-party playback starts, the media engine is stopped outright. When it
                // ends, media restarts for the current group with method 3 and every audio stream
                // is unmuted again.
                if(intent.getExtras().getBoolean("extra_is_third_media_played",false))
                {
                    stopMediaEngine();
                }
                else
                {
                    startMedia(mGroupId,3);
                    muteAllAudio(false);
                }
            }
            else if(CMD_REENTER_CHANNEL.equals(cmdStr))
            {
                long groupId = intent.getLongExtra("extra_group_id", -1L);
                int startMethod = intent.getIntExtra("extra_media_start_method_key", 3);
                // The current channel is left before startMedia runs, so startMedia's
                // channel-entered check sees the state after leaving.
                leaveChannel();
                startMedia((int)groupId,startMethod);
            }
        }

        // The superclass result decides what the system does if the process is killed; no command
        // here changes that value.
        return super.onStartCommand(intent, flags, startId);
    }

    private final IBinder mBinder = new LocalBinder();

    /**
     * In-process clients that bind get this service object itself from getService and can call its
     * public methods directly.
     */
    public class LocalBinder extends Binder {

        public GroupLiveService getService() {
            return GroupLiveService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        AppLogger.debug(TAG, "onBind");

        return mBinder;
    }

    @Override
    public void onRebind(Intent intent)
    {
        AppLogger.debug(TAG, "onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        AppLogger.debug(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy()
    {
        AppLogger.debug(TAG, "onDestroy");

        super.onDestroy();

        // 取消顶层
        stopForeground(true);

        stopHang();
        closeGroupChat();
        LiveStatusManager.getInstance().setServiceActive(false);
        LiveStatusManager.getInstance().reset();
    }

    @Override
    public void update(Observable o, Object arg)
    {
        AppLogger.debug(TAG, "update");

        // A change in active member count only refreshes the live bar with fresh group data.
        if (o instanceof GroupActiveNumObservable)
        {
            AppLogger.debug(TAG, "GroupActiveNumObservable");
            handleGroupLiveBar();
        }
        //三方影音播放
        else if(o instanceof ThirdMediaPlayObservable)
        {
            AppLogger.debug(TAG, "ThirdMediaPlayObservable");

            // needMuteAudio mirrors the third-party playing flag. While something is playing, the
            // user is asked to leave the mic if active, local media is stopped if it was recorded,
            // and both audio directions are muted. When playback ends, only remote audio is
            // unmuted; local audio stays muted until a later micUp.
            if(needMuteAudio())
            {
                if(LiveStatusManager.getInstance().isMicActive())
                {
                    BusinessManager.getInstance().getMicService().requestMicDown(mGroupId, new ResultCallback<Integer>()
                    {
                        @Override
                        public void onFailure(Integer errorCode, String errorStr) {

                        }

                        @Override
                        public void onSuccess(Integer returnCode) {

                            // Return codes 0 and 32780 both clear the in-mic flag. Any other
                            // success code leaves the flag as it was, and failures are ignored.
                            if(returnCode == 0 || returnCode == 32780)
                            {
                                LiveStatusManager.getInstance().setInMic(false);
                            }
                        }
                    });
                }

                if(LiveStatusManager.getInstance().hasLocalMedia())
                {
                    BusinessManager.getInstance().getMicService().requestStopLocalMedia(mGroupId, new ResultCallback<Integer>() {
                        @Override
                        public void onFailure(Integer errorCode, String errorStr) {

                        }

                        @Override
                        public void onSuccess(Integer returnCode) {
                            // The local-media flag is cleared only after the stop request
                            // succeeds; a failure keeps it set.
                            LiveStatusManager.getInstance().setHasLocalMedia(false);
                        }
                    });
                }

                muteRemoteAudio(true);
                muteLocalAudio(true);
            }
            else
            {
                muteRemoteAudio(false);
            }
        }
        else if (o instanceof GroupUserKickObservable)
        {
            // The observable's argument must be a Long group id. It is compared with the int
            // mGroupId after widening, and the service stops only when the kick is for its own
            // group.
            long forbiddenId = (Long) arg;

            AppLogger.debug(TAG, "接受GroupUserKickObservable通知,是否是当前群:" + (forbiddenId == mGroupId));

            if (forbiddenId == mGroupId)
            {
                stopSelf();
            }
        }
    }

    @Override
    protected void onMediaInited()
    {
        AppLogger.debug(TAG, "onMediaInited");

        // After initialisation, a user already on the mic gets data mode false; everyone else gets
        // true.
        if(LiveStatusManager.getInstance().isInMic())
        {
            resetMediaDataMode(false);
        }
        else
        {
            resetMediaDataMode(true);
        }

        // Observers of the media-inited observable receive the current group id as their argument.
        BusinessManager.getInstance().getLiveNotifyService().getMediaInitedObservable().notifyObservers(mGroupId);

        BusinessManager.getInstance().getMediaStateDispatcher().dispatchMediaInited();
    }

    @Override
    protected void onMediaChannelEntered(int groupId, MediaInfo mediaByType)
    {
        AppLogger.debug(TAG, "onMediaChannelEntered");
        /**
         * 进频道开启评价通知
         */
        startEvaluateNotify(groupId);
        // Entering a channel always starts off the mic; the in-mic flag is set again only by later
        // mic list notices through handleMicListChanged.
        LiveStatusManager.getInstance().setInMic(false);
        BusinessManager.getInstance().getLiveNotifyService().notifyChannelEntered(mediaByType);

        BusinessManager.getInstance().getMediaStateDispatcher().dispatchChannelEntered(groupId,mediaByType);
    }

    @Override
    protected void onMediaLeaveChannel()
    {
        // Leaving a channel clears the in-mic flag as well, so a later re-entry starts off the
        // mic.
        LiveStatusManager.getInstance().setInMic(false);
        BusinessManager.getInstance().getMediaStateDispatcher().dispatchLeaveChannel();
    }

    @Override
    protected void onMediaDestroyed()
    {
        AppLogger.debug(TAG, "onMediaDestroyed");
        // Tearing down media also cancels any pending evaluation message and disables the
        // evaluation notification.
        stopEvaluateNotify();
        BusinessManager.getInstance().getMediaStateDispatcher().dispatchMediaDestroyed();
    }

    @Override
    protected boolean needMuteAudio() {
        return LiveStatusManager.getInstance().isThirdMediaPlaying();
    }

    /**
     * The hang group id and flag are set before listeners are registered, so the first callbacks
     * already see the hanging state.
     */
    private void startHang()
    {
        AppLogger.debug(TAG, "startHang");
        LiveStatusManager.getInstance().setHangGroupId(mGroupId);

        // 挂起中
        LiveStatusManager.getInstance().setHanging(true);

        handleGroupLiveBar();

        registerListener();
    }

    private void stopHang()
    {
        AppLogger.debug(TAG, "stopHang");

        // Listeners are removed before the hang state is cleared, so no callback runs against
        // half-reset state.
        unregisterListener();

        LiveStatusManager.getInstance().setHangGroupId(-1L);

        LiveStatusManager.getInstance().setHanging(false);

        //重置媒体状态为关闭
        LiveStatusManager.getInstance().setHasLocalMedia(false);

        // 重置当前直播条的直播间状态
        handleGroupLiveBar();
    }

    private void closeGroupChat()
    {
        // -1 means the service has no group, so there is nothing to close.
        if (mGroupId == -1)
        {
            return;
        }

        // The runnable reads mGroupId when it executes, not when it is posted, so it closes
        // whatever group is current at that moment.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                BusinessManager.getInstance().getGroupChatService().closeGroupChat(GroupLiveService.this.mGroupId);
            }
        });
    }

    /**
     * 切换帐号
     */
    private void handleAccountLogout()
    {
        // The hang is left first, which unregisters listeners, then the chat is closed and media
        // is stopped.
        AppLogger.debug(TAG, "handleAccountLogout");

        stopHang();

        closeGroupChat();

        stopMediaEngine();
    }

    /**
     * 处理网络状态变化
     */
    private void checkNetwork()
    {
        // When connected, the user is switched and the group chat is re-initialised. On a
        // non-Wi-Fi network, a warning is shown only while hanging and no third-party media is
        // playing. When not connected, only an error toast appears.
        AppLogger.debug(TAG, "handleNetworkChanged");

        if(NetworkUtils.isConnected(this))
        {
            switchUser();

            if(!NetworkUtils.isWifi(this))
            {
                if(!LiveStatusManager.getInstance().isThirdMediaPlaying() && LiveStatusManager.getInstance().isHanging())
                {
                    showNoWifi();
                }
            }
        }
        else
        {
            ToastHelper.makeText(this, getString(R.string.live_load_net_error), 1).show();
        }
    }

    /**
     * 非wifi网络提示
     */
    private void showNoWifi()
    {
        // The warning only informs the user; media is not paused on mobile data.
        AppLogger.debug(TAG, "showNoWifi");

        ToastHelper.makeText(this, getString(R.string.live_not_wifi_live), 0).show();
    }

    private void switchUser()
    {
        AppLogger.debug(TAG, "switchUser");

        // switchUser is called for the current group before the chat-init chain in initGroupChat
        // starts.
        BusinessManager.getInstance().getAccountService().switchUser(mGroupId);

        initGroupChat();
    }

    private void initGroupChat()
    {
        // The chain runs in order: initGroupChat, then checkGroupLiveState, then
        // requestUserActiveSwitch. A check result of 0 stops the service; any other result moves
        // on to the user switch.
        final ResultCallback<Integer> closeCallback = new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result)
            {
                if (result == 0)
                {
                    stopSelf();
                }
                else
                {
                    requestUserActiveSwitch();
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorStr)
            {
                stopSelf();
            }
        };

        final ResultCallback<Integer> groupChatCallback = new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result)
            {
                AppLogger.debug(TAG, "initGroupChat onSuccess");

                BusinessManager.getInstance().getGroupChatService().checkGroupLiveState(mGroupId, closeCallback);
            }

            @Override
            public void onFailure(Integer result, String resultMsg)
            {
                AppLogger.debug(TAG, "initGroupChat onFailure");
                AppLogger.debug(TAG, String.format("result = %d, resultMsg = %s", result, resultMsg));

                // 群被关闭了
                if (result == 32813)
                {
                    // 通知关闭群的消息
                    notifyGroupChatClose();

                    // 结束Service
                    stopSelf();
                }
                else if (result == 11)
                {
                    // 群已不对外开放
                    showOpenGroupErrorDialog(getString(R.string.errorCode_eGrpErrNo_not_public_group));
                }
                else if (result == 18)
                {
                    showOpenGroupErrorDialog(getString(R.string.errorCode_18));
                }
                else if (result == 3 || result == 1 || result == 2)
                {
                    String error = ErrorCodeHelper.getErrorMessage(GroupLiveService.this, result);
                    showOpenGroupErrorDialog(error);
                }
                else
                {
                    if (result != -200)
                    {
                        ToastHelper.makeText(GroupLiveService.this, resultMsg, 1).show();
                    }

                    stopSelf();
                }
            }
        };

        AppLogger.debug(TAG, "execute initGroupChat");

        // Only this first callback is wrapped with CallbackWrapper.wrapResult; closeCallback is
        // passed to the next step as is.
        BusinessManager.getInstance().getGroupChatService().initGroupChat(mGroupId, CallbackWrapper.wrapResult(groupChatCallback));
    }

    private void requestUserActiveSwitch()
    {
        ResultCallback<Integer> switchCallback = new ResultCallback<Integer>()
        {
            @Override
            public void onFailure(Integer errorCode, String errorStr)
            {
                AppLogger.info("requestUserActiveSwitch onFailure");

                AppLogger.verbose(String.format("result = %d, resultMsg = %s", errorCode, errorStr));

                // Only -10002 gets a toast of its own, but every failure of the switch stops the
                // service.
                if(errorCode == -10002)
                {
                    ToastHelper.makeTextFromRes(GroupLiveService.this, R.string.errorCode_10002, 1).show();
                }

                stopSelf();
            }

            @Override
            public void onSuccess(Integer result)
            {
                AppLogger.debug(TAG, "requestUserActiveSwitch onSuccess result= " + result);

                // A result of 1 means the switch went through. Group data is synced, the media
                // engine is stopped and started again with method 3, and the evaluation pop timer
                // restarts if a content id is already known. Any other result stops the service.
                if (result == 1)
                {
                    BusinessManager.getInstance().getGroupChatService().syncGroupChat(mGroupId, null);
                    // 重新进入频道
                    stopMediaEngine();
                    startMedia(mGroupId, 3);
                    String contentId = EvaluateContentManager.getInstance().getContentId();
                    AppLogger.debug("EvaluateTAG", "startLiveNotifyCallback-contentId = " + contentId);
                    if (!TextUtils.isEmpty(contentId))
                    {
                        // 开启评价小黄条定时器
                        EvaluatePopTimer.start(1, getEvaluatePopTipsTime(mGroupId), "live");
                    }
                }
                else
                {
                    stopSelf();
                }
            }
        };

        BusinessManager.getInstance().getGroupChatService().requestUserActiveSwitch(mGroupId, 1, switchCallback);
    }

    private void showOpenGroupErrorDialog(String error)
    {
        // The service is not stopped when the dialog is shown; the close notice and stopSelf
        // happen only when the user taps the neutral button.
        TipDialogInfo errorDialog = new TipDialogInfo(error, getString(R.string.common_known), new BaseDialogInfo.ActionListener()
        {
            @Override
            public void onNeutralAction()
            {
                super.onNeutralAction();

                AppLogger.debug(TAG, "onNeutralAction");

                notifyGroupChatClose();

                stopSelf();
            }
        });

        BusinessManager.getInstance().getGroupNotifyService().showDialog(errorDialog);
    }

    private void notifyGroupChatClose()
    {
        // The notice carries only the current group id and the Close type and is passed to the
        // group notify service.
        GroupNotifyInfo info = new GroupNotifyInfo();
        info.setGroupId(mGroupId);
        info.setNotifyType(GroupNotifyInfo.NotifyType.Close);

        BusinessManager.getInstance().getGroupNotifyService().notifyGroupInfo(info);
    }

    /**
     * 启动媒体
     */
    private void startMedia(int groupId ,int startMethod)
    {
        // Trace: with group 100 running and a command for group 200 with method 3,
        // isMediaInited(200) is false but isMediaInited(100) is true, so 100 is stopped and
        // startMediaEngine(200, 3) runs. For the same group, method 1 just replays onMediaInited.
        // Other methods pass 0 if the channel is already entered, or 2 if not.
        AppLogger.debug(TAG, "startMedia: groupId = " + groupId + " ,startMethod = " + startMethod);

        // The live bar is refreshed before mGroupId may be changed by the engine start, so at this
        // point it is built from the current field value.
        handleGroupLiveBar();

        if (isMediaInited(groupId))
        {
            /**
             * 如果媒体已经初始化成功
             */
            if(startMethod == 1)
            {
                onMediaInited();
            }
            else
            {
                if(isMediaChannelEntered(groupId))
                {
                    startMediaEngine(groupId,0);
                }
                else
                {
                    startMediaEngine(groupId,2);
                }
            }
        }
        else
        {
            if(isMediaInited(mGroupId))
            {
                stopMediaEngine();
            }

            startMediaEngine(groupId, startMethod);
        }
    }

    private void registerListener()
    {
        // Every registration here has a matching removal in unregisterListener; callers must pair
        // startHang with stopHang so that none are left attached.
        BusinessManager.getInstance().getLiveNotifyService().getGroupActiveNumObservable().addObserver(this);
        BusinessManager.getInstance().getLiveNotifyService().getThirdMediaPlayObservable().addObserver(this);
        BusinessManager.getInstance().getLiveNotifyService().getGroupUserKickObservable().addObserver(this);
        BusinessManager.getInstance().getLiveNotifyService().registerVideoCallback(mGroupId, videoCallBack);
        BusinessManager.getInstance().getLiveNotifyService().registerMicCallback(mGroupId, micCallBack);
        // 注册群组推送
        BusinessManager.getInstance().getGroupNotifyService().registerGroupCallback((long)mGroupId, CallbackWrapper.wrap(groupLiveCallBack));
        // 注册直播结束推送
        BusinessManager.getInstance().getGroupNotifyService().registerStopActivityCallback(mGroupId, CallbackWrapper.wrap(groupStopActivityCallBack));
        // 网络改变
        NetworkStatusManager.getInstance().addConnectChangedListener(connectChangedListener);

        // 注册评价推送
        BusinessManager.getInstance().getLiveNotifyService().registerStopLiveCallback(mGroupId, stopLiveNotifyCallback);

        //注册画板权限通知
        BusinessManager.getInstance().getLiveNotifyService().registerWbAuthorizeCallback(mGroupId, new NotifyCallback<TGroupWBAuthorizeNotify>()
        {
            @Override
            public void onNotify(TGroupWBAuthorizeNotify obj)
            {
                // The toast appears only when the authorize notice names the current user.
                if (MediaConfigManager.getInstance().getUserId() == obj.getUserID())
                {
                    String text = WbNotifyFormatter.formatOperator(obj)
                            + getString(R.string.live_wb_default_text);

                    ToastHelper.makeText(getApplicationContext(), text, 0)
                            .show();
                }
            }
        });

        BusinessManager.getInstance().getLiveNotifyService().registerWbEndCallback(mGroupId, new NotifyCallback<TGroupWBAuthorizeNotify>()
        {
            @Override
            public void onNotify(TGroupWBAuthorizeNotify obj)
            {
                // An end notice produces a toast only when it names the current user and carries
                // an operator id above zero.
                if (MediaConfigManager.getInstance().getUserId() == obj.getUserID()
                        && obj.getOperatorId() > 0)
                {
                    String text = WbNotifyFormatter.formatOperator(obj)
                            + getString(R.string.live_wb_end_text);

                    ToastHelper.makeText(getApplicationContext(), text, 0)
                            .show();
                }
            }
        });

        /**
         * 在线课堂-及时反馈小黄条弹出后，用此push来重置counddown的时间
         */
        BusinessManager.getInstance().getLiveNotifyService().registerLiveInfoChangedCallback(groupLiveInfoChangedNotify);
    }

    private void unregisterListener()
    {
        BusinessManager.getInstance().getLiveNotifyService().getGroupActiveNumObservable().deleteObserver(this);
        BusinessManager.getInstance().getLiveNotifyService().getThirdMediaPlayObservable().deleteObserver(this);
        BusinessManager.getInstance().getLiveNotifyService().getGroupUserKickObservable().deleteObserver(this);
        // The mic and video callbacks are removed by object, while the group, stop-activity,
        // stop-live and whiteboard callbacks are removed by the current mGroupId.
        BusinessManager.getInstance().getLiveNotifyService().unregisterMicCallback(micCallBack);
        BusinessManager.getInstance().getGroupNotifyService().unregisterGroupCallback((long) mGroupId);
        BusinessManager.getInstance().getGroupNotifyService().unregisterStopActivityCallback((long) mGroupId);
        BusinessManager.getInstance().getLiveNotifyService().unregisterVideoCallback(videoCallBack);
        NetworkStatusManager.getInstance().removeConnectChangedListener(connectChangedListener);

        // 取消注册评价推送
        BusinessManager.getInstance().getLiveNotifyService().unregisterStopLiveCallback(mGroupId);

        //反注册画板权限通知
        BusinessManager.getInstance().getLiveNotifyService().unregisterWbAuthorizeCallback(mGroupId);

        BusinessManager.getInstance().getLiveNotifyService().unregisterWbEndCallback(mGroupId);


        //取消注册及时反馈小黄条观察者
        BusinessManager.getInstance().getLiveNotifyService().unregisterLiveInfoChangedCallback(groupLiveInfoChangedNotify);
    }


    NotifyCallback<TGroupVideoNotify> videoCallBack = new NotifyCallback<TGroupVideoNotify>()
    {
        @Override
        public void onNotify(TGroupVideoNotify obj)
        {
            // VIDEO_ON only checks the user; VIDEO_OFF mutes local audio when the closed video is
            // the current user's; VIDEO_RESET mutes local audio when the user's own list entry is
            // not a video or sharing type.
            AppLogger.debug(TAG, "videoCallBack");

            if (obj == null)
            {
                return;
            }

            TGroupMediaUserVo userVo = obj.getUserVo();
            TGroupVideoListVo listVo = obj.getVideoListVo();

            switch (obj.getNotifyType())
            {
                case VIDEO_ON:
                    if (userVo == null)
                    {
                        return;
                    }
                    break;
                case VIDEO_OFF:
                    if (userVo == null)
                    {
                        return;
                    }
                    //如果关闭的视频是自己那么就置静音
                    if (userVo.getUid() == MediaConfigManager.getInstance().getUserId())
                    {
                        muteLocalAudio(true);
                    }

                    break;
                case VIDEO_RESET:
                    if (listVo == null || listVo.getUsers() == null)
                    {
                        return;
                    }

                    //VIDEO_RESET   列表中自己的类型不是视频或共享类型时置静音
                    TGroupMediaUserVo videoUserVo = null;

                    int currentUserID = MediaConfigManager.getInstance().getUserId();
                    for (Iterator<TGroupMediaUserVo> it = listVo.getUsers().iterator(); it.hasNext(); )
                    {
                        videoUserVo = it.next();
                        // The first entry with a positive uid equal to the current user decides
                        // the outcome and ends the loop. Example: an entry for the current user
                        // with any type outside the five listed types leads to
                        // muteLocalAudio(true). If no entry matches, nothing is muted.
                        if (videoUserVo != null && videoUserVo.getUid() > 0 && videoUserVo.getUid() == currentUserID)
                        {
                            switch (videoUserVo.getType())
                            {
                                case desktop:
                                case file:
                                case relay_video:
                                case video_student:
                                case video_teacher:
                                    break;
                                default:
                                    muteLocalAudio(true);
                                    break;
                            }

                            break;
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 群组推送：关闭、公开类型改变、刷新
     */
    NotifyCallback<GroupNotifyInfo> groupLiveCallBack = new NotifyCallback<GroupNotifyInfo>()
    {
        @Override
        public void onNotify(GroupNotifyInfo obj)
        {
            // Notices for other groups are ignored.
            if (obj.getGroupId() != mGroupId)
            {
                return;
            }

            if (obj.getNotifyType() == GroupNotifyInfo.NotifyType.Close)
            {
                AppLogger.debug(TAG, "live group closed");

                stopSelf();
            }
            else if (obj.getNotifyType() == GroupNotifyInfo.NotifyType.OpenTypeChanged)
            {
                AppLogger.debug(TAG, "live group open type changed");

                GroupVo groupVo = BusinessManager.getInstance().getGroupService().getGroup(obj.getGroupId());

                // The service stops only when the group's open type becomes 1 and the user's
                // identity in the group is 5 or 6; any other combination keeps it running.
                if (groupVo != null && groupVo.getOpenType() == 1)
                {
                    if (groupVo.getMyselfInfoVo() != null
                            && (groupVo.getMyselfInfoVo().getIdentity() == 5 || groupVo.getMyselfInfoVo().getIdentity() == 6))
                    {
                        stopSelf();
                    }
                }

            }
            else if (obj.getNotifyType() == GroupNotifyInfo.NotifyType.Refresh)
            {
                AppLogger.debug(TAG, "live group refresh");

                // 更新浮窗的活跃数
                handleGroupLiveBar();
            }
        }
    };

    /**
     * 自动结束直播的推送,停止挂起、退出群
     */
    NotifyCallback<GroupNotifyInfo> groupStopActivityCallBack = new NotifyCallback<GroupNotifyInfo>()
    {
        @Override
        public void onNotify(GroupNotifyInfo obj)
        {
            // Unlike groupLiveCallBack, this handler does not compare the notice's group id. On
            // Close it leaves the hang, stops media, closes the chat and cancels the pop timer,
            // but it does not call stopSelf.
            if (obj.getNotifyType() == GroupNotifyInfo.NotifyType.Close)
            {
                AppLogger.debug(TAG, "live group auto close");

                // 停止挂起
                stopHang();

                // 退出媒体
                stopMediaEngine();

                // 退出多人群聊
                closeGroupChat();

                EvaluatePopTimer.cancel();
            }
        }
    };

    /**
     * 评价相关
     */

    private Handler mHandler = new EvaluateHandler(this);

    /**
     * The handler holds the service only through a WeakReference, so a delayed message still in
     * the queue does not keep a destroyed service reachable; if the service has been collected,
     * the message is dropped.
     */
    static class EvaluateHandler extends Handler
    {
        private WeakReference<GroupLiveService> serviceRef;
        public EvaluateHandler(GroupLiveService service)
        {
            this.serviceRef = new WeakReference<GroupLiveService>(service);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            GroupLiveService service = serviceRef.get();
            if (service == null)
            {
                return;
            }

            switch ((msg.what))
            {
                case SHOWEVALUATE_MSG:
                    AppLogger.debug(service.TAG, "mNotifyEvaluateRunnable run......");
                    // When the delay expires, the evaluation notification is enabled, marked
                    // pending, and the notify service is told to show evaluation for the service's
                    // current group.
                    LiveStatusManager.getInstance().setEvaluateNotifyEnabled(true); //发布通知栏
                    LiveStatusManager.getInstance().setEvaluatePending(true);
                    BusinessManager.getInstance().getLiveNotifyService().setShowEvaluate(service.mGroupId, true);
                    break;
                default:
                    break;
            }
        }
    }


    private ConnectChangedListener connectChangedListener = new ConnectChangedListener()
    {
        @Override
        public void onConnected()
        {
            // On reconnect, the loading indicator is hidden. Only when the session is open is the
            // group chat closed and then rebuilt through checkNetwork, switchUser and
            // initGroupChat.
            dismissLoadingDialog();

            if (HJActionSessionStatus.SESSION_OPENED.equals(SessionManager.getInstance().getSessionStatus()))
            {
                // 关闭群
                closeGroupChat();

                // 重新检查网络并切换用户
                checkNetwork();
            }
        }

        @Override
        public void onDisconnected()
        {
            dismissLoadingDialog();

            // On a drop, an active mic user is muted locally. Remote audio is muted and the in-mic
            // flag is cleared whether or not the user was on the mic.
            if (LiveStatusManager.getInstance().isInMic())
            {
                if(LiveStatusManager.getInstance().isMicActive())
                {
                    /**
                     * 自动下麦
                     */
                    micDown();
                }

            }
            muteRemoteAudio(true);
            LiveStatusManager.getInstance().setInMic(false);
        }

        @Override
        public void onConnecting()
        {
            // The loading indicator stays visible until onConnected or onDisconnected hides it.
            showLoadingDialog();
        }
    };

    private NotifyCallback<TGroupStopLiveNotifyInfo> stopLiveNotifyCallback = new NotifyCallback<TGroupStopLiveNotifyInfo>()
    {
        @Override
        public void onNotify(TGroupStopLiveNotifyInfo stopLiveNotifyInfo)
        {
            AppLogger.debug(TAG, "stopLiveNotifyCallback");

            // A stop-live notice for another group is ignored; for this group, only the evaluation
            // timer and notification are stopped.
            if (stopLiveNotifyInfo.getGroupId() != mGroupId)
            {
                return;
            }

            stopEvaluateNotify();
        }
    };


    /**
     * 及时反馈小黄条观察者弹出的时候，重新记录小黄条的触发时间
     */
    private NotifyCallback<GroupLiveInfoChangedVo> groupLiveInfoChangedNotify = new NotifyCallback<GroupLiveInfoChangedVo>() {
        @Override
        public void onNotify(GroupLiveInfoChangedVo obj) {
            // This callback is registered without a group id, so it filters by group itself. Each
            // notice with a non-empty content id resets the pop-dismissed flag, stores the id, and
            // restarts the pop timer.
            if (obj == null)
            {
                return;
            }

            if (obj.getGroupId() != mGroupId)
            {
                return;
            }

            //更新POPPER信息
            if ((obj.getGroupLiveInfoVo() == null || TextUtils.isEmpty(obj.getGroupLiveInfoVo().getId())))
            {
                return;
            }
            AppLogger.debug("EvaluateTAG", "groupLiveInfoChangedNotify-contentId = " + obj.getGroupLiveInfoVo().getId());
            //每次评价倒计时都要重置小黄条消失的逻辑
            EvaluateContentManager.getInstance().setPopDismissed(false);
            //重置contentid
            EvaluateContentManager.getInstance().setContentId(obj.getGroupLiveInfoVo().getId());
            //开启评价小黄条定时器
            EvaluatePopTimer.start(1, getEvaluatePopTipsTime(mGroupId), "live");
        }
    };
    /**
     * 进频道后，启动开启评价的倒计时器
     */
    private void startEvaluateNotify(int groupId)
    {
        AppLogger.debug(TAG, "postDelayToEvaluate......");

        // The delay is given in minutes and converted to milliseconds; for example, 5 minutes
        // becomes 5 * 60 * 1000 = 300000 ms. When evaluation is off for the group, nothing is
        // scheduled.
        if (BusinessManager.getInstance().getGroupChatService().isEvaluateEnabled(groupId))
        {
            mHandler.sendEmptyMessageDelayed(SHOWEVALUATE_MSG, LiveStatusManager.getInstance().getEvaluateDelayMinutes() * 60 * 1000);
        }
    }

    /**
     * 移除开启评价的倒计时器
     */
    private void stopEvaluateNotify()
    {
        AppLogger.debug(TAG, "stopNotifyEvaluateRunnable......");
        LiveStatusManager.getInstance().setEvaluateNotifyEnabled(false); //通知栏变为不可用
        // Any queued message is removed, so an evaluation scheduled earlier will not fire after
        // this call.
        mHandler.removeMessages(SHOWEVALUATE_MSG);
    }

    //获取PopTips显示时间：单位ms
    private long getEvaluatePopTipsTime(long groupId)
    {
        GroupVo groupVo = BusinessManager.getInstance().getGroupService().getGroup(groupId);
        // The default is 10 * 60 * 1000 = 600000 ms. A configured value counts seconds, so 30
        // gives 30000 ms. Any missing link in the settings chain keeps the default, while a
        // configured 0 gives 0.
        long popTipsTime = 10*60*1000;
        if (groupVo != null
                && groupVo.getActiveInfoVo() != null
                && groupVo.getActiveInfoVo().getLive_info() != null
                && groupVo.getActiveInfoVo().getLive_info().getSettingsVo() != null)
        {
            popTipsTime = groupVo.getActiveInfoVo().getLive_info().getSettingsVo().getPopTipsTime() * 1000;
        }

        return popTipsTime;
    }


    private void dismissLoadingDialog()
    {
        // The loading state goes through the live notify service rather than a dialog owned by
        // this service.
        BusinessManager.getInstance().getLiveNotifyService().setLoadingVisible(Boolean.FALSE);
    }

    private void showLoadingDialog()
    {
        BusinessManager.getInstance().getLiveNotifyService().setLoadingVisible(Boolean.TRUE);
    }

    @SuppressWarnings("deprecation")
    private void pushServiceIntoForeground()
    {
        // 设置Service顶层
        try
        {
            // The notification uses id 1 with an empty title and text and the app's small icon. An
            // exception is printed and swallowed, so the service continues without foreground
            // status.
            startForeground(1, new NotificationCompat.Builder(this).setContentTitle("").setContentText("")
                    .setSmallIcon(AppConfig.getInstance().getSmallIconRes()).build());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    NotifyCallback<TGroupMicListVo> micCallBack = CallbackWrapper.wrap(new NotifyCallback<TGroupMicListVo>()
    {
        @Override
        public void onNotify(TGroupMicListVo obj)
        {
            // A null notice is treated as losing the mic: local audio is muted, the flag is
            // cleared, and the event is tracked as type_null.
            if (obj == null)
            {
                micDown();
                LiveStatusManager.getInstance().setInMic(false);
                EventTracker.getInstance().event(GroupLiveService.this, "event_mic_change")
                        .put("event_change_type", "type_null")
                        .send();
                return;
            }

            /**
             * 判断麦序通知是否针对自己
             */

            boolean isMe = false;

            if(MediaConfigManager.getInstance().getUserId() == obj.getUserId())
            {
                isMe = true;
            }

            String eventtype = obj.getType().toString();

            EventTracker.getInstance().event(GroupLiveService.this, "event_mic_change")
                    .put("event_change_type", eventtype)
                    .put("is_myself", isMe)
                    .put("userid", Integer.valueOf(MediaConfigManager.getInstance().getUserId()))
                    .send();


            // move and change always recompute membership from the list. otherUp does so only when
            // the notice is about the current user. otherDown and timeout mute only the current
            // user, while clear mutes everyone.
            switch (obj.getType())
            {
                /**
                 * 自动移麦
                 */
                case move:
                    handleMicListChanged(obj);
                    break;

                /**
                 * 他人上麦 或 自己上麦
                 */
                case otherUp:

                    if(isMe)
                    {
                        handleMicListChanged(obj);
                    }
                    break;

                /**
                 * 他人下麦 或 自己下麦
                 */

                case otherDown:

                    if(isMe)
                    {
                        LiveStatusManager.getInstance().setInMic(false);
                        micDown();
                    }
                    break;

                case clear:
                    LiveStatusManager.getInstance().setInMic(false);
                    micDown();
                    break;

                case unknown:
                    AppLogger.warn(TAG, "micCallBack: type = unknown, 未做处理");
                    break;

                /**
                 * 自动下麦
                 */
                case timeout:

                    if(isMe)
                    {
                        AppLogger.debug(TAG, "micCallBack: Mic down auto");
                        // Only the timeout case for the current user shows the mic-down toast.
                        ToastHelper.makeTextFromRes(GroupLiveService.this, R.string.live_toast_mic_down_time_out, 0).show();
                        LiveStatusManager.getInstance().setInMic(false);

                        micDown();
                    }

                    break;

                case change:
                    handleMicListChanged(obj);
                    break;
                default:
                    break;
            }
        }
    });



    private void handleMicListChanged(TGroupMicListVo obj)
    {
        // An absent or empty mic list means nobody is on the mic, so the user is muted and the
        // event is tracked as type_null.
        if(obj.getMics() == null || obj.getMics().size() == 0)
        {
            LiveStatusManager.getInstance().setInMic(false);
            micDown();
            EventTracker.getInstance().event(GroupLiveService.this, "event_mic_handle")
                    .put("mic_data", "type_null")
                    .send();
        }
        else
        {
            boolean inMic = false;
            // User ids are compared as strings. Example: for user 42 and a list [null, entry with
            // userid 42], the null entry is skipped and the second one sets inMic to true.
            String userid = String.valueOf(MediaConfigManager.getInstance().getUserId());
            for (TGroupMicUpVo mic : obj.getMics())
            {
                if (mic == null)
                {
                    continue;
                }
                if (TextUtils.equals(userid,
                        String.valueOf(mic.getUserid())))
                {
                    inMic = true;
                    break;
                }
            }

            LiveStatusManager.getInstance().setInMic(inMic);

            boolean inAudio = BusinessManager.getInstance().getAudioService().isInAudio();
            // micUp runs only on the change from not being in audio; a user already in audio stays
            // as is, and anyone not on the mic is muted.
            if (inMic)
            {
                if (!inAudio)
                {
                    micUp();
                }
            }
            else
            {
                micDown();
            }

            EventTracker.getInstance().event(GroupLiveService.this, "event_mic_handle")
                    .put("in_audio", !inAudio)
                    .put("in_mic", inMic)
                    .put("mic_data", obj.toString())
                    .put("userid", userid)
                    .send();
        }
    }

    /**
     * 上麦
     */
    private void micUp()
    {
        AppLogger.debug(TAG, "micCallBack: Mic up");

        // During third-party playback, local audio stays muted and a tip dialog is shown instead.
        if(!LiveStatusManager.getInstance().isThirdMediaPlaying())
        {
            muteLocalAudio(false);
        }
        else
        {
            showMicTip(getString(R.string.live_program_mic_up_tip));
        }

        VibrateHelper.vibrate(GroupLiveService.this, 100L);

        // The user is told with a toast when the app is in the foreground, or through the
        // registered notifier otherwise; if no notifier is registered, nothing is shown.
        if (AppStateHelper.from(this).isForeground())
        {
            ToastHelper.makeTextFromRes(this, R.string.live_toast_mic_up_by_other, 0).show();
        }
        else
        {
            if (NotifierRegistry.getInstance().getNotifier() != null)
            {
                NotifierRegistry.getInstance().getNotifier().notifyMicUp(this, 1999);
            }
        }
    }

    /**
     * 下麦
     */
    private void micDown()
    {
        // Only local audio is muted here; callers clear the in-mic flag themselves where needed.
        AppLogger.debug(TAG, "micCallBack: Mic down");

        muteLocalAudio(true);
    }

    /**
     * 弹出上麦提示
     */
    private void showMicTip(String text)
    {
        // The dialog has only an acknowledge button and no action listener, so closing it has no
        // further effect.
        TipDialogInfo dialog = new TipDialogInfo(text, getString(R.string.common_known));
        BusinessManager.getInstance().getGroupNotifyService().showDialog(dialog);
    }

    /**
     * 更新直播浮条条信息
     */
    private void handleGroupLiveBar()
    {
        // The cached bar info is updated in place and the same object is passed to the notify
        // service on every call.
        updateGroupLiveBarInfo();
        BusinessManager.getInstance().getLiveNotifyService().updateLiveBar(mGroupLiveBarInfo);
    }

    /**
     * 更新直播条信息
     */
    private void updateGroupLiveBarInfo()
    {
        if (mGroupLiveBarInfo == null)
        {
            mGroupLiveBarInfo = new TGroupLiveBarInfo();
        }

        mGroupLiveBarInfo.setGroupId(mGroupId);

        // If the group is not found, the previous name and active count stay in the cached object.
        GroupVo groupVo = BusinessManager.getInstance().getGroupService().getGroup(mGroupId);
        if (groupVo != null)
        {
            mGroupLiveBarInfo.setGroupName(groupVo.getGroupName());

            // An active count of zero or less does not overwrite the stored count, so the last
            // positive value stays displayed.
            if (groupVo.getBaseActiveInfo() != null
                    && groupVo.getBaseActiveInfo().getActiveNum() > 0)
            {
                mGroupLiveBarInfo.setGroupActiveNumber(groupVo.getBaseActiveInfo().getActiveNum());
            }
        }
    }
}
