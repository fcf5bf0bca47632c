/* Stand-in for the IM SDK's study-circle service, which can't be had: the read index sent per circle is kept. */
package o;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StudyService {
    private final Map<Integer, Integer> readMsgIds = new ConcurrentHashMap<>();

    public void updateReadMsgId(int studyId, int msgId) {
        readMsgIds.put(studyId, msgId);
    }

    public Integer getReadMsgId(int studyId) {
        return readMsgIds.get(studyId);
    }
}
