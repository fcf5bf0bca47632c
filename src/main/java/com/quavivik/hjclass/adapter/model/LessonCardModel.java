package com.quavivik.hjclass.adapter.model;

import com.quavivik.hjclass.model.HitalkTestLessonModel;

import java.io.Serializable;
import java.util.List;

/** The lesson card's data (test schedule, oral and class rows). */
public class LessonCardModel implements Serializable {

    public int todayLearningCount;

    public String[] todayLearningMenteeAvatars;

    public List<HitalkTestLessonModel> testScheduleList;

    public List<ClassInfo> classList;

    public List<OralInfo> oralInfoList;

    /** True when there is no row to show. */
    public boolean isEmpty() {
        return (testScheduleList == null || testScheduleList.isEmpty())
                && (classList == null || classList.isEmpty())
                && (oralInfoList == null || oralInfoList.isEmpty());
    }

    /** A class the user learns in: study progress against the plan, in percent. */
    public static class ClassInfo implements Serializable {
        public String classId;
        public String shortName;
        public float studyProgress;
        public float classPlanStudyProgress;
        public String beginTime;
        public String endTime;
    }

    /** An oral (spoken) class: the level reached and the way to the next. */
    public static class OralInfo implements Serializable {
        public String classId;
        public String className;
        public int level;
        public int topLevel;
        public float percentInCurrentLevel;
        public int tasksRemainToNextLevel;
    }
}
