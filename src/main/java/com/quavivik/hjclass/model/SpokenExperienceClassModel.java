/*
 * Wraps a list of HitalkTestLessonModel entries, which is null until assigned.
 */
package com.quavivik.hjclass.model;

import java.util.List;

public class SpokenExperienceClassModel {
    public List<HitalkTestLessonModel> hitalkTestLessonList;
}
