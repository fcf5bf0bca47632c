/*
 * Reacts to server-side live-group notifications for one group and keeps the local live, mic and
 * replay state in step with them. The caller sets the group id with initGroupId, then calls
 * registerListener, which attaches the typed callbacks, the observers and the network listeners;
 * most callbacks are keyed by that id. The events that end the session are a close, a kick, a lost
 * network, a reconnect, a flow notice or a change of open type. Each of them goes through
 * exitGroupIfCurrent, which stops the engine, resets the flow manager and calls
 * unregisterListener. Mic events only update the in-mic flag on LiveStateManager and record
 * tracking events.
 */
package com.quavivik.ralnotor.module.live

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.quavivik.ralnotor.account.network.NetworkStatus
import com.quavivik.ralnotor.account.notify.ListenerPriority
import com.quavivik.ralnotor.business.logic.`object`.FlowInfo
import com.quavivik.ralnotor.business.logic.`object`.GroupNotifyInfo
import com.quavivik.ralnotor.business.logic.`object`.TGroupStopLiveNotifyInfo
import com.quavivik.ralnotor.business.logic.`object`.TGroupVideoNotify
import com.quavivik.ralnotor.business.logic.`object`.TGroupWBAuthorizeNotify
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo
import com.quavivik.ralnotor.business.tgroup.`object`.TGroupMicListVo
import com.quavivik.ralnotor.live.R
import com.quavivik.ralnotor.live.flow.FlowStatus
import com.quavivik.ralnotor.live.flow.model.FlowModel
import com.quavivik.ralnotor.library.group.service.OnFlowNotify
import com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo
import com.quavivik.zenrevan.sdk.services.MediaPlayerService
import o.AccountConfig
import o.CallbackWrapper
import o.ChannelStateEvent
import o.ConnectChangedListener
import o.DataCallback
import o.EngineHolder
import o.EvaluateContentManager as EvaluateStatusManager
import o.EventTracker
import o.FlowManager
import o.GroupInfoManager
import o.GroupUserKickObservable
import o.AppStateHelper as HeadsetMonitor
import o.InteractionManager
import o.EvaluatePopTimer as LiveReporter
import o.LiveStateManager
import o.Logger3
import o.MicPermissionLauncher
import o.NetworkStatusListener as NetworkChangeListener
import o.NetworkStatusManager
import o.RelayVideoObservable
import o.ThreadUtils
import o.TipMessage
import o.ToastMaker
import o.WbMessageFormatter

class FlowNotifyImpl(private val context: Context) : OnFlowNotify, java.util.Observer {

    companion object {
        const val TAG = "FlowNotifyImpl"
    }

    /**
     * Group this instance serves; stays 0 until initGroupId runs, so callbacks registered before
     * that are keyed by 0 and the group-id checks compare against 0.
     */
    private var groupId: Long = 0

    /**
     * 初始化groupId
     *
     * @param groupId 群ID
     */
    override fun initGroupId(groupId: Long) {
        this.groupId = groupId
    }

