package com.quavivik.hjclass.model;

/** A section (lesson node) of a smart class's outline: its id, its priority (must-learn or optional) and whether its task is done. */
public class LearningSystemSectionBean extends LearningSystemBaseNodeBean {

    private String sectionId;
    private String priority;
    private boolean taskFinished;
    /** When the section opens ("yyyy-MM-dd HH:mm:ss"), while it is not released yet. */
    private String releaseTime;
    /** The lesson's name, as a day's task list heads its tasks with it. */
    private String sectionName;

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setTaskFinished(boolean taskFinished) {
        this.taskFinished = taskFinished;
    }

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
