package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;

/** What the course card tells the server the user went on with (a class's lesson and its content). */
public class StudyMyCoursesSyncBean implements Serializable {
    public String classId;
    public String lessonId;
    public String contentClientLink;
    public String contentType;
    public String contentId;
    public String contentKey;
    public String contentName;
    public String contentStatus;
    public String lessonName;
    public String hasLocked;
    public Long liveBeginTime;
    public Long liveEndTime;
    public String liveStatus;
    public String groupId;
}
