package com.quavivik.ralnotor.model.business;

/** How far a user got in a group's programme: study time and duration in seconds. */
public class StudyRecordVo {
    private final long groupId;
    private final long contentId;
    private final double studyTime;
    private final double contentDuration;

    public StudyRecordVo(long groupId, long contentId, double studyTime, double contentDuration) {
        this.groupId = groupId;
        this.contentId = contentId;
        this.studyTime = studyTime;
        this.contentDuration = contentDuration;
    }

    public long getGroupId() { return groupId; }
    public long getContentId() { return contentId; }
    public double getStudyTime() { return studyTime; }
    public double getContentDuration() { return contentDuration; }
}