    /**
     * Handles mic-list changes. A null payload clears the in-mic flag and records a "type_null"
     * event. Otherwise isMyself compares the current account with the user the event is about, and
     * each event type is recorded with that flag before it is acted on. Only otherUp, otherDown
     * and timeout are limited to the current user; clear always drops the flag, and change and
     * move recompute it from the mic list.
     */
    private var micCallBack:DataCallback<TGroupMicListVo> = CallbackWrapper.wrap(DataCallback { vo ->
        if (vo == null) {
            LiveStateManager.getInstance().isInMic = false
            EventTracker.getInstance().begin(context, "event_mic_change").put("event_change_type", "type_null").commit()
            return@DataCallback
        }
        val isMyself = AccountConfig.getInstance().currentUserId == vo.userId
        var type = vo.type.toString()
        EventTracker.getInstance().begin(context, "event_mic_change").put("event_change_type", type).put("is_myself", isMyself).put("userid", AccountConfig.getInstance().currentUserId).commit()
        when (vo.type) {
            TGroupMicListVo.Type.micDown, TGroupMicListVo.Type.micUp -> Logger3.debug(TAG, "micCallBack: type = micDown、micUp, 未做处理")

            // Someone put the current user on the mic; this only counts while the engine reports
            // this group as the live one, otherwise it is logged and ignored.
            TGroupMicListVo.Type.otherUp -> // 以下仅对麦上个人生效
                if (isMyself) {
                    if (EngineHolder.INSTANCE.isLiveGroup(groupId)) {
                        updateMicStatus(vo, true)
                    } else {
                        Logger3.warn("INVITED_MIC_VIDEO", "FlowNotifyImpl ignore invite mic [join live: false]")
                    }
                }

            TGroupMicListVo.Type.otherDown -> if (isMyself) {
                LiveStateManager.getInstance().isInMic = false
            }

            TGroupMicListVo.Type.clear -> LiveStateManager.getInstance().isInMic = false
            TGroupMicListVo.Type.change -> updateMicStatus(vo, false)
            TGroupMicListVo.Type.move -> updateMicStatus(vo, false)
            // The server dropped the current user from the mic after a timeout; the user is told
            // with a toast and the flag is cleared.
            TGroupMicListVo.Type.timeout -> if (isMyself) {
                Logger3.info(TAG, "micCallBack: Mic down auto")
                ToastMaker.makeText(context, R.string.live_toast_mic_down_time_out, Toast.LENGTH_SHORT).show()
                LiveStateManager.getInstance().isInMic = false
            }
            TGroupMicListVo.Type.unknown -> Logger3.debug(TAG, "micCallBack: type = unknown, 未做处理")
        }
    })

    /**
     * Recomputes the in-mic flag from the mic list in the notification; the isMyself argument is
     * not read here. An empty or null list means nobody is on the mic, so the flag is cleared and
     * the engine is told to leave the mic.
     */
    private fun updateMicStatus(vo: TGroupMicListVo, isMyself: Boolean) {

        if (vo.mics == null || vo.mics.size == 0) {
            LiveStateManager.getInstance().isInMic = false
            handleMicDown()
            EventTracker.getInstance().begin(context, "event_mic_handle").put("mic_data", "type_null").commit()
            return
        }
        // Starts from the stored flag, so a list that does not contain the current user keeps the
        // previous value rather than setting false; for example, with the flag true and mics [A,
        // B], it stays true.
        var inMic = LiveStateManager.getInstance().isInMic
        // User ids are compared as strings, so a current id of 42 matches an entry whose userid is
        // 42.
        val currentId = AccountConfig.getInstance().currentUserId.toString()
        for (selfMic in vo.mics) {
            if (selfMic != null) {
                if (TextUtils.equals(currentId, selfMic.userid.toString())) {
                    inMic = true
                    break
                }
            }
        }
        LiveStateManager.getInstance().isInMic = inMic
        EventTracker.getInstance().begin(context, "event_mic_handle").put("in_audio", inMic).put("in_mic", inMic).put("mic_data", vo.toString()).put("userid", currentId).commit()
    }

    private fun handleMicUp() {
        Logger3.info(TAG, "micCallBack: Mic up")
        if (LiveStateManager.getInstance().isPaused) {
            showMicTip(context!!.resources.getString(R.string.live_program_mic_up_tip))
        }
        ThreadUtils.delay(context!!, 100)
        val headsetMonitor = HeadsetMonitor.from(context)
        if (headsetMonitor!!.isForeground) {
            ToastMaker.makeText(context, R.string.live_toast_mic_up_by_other, Toast.LENGTH_SHORT).show()
        } else if (MicPermissionLauncher.getInstance().launcher != null) {
            MicPermissionLauncher.getInstance().launcher.launch(context, 1999)
        }
    }

