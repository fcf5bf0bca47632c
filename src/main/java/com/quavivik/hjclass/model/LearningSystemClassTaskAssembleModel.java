/*
 * Plain holder that groups three results for one class task: the task bean, its completion model
 * and the entity of classmates who finished. It has no logic. Each field stays null until its
 * setter runs, so callers filling it in parts must check for null.
 */
package com.quavivik.hjclass.model;

import com.quavivik.hjclass.adapter.model.FinishedTaskClassMatesEntity;

public class LearningSystemClassTaskAssembleModel {

    public LearningSystemTaskBean getTaskBean() {
        return taskBean;
    }

    public void setTaskBean(LearningSystemTaskBean taskBean) {
        this.taskBean = taskBean;
    }

    public LearningSystemClassTaskCompleteModel getTaskCompleteModel() {
        return taskCompleteModel;
    }

    public void setTaskCompleteModel(LearningSystemClassTaskCompleteModel taskCompleteModel) {
        this.taskCompleteModel = taskCompleteModel;
    }

    public FinishedTaskClassMatesEntity getFinishedTaskClassMatesEntity() {
        return finishedTaskClassMatesEntity;
    }

    public void setFinishedTaskClassMatesEntity(FinishedTaskClassMatesEntity finishedTaskClassMatesEntity) {
        this.finishedTaskClassMatesEntity = finishedTaskClassMatesEntity;
    }

    private LearningSystemTaskBean taskBean;

    private LearningSystemClassTaskCompleteModel taskCompleteModel;

    private FinishedTaskClassMatesEntity finishedTaskClassMatesEntity;
}
