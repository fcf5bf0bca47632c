/*
 * Copies the nine fields of a StudyRecordVo, in the constructor's order, into a new
 * StudyRecordRequest, with no conversion or checks.
 */
package o;

import com.quavivik.ralnotor.model.business.StudyRecordVo;

/** Makes the study API's request of a study record. */
public final class StudyRecordFactory {
    private StudyRecordFactory() {
    }

    public static StudyRecordRequest create(StudyRecordVo vo) {
        return new StudyRecordRequest(vo.getGroupId(), vo.getContentId(), vo.getContentName(), vo.getContentType(),
                vo.getContentStatus(), vo.getCoverUrl(), vo.getStudyTime(), vo.getContentDuration(), vo.getCreatedTime());
    }
}
