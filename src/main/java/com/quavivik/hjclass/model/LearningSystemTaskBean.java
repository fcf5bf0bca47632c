/*
 * Carries a class's current learning-system task list as serializable data: a list of outline
 * nodes, flags for auto-submit, all-finished, submitted and a new batch, a cover icon and an int
 * gotoPosition.
 */
package com.quavivik.hjclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * The learning system's current task list of a class, with its state flags.
 */
public class LearningSystemTaskBean implements Serializable {
    /**
     * Typed by the shared node base class, so the list can hold section and unit nodes alike.
     */
    private List<LearningSystemBaseNodeBean> tasks;
    private boolean autoSubmit;
    private boolean allFinish;
    private boolean submit;
    private boolean newBatchTask;
    private String coverIcon;
    private int gotoPosition;

    public List<LearningSystemBaseNodeBean> getTasks() {
        return tasks;
    }

    public boolean isAutoSubmit() {
        return autoSubmit;
    }

    public boolean isAllFinish() {
        return allFinish;
    }

    public boolean isSubmit() {
        return submit;
    }

    public boolean isNewBatchTask() {
        return newBatchTask;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public int getGotoPosition() {
        return gotoPosition;
    }
}
