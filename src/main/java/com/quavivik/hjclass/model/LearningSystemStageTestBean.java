package com.quavivik.hjclass.model;

import java.io.Serializable;

/** A stage test of a learning system: its prompt, its paper and whether it was done. */
public class LearningSystemStageTestBean implements Serializable {

    private String stageTestId;
    private String stageTestName;
    /** "0" not done yet, "1" done (its result can be viewed), "2" skipped. */
    private String finishStatus;
    private String stageTestContent;
    private String paperUrl;

    public String getStageTestId() {
        return stageTestId;
    }

    public String getStageTestName() {
        return stageTestName;
    }

    public String getFinishStatus() {
        return finishStatus == null ? "" : finishStatus;
    }

    public String getStageTestContent() {
        return stageTestContent;
    }

    public String getPaperUrl() {
        return paperUrl;
    }
}
