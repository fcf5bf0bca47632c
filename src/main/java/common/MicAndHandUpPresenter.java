/*
 * Holds the room's mic list, hand list and mic status, each filled by its own async request. Each
 * successful reply is posted to the main thread, stored, and then the listener is asked to
 * refresh. start registers for groupId's mic pushes and fires all three requests, and stop
 * unregisters, so setGroupId must come first. Each push re-requests the status and the mic list.
 * This class never adds rows to itemList; it only reads and clears it, and getItemList returns the
 * live list.
 */
package common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.quavivik.ralnotor.business.person.object.PersonFollowResVo;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupHandListVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandStatusVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandupItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import com.quavivik.ralnotor.live.R;
import com.ralnotor.module.group.ActivityInfo;

import java.util.ArrayList;
import java.util.List;

import o.AccountConfig;
import o.BusinessManager;
import o.GroupInfoManager;
import o.InteractionManager;
import o.NotifyCallback;
import o.RequestCallback2;

/**
 * The data of the mic and hand-up list: the room's mic list, hand list and mic status (asked of the IM service, and
 * again on each mic push), the rows the list fragment builds from them, and the user actions on the rows.
 */
public class MicAndHandUpPresenter {
    /** The list fragment: it rebuilds its rows and tells the user. */
    public interface PresenterListener {
        void refreshList(boolean usuallyRefresh);

        void recoverMic(boolean recoverSucc);

        void followSuccess(PersonFollowResVo resVo);

        void toastFormat(int toastMessage, Object... args);

        void notifyOnlineState(LiveOperatorStateVo liveOnlineStateVo);
    }

    /** The live room: a tap on a video row shows it big, a tap on a head opens the user's card. */
    public interface MicAndHandUpCallback {
        void onVideoClick(TGroupMicAndHandupItemVo itemVo);

        /** The video callbacks: a mic list without video windows hears none. A mic member's video came on. */
        default void onVideoAdd(com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo userVo) {
        }

        /** My own video came on. */
        default void onVideoLocalAdd(com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo userVo) {
        }

        default void onVideoLocalDelete(com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo userVo) {
        }

        default void onVideoDelete(com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo userVo) {
        }

        /** The videos still on after a change: the windows are rebuilt from them. */
        default void onVideoRemainUsers(java.util.List<com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo> userList) {
        }

        default void onVideoInvite(com.quavivik.ralnotor.module.tgroup.object.TGroupInviteVideoVo inviteVo) {
        }

        void onUserHeadIconClick(int userId, int position);
    }

    /**
     * Success replies are posted through this handler, so the three data fields are written on the
     * main thread. Failure callbacks are not posted.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TGroupMicAndHandupItemVo> itemList = new ArrayList<>();
    private PresenterListener listener;
    private MicAndHandUpCallback callback;
    private int groupId;
    private TGroupMicListVo micListVo;
    private TGroupHandListVo handListVo;
    /**
     * A default, so getStatusVo returns an object before the first status reply arrives.
     */
    private TGroupMicAndHandStatusVo statusVo = new TGroupMicAndHandStatusVo(2, false, false);
    private TGroupMicAndHandupItemVo bigWindowUser;
    /**
     * Set only once a mic list reply is stored; hand list and status replies do not set it, and
     * reset clears it.
     */
    private boolean dataReady;
    /**
     * Replies arriving after stop still store their data but do not call refreshList.
     */
    private boolean started;

    /**
     * The push payload is ignored, and the status and mic list are asked for again.
     */
    private final NotifyCallback<TGroupMicListVo> micPush = new NotifyCallback<TGroupMicListVo>() {
        @Override
        public void onNotify(TGroupMicListVo data) {
            refreshMicInfo();
        }
    };

    public MicAndHandUpPresenter(PresenterListener listener) {
        this.listener = listener;
    }

    public void setGroupId(int groupId) { this.groupId = groupId; }
    public void setListener(PresenterListener listener) { this.listener = listener; }
    public void setCallback(MicAndHandUpCallback callback) { this.callback = callback; }