    /**
     * Leaves the mic through the engine; it is called when an update shows an empty mic list.
     */
    private fun handleMicDown() {
        Logger3.info(TAG, "micCallBack: Mic down")
        // 下麦
        EngineHolder.INSTANCE.micDown()
    }

    private fun showMicTip(title: String) {
        val tip = TipMessage(title, context!!.resources.getString(R.string.common_known))
        InteractionManager.getInstance().tipManager.show(tip)
    }


    /**
     * Handles group notifications for this group only; anything null or for another group is
     * dropped before the type is examined.
     */
    private val closeFlowNotify:DataCallback<GroupNotifyInfo> = CallbackWrapper.wrap(DataCallback { info ->
        if(info == null || info.groupId != groupId){
            return@DataCallback
        }
        if (info.notifyType == GroupNotifyInfo.NotifyType.Close) {

            Logger3.info(TAG, "live group closed")
            exitGroupIfCurrent()

        } else if (info.notifyType == GroupNotifyInfo.NotifyType.OpenTypeChanged) {

            Logger3.info(TAG, "live group open type changed")

            val group = InteractionManager.getInstance().groupManager.getGroupVo(info.groupId)
            val selfInfo = GroupInfoManager.INSTANCE.getSelfInfo(groupId)
            val currentUser = selfInfo?.user
            // Leaves only when the group's openType is 1 and the current user's identity is 5 or
            // 6; any other pair keeps the session.
            if (group != null && group.openType == 1
                    && currentUser != null && (currentUser.identity.toInt() == 5 || currentUser.identity.toInt() == 6)) {
                exitGroupIfCurrent()
            }


        } else if (info.notifyType == GroupNotifyInfo.NotifyType.Refresh) {
            // A refresh rebuilds the flow model from local state: the status follows the paused
            // flag (PAUSE or LIVE), and the cover image comes from the activity's live info when
            // it has one.
            Logger3.info(TAG, "live group refresh")
            val activityInfo = GroupInfoManager.INSTANCE.getActivityInfo(groupId)
            val model = FlowModel()
            model.status = if (LiveStateManager.getInstance().isPaused) FlowStatus.PAUSE else FlowStatus.LIVE

            model.groupId = groupId
            if (activityInfo != null && activityInfo.liveInfo != null) {
                val imageUrl = activityInfo.liveInfo.imageUrl
                model.url = imageUrl
            }

            FlowManager.instance.updateFlow(model)
        }
    })

    /**
     * Single exit path for all end-of-session events; it does nothing unless FlowManager reports
     * this group as current. Because it unregisters every listener, no further notifications reach
     * this instance until registerListener runs again.
     */
    private fun exitGroupIfCurrent() {
        if (FlowManager.instance.isCurrentGroup(groupId)) {
            EngineHolder.INSTANCE.stopLive()

            FlowManager.instance.reset()

            // 取消对CloseFlowNotify所有监听
            unregisterListener()
        }
    }

    /**
     * Auto-close of the live group. Unlike closeFlowNotify it does not check the group id, and it
     * unregisters listeners and clears isLive before the current-group check, so both happen even
     * when this group is not current. The evaluation timer is reset and then stopped for "live".
     */
    private val groupLiveCallBack:DataCallback<GroupNotifyInfo> = CallbackWrapper.wrap(DataCallback { groupNotifyInfo ->
        if (groupNotifyInfo?.notifyType == GroupNotifyInfo.NotifyType.Close) {
            Logger3.info(TAG, "live group auto close")
            unregisterListener()//取消对CloseFlowNotify所有监听
            LiveStateManager.getInstance().isLive = false//设置直播状态
            exitGroupIfCurrent()
            LiveReporter.reset()
            LiveReporter.stop("live")
        }
    })

