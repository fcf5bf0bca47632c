/*
 * Flattens the lesson reply for display into its tip and the list of lesson entries.
 */
package com.quavivik.hjclass.model;

import java.util.List;

public class SpokenBaseAndInterestLessonUIBean {
    public String tip;
    public List<SpokenBaseAndInterestLessonModel.SpokenNewBaseAndInterestLessonData> baseAndInterestLessonList;
}
