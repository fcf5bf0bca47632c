/*
 * Part of the IM / live-room SDK stand-in (see InteractionManager): the live room's smaller modules (answers, group
 * details and viewers, live events, programme-detail resumes, study-record and kick-off notices, subject refreshes,
 * user switches, the text check and the user cache), state in memory.
 */
package o;

import com.quavivik.ralnotor.model.business.GroupVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GroupLiveManagers {
    private GroupLiveManagers() {
    }

    /** The answers I gave to the live's questions, by sequence id (1: answered). */
    public static final class AnswerModule {
        private final Map<Integer, Integer> answers = new ConcurrentHashMap<>();
        public void answer(int sequenceId, int result) { answers.put(sequenceId, result); }
        public Integer getAnswer(int sequenceId) { return answers.get(sequenceId); }
    }

    /** A group's details: the group the client holds, or error 404. */
    public static final class GroupDetailManager {
        public void requestGroupInfo(long groupId, RequestCallback2<GroupVo> cb) {
            GroupVo group = InteractionManager.getInstance().getGroupManager().getGroupVo(groupId);
            if (group != null) cb.onSuccess(group); else cb.onFail(404, "no such group");
        }
    }

    /** The viewers of each group's live; quitting the group's live frees my mic seat and video line. */
    public static final class GroupService {
        private final Map<Integer, Integer> viewers = new ConcurrentHashMap<>();
        public void setViewersCount(int groupId, int count) { viewers.put(groupId, count); }
        public void getViewersCount(int groupId, RequestCallback<Integer> cb) {
            Integer count = viewers.get(groupId);
            cb.onSuccess(count == null ? 0 : count);
        }
        private final java.util.Set<Integer> activeGroups = ConcurrentHashMap.newKeySet();
        /** Asks that the group's class start (it becomes active): answered true. */
        public void requestActive(int groupId, RequestCallback2<Boolean> cb) {
            activeGroups.add(groupId);
            cb.onSuccess(true);
        }
        public boolean isActive(int groupId) { return activeGroups.contains(groupId); }
        public void quitGroup(int groupId) {
            Integer me = AccountConfig.getInstance().getUserId();
            InteractionManager.getInstance().getMicManager().getSeated(groupId).remove(me);
            InteractionManager.getInstance().getVideoManager().getSeated(groupId).remove(me);
        }
    }

    /** The live's events: messages by channel (kept in order), the live's remaining value, permission answers. */
    public static final class LiveEventManager {
        private final List<Object[]> messages = new CopyOnWriteArrayList<>();
        private final GroupNotifier.Notifier permissionNotifier = new GroupNotifier.Notifier();
        private volatile int value;
        public void sendMessage(String channel, Object message) { messages.add(new Object[]{channel, message}); }
        public List<Object[]> getMessages() { return messages; }
        public void postValue(int value) { this.value = value; }
        public int getValue() { return value; }
        /** Told when the user answered a permission request of the live. */
        public GroupNotifier.Notifier getPermissionNotifier() { return permissionNotifier; }
        public void notifyPermissionResult() { permissionNotifier.changed(null); }
    }

    /** The programme detail page coming back to the front (one listener). */
    public static final class ProgramManager {
        private volatile DataCallback<Boolean> resumeCallback;
        public void registerProgramDetailResume(DataCallback<Boolean> cb) { resumeCallback = cb; }
        public void unregisterProgramDetailResume() { resumeCallback = null; }
        public void notifyProgramDetailResume(boolean resumed) {
            DataCallback<Boolean> cb = resumeCallback;
            if (cb != null) cb.onData(resumed);
        }
    }

    /** A study record was added: told to the study manager's record observers (event code 8). */
    public static final class RecordNotifier {
        public void notifyRecordAdded(Object record) {
            InteractionManager.getInstance().getStudyManager().getRecordNotifier().notifyObservers(record);
        }
    }

    /** I was put off the connection: each notify reaches the observers. */
    public static final class StateHolder {
        private final Observable observable = new Observable() {
            @Override
            public void notifyObservers(Object arg) {
                setChanged();
                super.notifyObservers(arg);
            }
        };
        public Observable getObservable() { return observable; }
    }

    /** A group's live was refreshed: told to the live refresh observers (the group id). */
    public static final class SubjectManager {
        public void refresh(int groupId) {
            InteractionManager.getInstance().getGroupNotifier().getLiveInfoNotifier().changed(groupId);
        }
    }

    /** The user switched away from a group's live: off its mic and video. */
    public static final class SwitchManager {
        private final List<Long> switched = new CopyOnWriteArrayList<>();
        public void onUserSwitch(long groupId) {
            switched.add(groupId);
            InteractionManager.getInstance().getMicController().stopAudio();
            LiveStateManager.getInstance().reset();
        }
        public List<Long> getSwitched() { return switched; }
    }

    /** The legality check of a text: passed (0), or failed with code 1 when it holds one of the words set. */
    public static final class TextChecker {
        private final List<String> words = new CopyOnWriteArrayList<>();
        public void setSensitiveWords(List<String> list) { words.clear(); words.addAll(list); }
        public void checkText(int userId, String text, com.quavivik.pb.legality.PacketLegality.BussinessType type, RequestCallback2<Integer> cb) {
            for (String w : new ArrayList<>(words)) {
                if (text != null && text.contains(w)) { cb.onFail(1, "sensitive word"); return; }
            }
            cb.onSuccess(0);
        }
    }

    /** Users as the client caches them. */
    public static final class UserService {
        public com.quavivik.ralnotor.model.business.UserInfoVo getUserInfoFromCache(int userId) { return UserInfoCache.getUserInfo(userId); }
    }
}