    /**
     * When this group's live info arrives with a non-empty content id, the evaluation pop is
     * re-armed for that content, and the timer starts with the delay from getEvaluatePopTipsTime.
     */
    private val groupLiveInfoChangedNotify:DataCallback<GroupLiveInfoChangedVo> = CallbackWrapper.wrap(DataCallback { vo ->
        if(vo != null
                && vo.groupId == groupId
                && vo.groupLiveInfoVo != null){
            if (!TextUtils.isEmpty(vo.groupLiveInfoVo.id)) {
                EvaluateStatusManager.getInstance().setPopDismissed(false)
                EvaluateStatusManager.getInstance().setContentId(vo.groupLiveInfoVo.id)

                LiveReporter.start(1, getEvaluatePopTipsTime(groupId), "live")
            }
        }

    })

    /**
     * On a stop-live notice for this group, the evaluation timer is stopped under the "class" key.
     */
    private val stopLiveNotifyCallback:DataCallback<TGroupStopLiveNotifyInfo> = CallbackWrapper.wrap(DataCallback { info ->
        Logger3.info(TAG, "stopLiveNotifyCallback")
        if(info != null
                && info!!.groupId == groupId){
            LiveReporter.stop("class")
        }
    })

    /**
     * Returns the evaluation pop delay in milliseconds. It reads popTipsTime, which is in seconds,
     * from the activity settings; for example 300 becomes 300000. When any level is missing it
     * falls back to 10 * 60 * 1000 = 600000.
     */
    private fun getEvaluatePopTipsTime(groupId: Long): Long {
        val activityInfo = GroupInfoManager.INSTANCE.getActivityInfo(groupId)
        if (activityInfo != null && activityInfo.liveInfo != null &&
                activityInfo.liveInfo.settings != null) {
            return activityInfo.liveInfo.settings.popTipsTime * 1000L
        }
        return (10 * 60 * 1000).toLong()
    }

    /**
     * Registered at lowest priority; leaves the session only when the status is none, so a switch
     * between network types does not end it.
     */
    private val networkStatusChangedListener = object : NetworkChangeListener(ListenerPriority.LOWEST) {
        override fun onNetworkStatusChanged(context: Context?, status: NetworkStatus?) {
            super.onNetworkStatusChanged(context, status)
            if (NetworkStatus.none == status) {
                exitGroupIfCurrent()
            }
        }
    }

    /**
     * Any drop of the long connection, whether reconnecting or broken, ends the session; a
     * successful connect is only logged, so the user has to rejoin.
     */
    private val connectChangedListener = object : ConnectChangedListener(ListenerPriority.LOWEST) {
        override fun onConnected() {
            Logger3.warn(TAG, "connected...")

        }

        override fun onConnecting() {
            Logger3.warn(TAG, "connectIng...")
            exitGroupIfCurrent()
        }

        override fun onConnectBroken() {
            Logger3.warn(TAG, "connectBroken...")
            exitGroupIfCurrent()
        }
    }

    private val groupWBAuthorizeNotifyCallBack:DataCallback<TGroupWBAuthorizeNotify> = CallbackWrapper.wrap(DataCallback { notify ->

    })

    /**
     * Shows a toast only when the de-authorized user is the current account and operatorId is
     * above 0. The text is the formatted notice followed by the end string resource.
     */
    private val groupWBDeAuthorizeNotifyCallBack:DataCallback<TGroupWBAuthorizeNotify> = CallbackWrapper.wrap(DataCallback { notify ->
        val userId = AccountConfig.getInstance().currentUserId
        if (notify != null && userId == notify.userID && notify.operatorId > 0) {
            val txt = WbMessageFormatter.format(notify) + context!!.resources.getString(R.string.live_wb_end_text)
            ToastMaker.makeText(context, txt, Toast.LENGTH_SHORT).show()

        }
    })