    /**
     * Clears the listener only when it is the one passed in, so a stale caller cannot clear a
     * listener set after it.
     */
    public void removeListener(PresenterListener l) {
        if (listener == l) {
            listener = null;
        }
    }

    /** Starts listening to the room's mic pushes and asks for the lists. */
    public void start() {
        started = true;
        // Registering before requesting lets a push that arrives during the first requests still
        // trigger a refresh.
        BusinessManager.getInstance().getLiveNotifyService().registerMicCallback(groupId, micPush);
        refreshMicInfo();
        refreshHandInfo();
    }

    public void stop() {
        started = false;
        // Stored lists and rows survive stop. reset clears them, and it leaves statusVo untouched.
        BusinessManager.getInstance().getLiveNotifyService().unregisterMicCallback(micPush);
    }

    public void reset() {
        itemList.clear();
        micListVo = null;
        handListVo = null;
        bigWindowUser = null;
        dataReady = false;
    }

    /**
     * Two independent requests whose replies can arrive in either order, each calling refreshList,
     * so one call can refresh the list twice. Only the mic list request reports a failure, shown
     * as a network-error toast.
     */
    public void refreshMicInfo() {
        InteractionManager.getInstance().getMicManager().requestMicStatus(groupId, new RequestCallback2<TGroupMicAndHandStatusVo>() {
            @Override
            public void onSuccess(final TGroupMicAndHandStatusVo result) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        statusVo = result;
                        if (listener != null && started) {
                            listener.refreshList(true);
                        }
                    }
                });
            }
        });
        InteractionManager.getInstance().getMicManager().requestMicList(groupId, new RequestCallback2<TGroupMicListVo>() {
            @Override
            public void onSuccess(final TGroupMicListVo result) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        micListVo = result;
                        dataReady = true;
                        if (listener != null && started) {
                            listener.refreshList(true);
                        }
                    }
                });
            }

            @Override
            public void onFail(Integer resultCode, String resultMsg) {
                // Unlike success, this calls the listener directly on the callback's thread, and
                // it ignores started.
                if (listener != null) {
                    listener.toastFormat(R.string.live_load_net_error);
                }
            }
        });
    }

    /**
     * Only success is handled here; the previous hand list stays until a reply stores a new one.
     */
    public void refreshHandInfo() {
        InteractionManager.getInstance().getMicManager().requestHandList(groupId, new RequestCallback2<TGroupHandListVo>() {
            @Override
            public void onSuccess(final TGroupHandListVo result) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handListVo = result;
                        if (listener != null && started) {
                            listener.refreshList(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the live list, not a copy, so changes made through it change what boardClick and
     * getItemPosition see.
     */
    public List<TGroupMicAndHandupItemVo> getItemList() { return itemList; }
    public TGroupMicAndHandupItemVo getBigWindowUser() { return bigWindowUser; }
    public void setBigWindowUser(TGroupMicAndHandupItemVo user) { bigWindowUser = user; }
    public TGroupMicListVo getMicListVo() { return micListVo; }
    public TGroupHandListVo getHandListVo() { return handListVo; }
    public TGroupMicAndHandStatusVo getStatusVo() { return statusVo; }
    public boolean isDataReady() { return dataReady; }

    public int getMicCount() {
        return micListVo == null || micListVo.getUsers() == null ? 0 : micListVo.getUsers().size();
    }

    /**
     * These are linear scans by uid. A missing list gives false, so before the first reply nobody
     * counts as on the mic.
     */
    public boolean isInMicList(int userId) {
        if (micListVo == null || micListVo.getUsers() == null) {
            return false;
        }
        for (TGroupUserVo user : micListVo.getUsers()) {
            if (user.getUid() == userId) {
                return true;
            }
        }
        return false;
    }

    public boolean isMyselfInMicList() {
        // Checks sign-in first, so a signed-out user always gives false.
        return AccountConfig.getInstance().isLogin() && isInMicList(AccountConfig.getInstance().getUserId());
    }

    public boolean isUserHandUp(int userId) {
        if (handListVo == null || handListVo.getUsers() == null) {
            return false;
        }
        for (TGroupUserVo user : handListVo.getUsers()) {
            if (user.getUid() == userId) {
                return true;
            }
        }
        return false;
    }

    /** The row of the user, or -1. */
    public int getItemPosition(int userId) {
        for (int i = 0; i < itemList.size(); i++) {
            TGroupMicAndHandupItemVo item = itemList.get(i);
            if (item.getUserVo() != null && item.getUserVo().getUid() == userId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A row counts as video when its content type is at or after video_teacher in the enum's
     * order, the same test the adapter uses.
     */
    private boolean isOnVideo(int userId) {
        for (TGroupMicAndHandupItemVo item : itemList) {
            if (item.getUserVo() != null && item.getUserVo().getUid() == userId
                    && item.getContentInfoType().ordinal() >= ContentInfo.Type.video_teacher.ordinal()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasLocalVideo() {
        return AccountConfig.getInstance().isLogin() && isOnVideo(AccountConfig.getInstance().getUserId());
    }

    /** The list fragment's user states: 1 the lecturer, 2 on video, 3 on the mic, 4 hand raised, 0 none of these. */
    public int getUserStatus(int userId) {
        // The checks run in priority order. A lecturer who is also on video returns 1, and a mic
        // user on video returns 2. For example, a user both on the mic and with a raised hand
        // returns 3.
        ActivityInfo info = GroupInfoManager.INSTANCE.getActivityInfo(Long.valueOf(groupId));
        if (info != null && info.getLecturer() != null && info.getLecturer().getUserId() == userId) {
            return 1;
        }
        if (isOnVideo(userId)) {
            return 2;
        }
        if (isInMicList(userId)) {
            return 3;
        }
        if (isUserHandUp(userId)) {
            return 4;
        }
        return 0;
    }

    public boolean isInvitedVideo(int userId) {
        // Asks the video manager for this group's invite list on each call; nothing is cached
        // here.
        return InteractionManager.getInstance().getVideoManager().getVideoInvited(groupId).contains(userId);
    }

    public boolean isInInvitedMicList(int userId) {
        return InteractionManager.getInstance().getVideoManager().getMicInvited(groupId).contains(userId);
    }

    public void onHeadClick(int userId) {
        if (callback != null) {
            // The position is -1 when the user has no row.
            callback.onUserHeadIconClick(userId, getItemPosition(userId));
        }
    }

    /** A tap on a row: a video row is shown big, any other row opens its user's card. */
    public void boardClick(int position) {
        if (callback == null || position < 0 || position >= itemList.size()) {
            return;
        }
        TGroupMicAndHandupItemVo item = itemList.get(position);
        // Only item type 2 takes the video path. Other rows that have a user open the user's card,
        // and rows with neither do nothing.
        if (item.getItemType() == 2) {
            callback.onVideoClick(item);
        } else if (item.getUserVo() != null) {
            callback.onUserHeadIconClick(item.getUserVo().getUid(), position);
        }
    }

    /** Follows the user of the row; the relation comes back to the fragment. */
    public void addFollow(int position, Activity activity) {
        // Rows out of range or without a user are ignored. The uid is read now, so a list change
        // before the reply does not change who gets followed.
        if (position < 0 || position >= itemList.size() || itemList.get(position).getUserVo() == null) {
            return;
        }
        final int userId = itemList.get(position).getUserVo().getUid();
        InteractionManager.getInstance().getFollowManager().follow(userId, new RequestCallback2<PersonFollowResVo>() {
            @Override
            public void onSuccess(PersonFollowResVo result) {
                // Records the uid in FullFocusManager before the fragment is told; this runs on
                // the callback's thread without posting.
                FullFocusManager.getInstance().addFollowed(userId);
                if (listener != null) {
                    listener.followSuccess(result);
                }
            }

            @Override
            public void onFail(Integer resultCode, String resultMsg) {
                if (listener != null) {
                    listener.toastFormat(R.string.live_load_net_error);
                }
            }
        });
    }
}
