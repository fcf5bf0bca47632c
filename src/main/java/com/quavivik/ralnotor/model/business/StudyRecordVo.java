/*
 * Describes one content a user studied in a group. The four-argument constructor fixes the group,
 * the content and the two times, while the no-argument constructor leaves every field at its
 * default for the setters to fill. Study time and duration have getters only, so a record built
 * empty keeps both at 0.0; every other field has a setter.
 */
package com.quavivik.ralnotor.model.business;

/** How far a user got in a group's programme: study time and duration in seconds. */
public class StudyRecordVo {
    private long groupId;
    private long contentId;
    /**
     * Held as a double, so fractional seconds are kept.
     */
    private double studyTime;
    private double contentDuration;
    private String contentName;
    private int contentType;
    private int contentStatus;
    private String coverUrl;
    /**
     * Kept as the string it was given; nothing here parses it.
     */
    private String createdTime;

    /** A record filled in by its setters (the live room's entry: a live content, type 1). */
    public StudyRecordVo() {
    }

    /**
     * Leaves the name, cover and creation time null and the type and status 0, for the setters to
     * fill.
     */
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

    public void setGroupId(long groupId) { this.groupId = groupId; }
    public void setContentId(long contentId) { this.contentId = contentId; }
    public String getContentName() { return contentName; }
    public void setContentName(String contentName) { this.contentName = contentName; }
    public int getContentType() { return contentType; }
    public void setContentType(int contentType) { this.contentType = contentType; }
    public int getContentStatus() { return contentStatus; }
    public void setContentStatus(int contentStatus) { this.contentStatus = contentStatus; }
    public String getCoverUrl() { return coverUrl; }
    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
    public String getCreatedTime() { return createdTime; }
    public void setCreatedTime(String createdTime) { this.createdTime = createdTime; }
}
