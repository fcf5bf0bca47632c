package o;

/** One study record as posted to the study API: the group, the content (id, name, type, status, cover) and when. */
public class StudyRecordRequest {
    public final long groupId;
    public final long contentId;
    public final String contentName;
    public final int contentType;
    public final int contentStatus;
    public final String coverUrl;
    public final double studyTime;
    public final double contentDuration;
    public final String createdTime;

    public StudyRecordRequest(long groupId, long contentId, String contentName, int contentType, int contentStatus,
                              String coverUrl, double studyTime, double contentDuration, String createdTime) {
        this.groupId = groupId;
        this.contentId = contentId;
        this.contentName = contentName;
        this.contentType = contentType;
        this.contentStatus = contentStatus;
        this.coverUrl = coverUrl;
        this.studyTime = studyTime;
        this.contentDuration = contentDuration;
        this.createdTime = createdTime;
    }
}
