package com.quavivik.hjclass.spoken.classes.model;

import java.io.Serializable;

/** What the reservation confirmation shows of the chosen time, lesson and teacher. */
public class ReservationDetailModel implements Serializable {
    public String mTitleDate;
    public String mTitleTime;
    public String mLessonName;
    public String mTeacherId;
    public String mTeacherName;
    public String mTeacherAvatar;
    public String mTeacherTypeStr;
    public String mCostPoint;
    public boolean isForeignTeacher;
    public boolean isPeriodClass;
}
