/*
 * Response model whose data part carries exam facts for a class: the exam time text, a day count,
 * whether the exam is late and whether the class is an exam class. The outer model only holds the
 * nested data object, and nothing here computes or checks those values.
 */
package com.quavivik.hjclass.model;

import com.quavivik.hjclass.adapter.model.BaseModel;

import java.io.Serializable;

public class LearningSystemClassExamModel extends BaseModel {

    public LearningSystemClassExamData getData() {
        return data;
    }

    public void setData(LearningSystemClassExamData data) {
        this.data = data;
    }

    private LearningSystemClassExamData data;

    public static class LearningSystemClassExamData implements Serializable{

        public String getExamTime() {
            return examTime;
        }

        public void setExamTime(String examTime) {
            this.examTime = examTime;
        }

        public int getFromExamdays() {
            return fromExamdays;
        }

        public void setFromExamdays(int fromExamdays) {
            this.fromExamdays = fromExamdays;
        }

        public boolean isLate() {
            return isLate;
        }

        public void setLate(boolean late) {
            isLate = late;
        }

        public boolean isExamClass() {
            return isExamClass;
        }

        public void setExamClass(boolean examClass) {
            isExamClass = examClass;
        }

        private String examTime;

        /**
         * Defaults to 0, and both flags default to false, when never set, so a missing value can't
         * be told from a real zero or false.
         */
        private int fromExamdays;

        private boolean isLate;

        private boolean isExamClass;

    }
}
