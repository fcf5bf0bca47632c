package com.quavivik.hjclass.model;

/** A section (lesson node) of a smart class's outline: its id, its priority (must-learn or optional) and whether its task is done. */
public class LearningSystemSectionBean extends LearningSystemBaseNodeBean {

    private String sectionId;
    private String priority;
    private boolean taskFinished;
    /** When the section opens ("yyyy-MM-dd HH:mm:ss"), while it is not released yet. */
    private String releaseTime;

    public String getSectionId() {
        return sectionId;
    }

    public String getPriority() {
        return priority;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public boolean isTaskFinished() {
        return taskFinished;
    }
}
