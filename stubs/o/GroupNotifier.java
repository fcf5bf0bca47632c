/*
 * Part of the IM / live-room SDK stand-in (see InteractionManager): the group pushes of the live room, as
 * observables (java.util.Observer) and as callbacks per group; push(kind, groupId, data) delivers a callback push
 * (kinds: activeUpdate, activeInfo, liveStatus, startLive, stopLive, liveInfoChanged, closeFlow, remindStopLive,
 * acceptInvite, protectionConfig, remainTime).
 */
package o;

import java.util.Observable;

public final class GroupNotifier {
    /** A push channel that the live room only observes. */
    public static final class Notifier extends Observable {
        public void changed(Object value) {
            setChanged();
            notifyObservers(value);
        }
    }

    private final PushChannels channels = new PushChannels();
    private final GroupNoticeObservable groupChatNotifier = new GroupNoticeObservable();
    private final LiveActivityObservable activeNotifier = new LiveActivityObservable();
    private final UserShowNameObservable memberNotifier = new UserShowNameObservable();
    private final LiveStateChangeObservable liveStateNotifier = new LiveStateChangeObservable();
    private final LiveRefreshObservable liveInfoNotifier = new LiveRefreshObservable();
    private final MicStateObservable micNotifier = new MicStateObservable();
    private final Notifier handNotifier = new Notifier();
    private final ConnectionBrokenObservable netNotifier = new ConnectionBrokenObservable();
    private final GroupRestObservable timeNotifier = new GroupRestObservable();
    private final Notifier orientationNotifier = new Notifier();
    private final GroupMuteObservable chatNotifier = new GroupMuteObservable();
    private final MediaInfoObservable mediaNotifier = new MediaInfoObservable();

    /** A group's notice arrived (NoticeVO). */
    public GroupNoticeObservable getGroupChatNotifier() { return groupChatNotifier; }
    /** A group's live activity changed (the group id). */
    public LiveActivityObservable getActiveNotifier() { return activeNotifier; }
    /** A member's shown name changed ("name_userId"). */
    public UserShowNameObservable getMemberNotifier() { return memberNotifier; }
    /** A group's live state changed (the group id). */
    public LiveStateChangeObservable getLiveStateNotifier() { return liveStateNotifier; }
    /** A group's live info was refreshed (the group id). */
    public LiveRefreshObservable getLiveInfoNotifier() { return liveInfoNotifier; }
    /** Study records (event code 8), the study manager's. */
    public EventCodeObservable getRecordNotifier() { return InteractionManager.getInstance().getStudyManager().getRecordNotifier(); }
    /** My mic was enabled or not (Boolean). */
    public MicStateObservable getMicNotifier() { return micNotifier; }
    public Notifier getHandNotifier() { return handNotifier; }
    /** The connection broke (ConnectionInfoEvent). */
    public ConnectionBrokenObservable getNetNotifier() { return netNotifier; }
    /** A group's rest time changed (the group id). */
    public GroupRestObservable getTimeNotifier() { return timeNotifier; }
    public Notifier getOrientationNotifier() { return orientationNotifier; }
    /** The group chat's mute changed (1 muted, 0 not). */
    public GroupMuteObservable getChatNotifier() { return chatNotifier; }
    /** I was removed from a group (the group id), the observer manager's. */
    public GroupUserKickObservable getRoomNotifier() { return InteractionManager.getInstance().getObserverManager().getGroupUserKickObservable(); }
    /** The media channel's state, the live room's. */
    public ChannelStateEvent getAudioNotifier() { return InteractionManager.getInstance().getObservables().getMediaStateObservable(); }
    /** The live media's info is ready (a MediaInfo). */
    public MediaInfoObservable getMediaNotifier() { return mediaNotifier; }

    public void push(String kind, long groupId, Object data) { channels.push(kind, groupId, data); }

    private final java.util.Map<Long, com.quavivik.ralnotor.api.im.notice.model.NoticeVO> notices = new java.util.concurrent.ConcurrentHashMap<>();
    /** The group's notice as the server holds it. */
    public void putNotice(com.quavivik.ralnotor.api.im.notice.model.NoticeVO notice) { notices.put(notice.getGroupId(), notice); }
    /** Asks the group's notice: a known one is told to the group-chat notifier's observers. */
    public void requestNotice(long groupId) {
        com.quavivik.ralnotor.api.im.notice.model.NoticeVO notice = notices.get(groupId);
        if (notice != null) groupChatNotifier.changed(notice);
    }

    public void subscribeActiveUpdate(long groupId, DataCallback<Long> cb) { channels.on("activeUpdate", groupId, cb); }
    public void cancelActiveUpdate(long groupId) { channels.offGroup("activeUpdate", groupId); }
    public void subscribeActiveInfo(long groupId, DataCallback<Long> cb) { channels.on("activeInfo", groupId, cb); }
    public void cancelActiveInfo(long groupId) { channels.offGroup("activeInfo", groupId); }
    public void cancelLiveStatus(long groupId) { channels.offGroup("liveStatus", groupId); }
    public void startLive(long groupId, DataCallback<Long> cb) { channels.on("startLive", groupId, cb); }
    public void cancelStartLive(DataCallback<Long> cb) { channels.off("startLive", cb); }
    public void stopLive(long groupId, DataCallback<com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo> cb) { channels.on("stopLive", groupId, cb); }
    public void cancelStopLive(long groupId, DataCallback<com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo> cb) { channels.off("stopLive", cb); }
    public void subscribeLiveInfoChanged(long groupId, DataCallback cb) { channels.on("liveInfoChanged", groupId, cb); }
    public void cancelLiveInfoChanged(DataCallback cb) { channels.off("liveInfoChanged", cb); }
    public void subscribeCloseFlow(long groupId, DataCallback cb) { channels.on("closeFlow", groupId, cb); }
    public void cancelCloseFlow(DataCallback cb) { channels.off("closeFlow", cb); }
    public void subscribeRemindStopLive(long groupId, DataCallback cb) { channels.on("remindStopLive", groupId, cb); }
    public void cancelRemindStopLive(DataCallback cb) { channels.off("remindStopLive", cb); }
    public void subscribeAcceptInvite(long groupId, DataCallback cb) { channels.on("acceptInvite", groupId, cb); }
    public void cancelAcceptInvite(DataCallback cb) { channels.off("acceptInvite", cb); }
    public void subscribeProtectionConfig(long groupId, DataCallback cb) { channels.on("protectionConfig", groupId, cb); }
    public void subscribeRemainTime(long groupId, DataCallback cb) { channels.on("remainTime", groupId, cb); }
    public void cancelRemainTime(DataCallback cb) { channels.off("remainTime", cb); }
}