    /**
     * 视频通知回调
     */
    private val videoCallBack:DataCallback<TGroupVideoNotify> = DataCallback { notify ->
        if(notify == null){
            return@DataCallback
        }
        val userVo = notify.getUserVo()
        val videoListVo = notify.videoListVo
        val notifyType = notify.notifyType
        if(notifyType != null) {
            when (notifyType) {

                TGroupVideoNotify.NotifyType.VIDEO_OFF -> {
                    if (userVo == null) {
                        return@DataCallback
                    }
                    val isSelfUser = userVo.uid == AccountConfig.getInstance().currentUserId
                }

                TGroupVideoNotify.NotifyType.VIDEO_ON -> {
                    if (userVo == null) {
                        return@DataCallback
                    }
                }

                // Forced reset of the video list. Only the first entry for the current user (uid
                // above 0) is checked. If that entry holds relay video, file, teacher or student
                // video, or desktop content, the user stays on the mic. Any other type sends the
                // user off the mic.
                TGroupVideoNotify.NotifyType.VIDEO_RESET ->
                    //强制下麦
                    if (videoListVo == null || videoListVo.users == null) {
                        return@DataCallback
                    } else {
                        loop@for (vo in videoListVo.users) {
                            if (vo == null) {
                                continue@loop
                            }
                            if (vo.uid > 0 && vo.uid == AccountConfig.getInstance().currentUserId) {
                                if (vo.type == ContentInfo.Type.relay_video ||
                                        vo.type == ContentInfo.Type.file ||
                                        vo.type == ContentInfo.Type.video_teacher ||
                                        vo.type == ContentInfo.Type.video_student ||
                                        vo.type == ContentInfo.Type.desktop ) {
                                    break@loop
                                } else {
                                    EngineHolder.INSTANCE.micDown()
                                    break
                                }
                            }
                        }
                    }
            }
        }
    }

    /**
     * Must run after initGroupId, since most registrations pass groupId. The three observables
     * deliver to update(); the typed callbacks go to the fields above. Calling it twice without
     * unregistering may attach the same callbacks twice, depending on the proxy.
     */
    override fun registerListener() {
        InteractionManager.getInstance().getUiNotifyProxyForTGroup().groupUserKickObservable.addObserver(this)
        InteractionManager.getInstance().getUiNotifyProxyForTGroup().relayVideoObservable.addObserver(this)
        InteractionManager.getInstance().getUiNotifyProxyForTGroup().channelStateObservable.addObserver(this)
        InteractionManager.getInstance().getUiNotifyProxyForTGroup()!!.registerVideoCallBack(groupId, videoCallBack)
        InteractionManager.getInstance().getUiNotifyProxyForTGroup()!!.registerMicCallBack(groupId, micCallBack)
        InteractionManager.getInstance().getUiNotifyProxyForTGroup()!!.registerCloseCallBack(groupId, closeFlowNotify)
        InteractionManager.getInstance().getUiNotifyProxyForTGroup()!!.registerGroupLiveCallBack(groupId, groupLiveCallBack)
        NetworkStatusManager.getInstance().addConnectChangedListener(connectChangedListener)
        NetworkStatusManager.getInstance().addListener(networkStatusChangedListener)
        InteractionManager.getInstance().getUiNotifyProxyForTGroup()!!.registerStopLiveCallBack(groupId, stopLiveNotifyCallback)
        InteractionManager.getInstance().getUiNotifyProxyForTGroup()!!.registerWbAuthorizeCallBack(groupId, groupWBAuthorizeNotifyCallBack)
        InteractionManager.getInstance().getUiNotifyProxyForTGroup()!!.registerWbDeAuthorizeCallBack(groupId, groupWBDeAuthorizeNotifyCallBack)
        InteractionManager.getInstance().getUiNotifyProxyForTGroup()!!.registerGroupLiveInfoCallBack(groupId, groupLiveInfoChangedNotify)
        InteractionManager.getInstance().getUiNotifyProxyForTGroup()!!.registerFlowCallBack(groupId, flowCallBack)
    }

