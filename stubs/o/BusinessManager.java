/*
 * Stand-in for the IM / long-connection SDK's business layer (group chat, live pushes, mic and media
 * state), which can't be had. It keeps groups, open group chats, mics and the registered push
 * callbacks in memory: what one call stores the next reads back, and push(...) delivers a push to
 * the callbacks registered for its group, as the server would.
 */
package o;

import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupVideoNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify;
import com.quavivik.ralnotor.business.tgroup.object.TGroupLiveBarInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo;
import com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo;
import com.quavivik.ralnotor.model.business.GroupVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BusinessManager {
    private static final BusinessManager INSTANCE = new BusinessManager();

    private final GroupService groupService = new GroupService();
    private final GroupChatService groupChatService = new GroupChatService();
    private final LiveNotifyService liveNotifyService = new LiveNotifyService();
    private final GroupNotifyService groupNotifyService = new GroupNotifyService();
    private final MicService micService = new MicService();
    private final MediaStateDispatcher mediaStateDispatcher = new MediaStateDispatcher();
    private final AudioService audioService = new AudioService();
    private final AccountService accountService = new AccountService();

    public static BusinessManager getInstance() {
        return INSTANCE;
    }

    public GroupService getGroupService() { return groupService; }
    public GroupChatService getGroupChatService() { return groupChatService; }
    public LiveNotifyService getLiveNotifyService() { return liveNotifyService; }
    public GroupNotifyService getGroupNotifyService() { return groupNotifyService; }
    public MicService getMicService() { return micService; }
    public MediaStateDispatcher getMediaStateDispatcher() { return mediaStateDispatcher; }
    public AudioService getAudioService() { return audioService; }
    public AccountService getAccountService() { return accountService; }

    /** Groups known to the IM service. */
    public static final class GroupService {
        private final Map<Long, GroupVo> groups = new ConcurrentHashMap<>();

        public GroupVo getGroup(long groupId) { return groups.get(groupId); }
        public void putGroup(GroupVo group) { groups.put(group.getGroupId(), group); }
    }

    /** Group chats this user has open, which groups are live, and who sends local media. */
    public static final class GroupChatService {
        private final Set<Long> open = java.util.Collections.synchronizedSet(new HashSet<Long>());
        private final Set<Long> live = java.util.Collections.synchronizedSet(new HashSet<Long>());
        private final Set<Long> evaluate = java.util.Collections.synchronizedSet(new HashSet<Long>());
        private final Set<Long> localMedia = java.util.Collections.synchronizedSet(new HashSet<Long>());

        /** Opens the group's chat: 0 on success; error 18 for a group the service does not know. */
        public void initGroupChat(long groupId, ResultCallback<Integer> callback) {
            if (INSTANCE.groupService.getGroup(groupId) == null) {
                callback.onFailure(18, "群不存在");
                return;
            }
            open.add(groupId);
            callback.onSuccess(0);
        }

        /** 1 while the group is live, 0 when not. */
        public void checkGroupLiveState(long groupId, ResultCallback<Integer> callback) {
            callback.onSuccess(live.contains(groupId) ? 1 : 0);
        }

        /** 1 when the switch was taken (the chat is open), 0 when not. */
        public void requestUserActiveSwitch(long groupId, int active, ResultCallback<Integer> callback) {
            callback.onSuccess(open.contains(groupId) ? active : 0);
        }

        public void syncGroupChat(long groupId, ResultCallback<Integer> callback) {
            if (callback != null) callback.onSuccess(open.contains(groupId) ? 0 : 18);
        }

        public void closeGroupChat(long groupId) { open.remove(groupId); }
        public boolean isOpen(long groupId) { return open.contains(groupId); }
        public void setLive(long groupId, boolean isLive) { if (isLive) live.add(groupId); else live.remove(groupId); }
        public void setEvaluateEnabled(long groupId, boolean enabled) { if (enabled) evaluate.add(groupId); else evaluate.remove(groupId); }
        public boolean isEvaluateEnabled(long groupId) { return evaluate.contains(groupId); }
        public void notifyLocalMediaStarted(long groupId) { localMedia.add(groupId); }
        public void notifyLocalMediaStopped(long groupId) { localMedia.remove(groupId); }
        public boolean isLocalMediaStarted(long groupId) { return localMedia.contains(groupId); }
    }

    /** Live pushes and what the live UI shows (live bar, loading, rating notice). */
    public static final class LiveNotifyService {
        private final GroupActiveNumObservable activeNum = new GroupActiveNumObservable();
        private final ThirdMediaPlayObservable thirdMedia = new ThirdMediaPlayObservable();
        private final GroupUserKickObservable userKick = new GroupUserKickObservable();
        private final MediaInitedObservable mediaInited = new MediaInitedObservable();
        private final Map<Long, List<NotifyCallback<TGroupVideoNotify>>> video = new ConcurrentHashMap<>();
        private final Map<Long, List<NotifyCallback<TGroupMicListVo>>> mic = new ConcurrentHashMap<>();
        private final Map<Long, NotifyCallback<TGroupStopLiveNotifyInfo>> stopLive = new ConcurrentHashMap<>();
        private final Map<Long, NotifyCallback<TGroupWBAuthorizeNotify>> wbAuthorize = new ConcurrentHashMap<>();
        private final Map<Long, NotifyCallback<TGroupWBAuthorizeNotify>> wbEnd = new ConcurrentHashMap<>();
        private final List<NotifyCallback<GroupLiveInfoChangedVo>> liveInfo = new CopyOnWriteArrayList<>();
        private final Map<Long, Boolean> showEvaluate = new ConcurrentHashMap<>();
        private volatile TGroupLiveBarInfo liveBar;
        private volatile boolean loadingVisible;
        private volatile MediaInfo channelMedia;

        public GroupActiveNumObservable getGroupActiveNumObservable() { return activeNum; }
        public ThirdMediaPlayObservable getThirdMediaPlayObservable() { return thirdMedia; }
        public GroupUserKickObservable getGroupUserKickObservable() { return userKick; }
        public MediaInitedObservable getMediaInitedObservable() { return mediaInited; }

        private static <T> void add(Map<Long, List<NotifyCallback<T>>> map, long groupId, NotifyCallback<T> cb) {
            List<NotifyCallback<T>> list = map.get(groupId);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                map.put(groupId, list);
            }
            list.add(cb);
        }

        private static <T> void remove(Map<Long, List<NotifyCallback<T>>> map, NotifyCallback<T> cb) {
            for (List<NotifyCallback<T>> list : map.values()) list.remove(cb);
        }

        private static <T> void deliver(List<NotifyCallback<T>> list, T push) {
            if (list != null) for (NotifyCallback<T> cb : list) cb.onNotify(push);
        }

        public void registerVideoCallback(long groupId, NotifyCallback<TGroupVideoNotify> cb) { add(video, groupId, cb); }
        public void unregisterVideoCallback(NotifyCallback<TGroupVideoNotify> cb) { remove(video, cb); }
        public void registerMicCallback(long groupId, NotifyCallback<TGroupMicListVo> cb) { add(mic, groupId, cb); }
        public void unregisterMicCallback(NotifyCallback<TGroupMicListVo> cb) { remove(mic, cb); }
        public void registerStopLiveCallback(long groupId, NotifyCallback<TGroupStopLiveNotifyInfo> cb) { stopLive.put(groupId, cb); }
        public void unregisterStopLiveCallback(long groupId) { stopLive.remove(groupId); }
        public void registerWbAuthorizeCallback(long groupId, NotifyCallback<TGroupWBAuthorizeNotify> cb) { wbAuthorize.put(groupId, cb); }
        public void unregisterWbAuthorizeCallback(long groupId) { wbAuthorize.remove(groupId); }
        public void registerWbEndCallback(long groupId, NotifyCallback<TGroupWBAuthorizeNotify> cb) { wbEnd.put(groupId, cb); }
        public void unregisterWbEndCallback(long groupId) { wbEnd.remove(groupId); }
        public void registerLiveInfoChangedCallback(NotifyCallback<GroupLiveInfoChangedVo> cb) { liveInfo.add(cb); }
        public void unregisterLiveInfoChangedCallback(NotifyCallback<GroupLiveInfoChangedVo> cb) { liveInfo.remove(cb); }

        /** Delivers a mic push of the group. */
        public void pushMic(long groupId, TGroupMicListVo push) { deliver(mic.get(groupId), push); }

        /** Delivers a video push of the group. */
        public void pushVideo(long groupId, TGroupVideoNotify push) { deliver(video.get(groupId), push); }

        public void notifyChannelEntered(MediaInfo media) { channelMedia = media; }
        public MediaInfo getChannelMedia() { return channelMedia; }
        public void setShowEvaluate(long groupId, boolean show) { showEvaluate.put(groupId, show); }
        public boolean isShowEvaluate(long groupId) { return Boolean.TRUE.equals(showEvaluate.get(groupId)); }
        public void setLoadingVisible(Boolean visible) { loadingVisible = visible; }
        public boolean isLoadingVisible() { return loadingVisible; }
        public void updateLiveBar(TGroupLiveBarInfo bar) { liveBar = bar; }
        public TGroupLiveBarInfo getLiveBar() { return liveBar; }
    }

    /** Group pushes and the dialogs the live UI is asked to show. */
    public static final class GroupNotifyService {
        private final Map<Long, NotifyCallback<GroupNotifyInfo>> group = new ConcurrentHashMap<>();
        private final Map<Long, NotifyCallback<GroupNotifyInfo>> stopActivity = new ConcurrentHashMap<>();
        private final List<BaseDialogInfo> dialogs = new CopyOnWriteArrayList<>();

        public void registerGroupCallback(long groupId, NotifyCallback<GroupNotifyInfo> cb) { group.put(groupId, cb); }
        public void unregisterGroupCallback(long groupId) { group.remove(groupId); }
        public void registerStopActivityCallback(long groupId, NotifyCallback<GroupNotifyInfo> cb) { stopActivity.put(groupId, cb); }
        public void unregisterStopActivityCallback(long groupId) { stopActivity.remove(groupId); }

        /** Delivers a group push to the group's callback. */
        public void notifyGroupInfo(GroupNotifyInfo info) {
            NotifyCallback<GroupNotifyInfo> cb = group.get(info.getGroupId());
            if (cb != null) cb.onNotify(info);
        }

        /** Delivers the push that the group's live activity ended. */
        public void pushStopActivity(GroupNotifyInfo info) {
            NotifyCallback<GroupNotifyInfo> cb = stopActivity.get(info.getGroupId());
            if (cb != null) cb.onNotify(info);
        }

        public void showDialog(BaseDialogInfo dialog) { dialogs.add(dialog); }
        public List<BaseDialogInfo> getDialogs() { return new ArrayList<>(dialogs); }
    }

    /** The mic list of each group and who sends local media. */
    public static final class MicService {
        private final Map<Long, Set<Integer>> mics = new HashMap<>();
        private final Set<Long> localMedia = new HashSet<>();

        public synchronized void micUp(long groupId, int userId) {
            Set<Integer> users = mics.get(groupId);
            if (users == null) {
                users = new HashSet<>();
                mics.put(groupId, users);
            }
            users.add(userId);
        }

        public synchronized boolean isOnMic(long groupId, int userId) {
            Set<Integer> users = mics.get(groupId);
            return users != null && users.contains(userId);
        }

        /** Takes me off the group's mic: 0 done, 32780 when I was not on it. */
        public void requestMicDown(long groupId, ResultCallback<Integer> callback) {
            boolean removed;
            synchronized (this) {
                Set<Integer> users = mics.get(groupId);
                removed = users != null && users.remove(MediaConfigManager.getInstance().getUserId());
            }
            callback.onSuccess(removed ? 0 : 32780);
        }

        public void requestStopLocalMedia(long groupId, ResultCallback<Integer> callback) {
            synchronized (this) {
                localMedia.remove(groupId);
            }
            callback.onSuccess(0);
        }
    }

    /** The media engine's last state, as told to the live UI. */
    public static final class MediaStateDispatcher {
        private volatile String state = "none";

        public void dispatchMediaInited() { state = "inited"; }
        public void dispatchChannelEntered(long groupId, MediaInfo media) { state = "entered:" + groupId; }
        public void dispatchLeaveChannel() { state = "left"; }
        public void dispatchMediaDestroyed() { state = "destroyed"; }
        public String getState() { return state; }
    }

    /** Whether this user's audio is on (speaking). */
    public static final class AudioService {
        private volatile boolean inAudio;

        public boolean isInAudio() { return inAudio; }
        public void setInAudio(boolean inAudio) { this.inAudio = inAudio; }
    }

    /** The IM user of each group, switched when the network comes back. */
    public static final class AccountService {
        private final Map<Long, Integer> users = new ConcurrentHashMap<>();

        public void switchUser(long groupId) { users.put(groupId, MediaConfigManager.getInstance().getUserId()); }
        public Integer getUser(long groupId) { return users.get(groupId); }
    }
}
