/*
 * Serializable survey info: ids, a survey URL and whether a survey exists.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;

public class TeacherSatisfactionBean implements Serializable {
    public String serveyId;
    public String surveyBatchNumber;
    public String mcSurveyUrl;
    public boolean isHaveServey;
}
