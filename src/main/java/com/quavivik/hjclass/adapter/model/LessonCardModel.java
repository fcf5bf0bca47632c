package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;

/** The lesson card's data (test schedule, oral and class rows). */
public class LessonCardModel implements Serializable {

    public int todayLearningCount;

    public String[] todayLearningMenteeAvatars;

    /** True when there is no row to show. */
    public boolean isEmpty() {
        return true;
    }
}
