/*
 * Holds the activity and question lists behind a Q&A card, with a check for whether either list
 * has content.
 */
package com.quavivik.hjclass.adapter.model;

import java.util.List;

public class QACardBean {

    /**
     * 任务卡对象
     */
    private List<QAActivityBean> activitys;

    /**
     * 问题对象
     */
    private List<QABean> questions;


    /**
     * Returns true as soon as either list is non-null and non-empty, checking activities first;
     * two nulls, two empty lists or one of each give false.
     */
    public boolean checkData()
    {
        if (activitys != null && activitys.size() > 0)
        {
            return true;
        }

        if (questions != null && questions.size() > 0)
        {
            return true;
        }

        return false;

    }

    public List<QAActivityBean> getActivitys() {
        return activitys;
    }

    public void setActivitys(List<QAActivityBean> activitys) {
        this.activitys = activitys;
    }

    public List<QABean> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QABean> questions) {
        this.questions = questions;
    }

    @Override
    public String toString() {
        return "QACardBean{" +
                "activitys=" + activitys +
                ", questions=" + questions +
                '}';
    }
}
