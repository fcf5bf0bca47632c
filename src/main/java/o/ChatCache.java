package o;

import android.util.SparseArray;

import com.quavivik.ralnotor.model.business.RecallInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the chat keeps while the app runs: the users I have chatted with, each conversation's recall
 * history and the time it was last fetched, and the notices dismissed for good.
 */
public final class ChatCache {
    private static final ChatCache INSTANCE = new ChatCache();
    private final List<Integer> contactIds = new CopyOnWriteArrayList<>();
    private final Map<String, SparseArray<RecallInfo>> recallHistory = new ConcurrentHashMap<>();
    private final Map<String, Long> recallTimestamps = new ConcurrentHashMap<>();
    private final Set<String> dismissedNotices = ConcurrentHashMap.newKeySet();

    public static ChatCache getInstance() {
        return INSTANCE;
    }

    private static String key(int category, int subjectDomain, long subjectId) {
        return category + "_" + subjectDomain + "_" + subjectId;
    }

    /** The ids of the users I have chatted with (the list itself, changed in place). */
    public List<Integer> getContactIds() {
        return contactIds;
    }

    public SparseArray<RecallInfo> getRecallHistory(int category, int subjectDomain, long subjectId) {
        return recallHistory.get(key(category, subjectDomain, subjectId));
    }

    public void putRecallHistory(int category, int subjectDomain, long subjectId, SparseArray<RecallInfo> history) {
        recallHistory.put(key(category, subjectDomain, subjectId), history);
        recallTimestamps.put(key(category, subjectDomain, subjectId), System.currentTimeMillis());
    }

    /** When the recall history was last fetched (ms), or the time set by setRecallTimestamp; 0: never. */
    public long getRecallTimestamp(int category, int subjectDomain, long subjectId) {
        Long t = recallTimestamps.get(key(category, subjectDomain, subjectId));
        return t == null ? 0 : t;
    }

    public void setRecallTimestamp(int category, int subjectDomain, long subjectId, long timestamp) {
        recallTimestamps.put(key(category, subjectDomain, subjectId), timestamp);
    }

    public void markNoticeDismissed(int category, int subjectDomain, long subjectId, long serverMsgId) {
        dismissedNotices.add(key(category, subjectDomain, subjectId) + "_" + serverMsgId);
    }

    public boolean isNoticeDismissed(int category, int subjectDomain, long subjectId, long serverMsgId) {
        return dismissedNotices.contains(key(category, subjectDomain, subjectId) + "_" + serverMsgId);
    }

    /** Forgets what is kept of the group's chat (its recall history and fetch time, its dismissed notices). */
    public void reset(long groupId) {
        String k = key(com.quavivik.ralnotor.model.business.MessageVo.CATEGORY.GroupChat.getValue(),
                com.quavivik.ralnotor.model.business.MessageVo.DOMAIN.Group.getValue(), groupId);
        recallHistory.remove(k);
        recallTimestamps.remove(k);
        for (String notice : dismissedNotices) {
            if (notice.startsWith(k + "_")) {
                dismissedNotices.remove(notice);
            }
        }
    }
}
