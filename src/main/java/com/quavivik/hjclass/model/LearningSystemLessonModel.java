package com.quavivik.hjclass.model;

import java.io.Serializable;

/**
 * Learning-system lesson data; holds the stage-test type used by units and tasks.
 */
public class LearningSystemLessonModel implements Serializable {

    /** A unit's stage test; finishStatus "2" means finished. */
    public static class LearningSystemStageTest implements Serializable {
        private String stageTestId;
        private String stageTestName;
        private String stageTestContent;
        private String finishStatus;

        public String getStageTestId() {
            return stageTestId;
        }

        public String getStageTestName() {
            return stageTestName;
        }

        public String getStageTestContent() {
            return stageTestContent;
        }

        public String getFinishStatus() {
            return finishStatus;
        }
    }
}
