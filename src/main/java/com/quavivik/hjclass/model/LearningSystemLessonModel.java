package com.quavivik.hjclass.model;

import java.io.Serializable;

/**
 * Learning-system lesson data; holds the stage-test type used by units and tasks.
 */
public class LearningSystemLessonModel implements Serializable {

    /** A unit's stage test (the outline's name for LearningSystemStageTestBean). */
    public static class LearningSystemStageTest extends LearningSystemStageTestBean {
    }
}
