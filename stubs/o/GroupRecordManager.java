/*
 * Stand-in for the IM SDK's group record service, which can't be had: which groups keep their
 * mobile lives as records and each group's record info are kept in memory.
 */
package o;

import com.quavivik.ralnotor.business.tgroup.object.TGroupRecordInfo;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class GroupRecordManager {
    private final Set<Integer> supported = ConcurrentHashMap.newKeySet();
    private final Map<Integer, TGroupRecordInfo> infos = new ConcurrentHashMap<>();

    public void setSupportGroupRecord(int groupId, boolean support) {
        if (support) supported.add(groupId); else supported.remove(groupId);
    }

    public boolean isSupportGroupRecord(int groupId) {
        return supported.contains(groupId);
    }

    public void setRecordInfo(int groupId, TGroupRecordInfo info) {
        if (info == null) infos.remove(groupId); else infos.put(groupId, info);
    }

    public void requestRecordInfo(int groupId, RequestCallback2 cb) {
        TGroupRecordInfo info = infos.get(groupId);
        if (info != null) cb.onSuccess(info); else cb.onFail(404, "no record info");
    }
}