    /**
     * Some unregister calls take only the callback and others take the group id too, matching the
     * proxy's signatures. It is also reached from exitGroupIfCurrent, so it must tolerate
     * callbacks that were already removed.
     */
    override fun unregisterListener() {
        InteractionManager.getInstance().getUiNotifyProxyForTGroup().groupUserKickObservable.deleteObserver(this)
        InteractionManager.getInstance().getUiNotifyProxyForTGroup().relayVideoObservable.deleteObserver(this)
        InteractionManager.getInstance().getUiNotifyProxyForTGroup().channelStateObservable.deleteObserver(this)
        InteractionManager.getInstance().getUiNotifyProxyForTGroup()!!.unregisterMicCallBack(micCallBack)
        InteractionManager.getInstance().getUiNotifyProxyForTGroup()!!.unregisterCloseCallBack(groupId, closeFlowNotify)
        InteractionManager.getInstance().getUiNotifyProxyForTGroup()!!.unregisterGroupLiveCallBack(groupId, groupLiveCallBack)
        InteractionManager.getInstance().getUiNotifyProxyForTGroup()!!.unregisterVideoCallBack(videoCallBack)
        NetworkStatusManager.getInstance().removeConnectChangedListener(connectChangedListener)
        NetworkStatusManager.getInstance().removeListener(networkStatusChangedListener)
        InteractionManager.getInstance().getUiNotifyProxyForTGroup()!!.unregisterStopLiveCallBack(groupId, stopLiveNotifyCallback)
        InteractionManager.getInstance().getUiNotifyProxyForTGroup()!!.unregisterWbAuthorizeCallBack(groupId, groupWBAuthorizeNotifyCallBack)
        InteractionManager.getInstance().getUiNotifyProxyForTGroup()!!.unregisterWbDeAuthorizeCallBack(groupId, groupWBDeAuthorizeNotifyCallBack)
        InteractionManager.getInstance().getUiNotifyProxyForTGroup()!!.unregisterGroupLiveInfoCallBack(groupLiveInfoChangedNotify)
        InteractionManager.getInstance().getUiNotifyProxyForTGroup()!!.unregisterFlowCallBack(flowCallBack)
    }

    /**
     * Routes the three observables registered in registerListener. A kick carries the kicked group
     * id as its payload and ends the session only for this group. A channel-state event pauses the
     * third-party player only while the live is paused. A relay-video event always pauses it.
     * IllegalStateException from the player is caught and printed rather than thrown.
     */
    override fun update(observable: java.util.Observable?, data: Any?) {
        if (observable is GroupUserKickObservable) {
            // Assumes the kick payload is a Long; any other payload type throws a
            // ClassCastException here.
            val groupId = data as Long
            Logger3.info(TAG, "接受GroupUserKickObservable通知,是否是当前群:" + (groupId == this.groupId))

            if(groupId == this.groupId){
                exitGroupIfCurrent()
            }
        }else if(observable is ChannelStateEvent){
            if(LiveStateManager.getInstance().isPaused){
                Logger3.info(TAG, "ThirdMediaPlayed pause relay video")
                try {
                    val mediaPlayer = MediaPlayerService.getMediaPlayer()
                    if (mediaPlayer != null) {
                        mediaPlayer.pause()
                    }
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }

            }
        }else if (observable is RelayVideoObservable) {
            Logger3.info(TAG, "RelayVideoObservable pause relay video")
            try {
                val mediaPlayer = MediaPlayerService.getMediaPlayer()
                if (mediaPlayer != null) {
                    mediaPlayer.pause()
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Ignores the payload. Any flow notice while this group is the current one ends the session,
     * and exitGroupIfCurrent then checks again through isCurrentGroup.
     */
    private val flowCallBack:DataCallback<FlowInfo> = CallbackWrapper.wrap(DataCallback { info ->
        if(FlowManager.instance.getCurrentGroupId() == groupId){
            exitGroupIfCurrent()
        }
    })
}
