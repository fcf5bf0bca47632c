package com.quavivik.hjclass.model;

import java.io.Serializable;

/**
 * One class of the user's class list (built from the class list's static data). classType 7 is an
 * adult oral class, 8 a kids oral class, -1 an experience (test) lesson.
 */
public class ClassInfoModel implements Serializable {
    public String classId;
    public int classType;
    public String classShortName;
    public String classIcon;
    public String classBeginTime;
    public String classEndTime;
    public int classValidDate;
    public int reserveStatus;
    public String projectId;
    public int spokenExperienceClassType;
}
