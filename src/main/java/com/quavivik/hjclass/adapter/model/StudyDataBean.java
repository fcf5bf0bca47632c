package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;

/** The study-data card: lessons studied of the total. */
public class StudyDataBean implements Serializable {
    public int lessonTotal;
    public int studyLessonTotal;
}
