package com.quavivik.hjclass.model;

/** A section (lesson node) of a smart class's outline: its id, its priority (must-learn or optional) and whether its task is done. */
public class LearningSystemSectionBean extends LearningSystemBaseNodeBean {

    private String sectionId;
    private String priority;
    private boolean taskFinished;

    public String getSectionId() {
        return sectionId;
    }

    public String getPriority() {
        return priority;
    }

    public boolean isTaskFinished() {
        return taskFinished;
    }
}
