/* Stand-in for the IM SDK's study-record API, which can't be had: the records posted are kept in memory, in order. */
package o;

import com.quavivik.ralnotor.model.business.StudyRecordVo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StudyApi {
    private final List<StudyRecordRequest> posted = new CopyOnWriteArrayList<>();
    private final List<StudyRecordVo> local = new CopyOnWriteArrayList<>();

    /** Posts a signed-in user's records. */
    public void addStudyRecords(String userId, List<StudyRecordRequest> records, RequestCallback2<Boolean> callback) {
        posted.addAll(records);
        callback.onSuccess(true);
    }

    /** Keeps a record on this device (a signed-out user's). */
    public void addStudyRecord(StudyRecordVo record) {
        local.add(record);
    }

    public List<StudyRecordRequest> getPosted() {
        return posted;
    }

    public List<StudyRecordVo> getLocal() {
        return local;
    }
}
