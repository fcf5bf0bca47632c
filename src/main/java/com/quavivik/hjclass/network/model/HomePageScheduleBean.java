/*
 * Home page schedule tree: units contain lessons, each lesson may carry reservation info, and
 * stage tests list the units they cover along with a first unit id. locateInfo holds a unit id, a
 * lesson id and a stage test id of the same kinds as those in scheduleList and stageTestList.
 * Flags for group entry and reservation display sit beside the lists.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;
import java.util.List;

public class HomePageScheduleBean implements Serializable {

    public List<ScheduleUnit> scheduleList;

    public boolean isEntryGroup;

    public boolean showReservation;

    public ScheduleLocateInfo locateInfo;

    public List<ScheduleStageTest> stageTestList;

    public static class ScheduleLocateInfo implements Serializable {
        public String unitId;

        public String lessonId;

        public String stageTestId;
    }

    public static class ScheduleUnit implements Serializable {
        public String unitId;

        public String unitName;

        public List<ScheduleUnitLesson> lessons;

        /**
         * 是否是阶段测试
         */
        public int unitType;
    }

    /**
     * One lesson with its publish state, content link and completed user count, plus paired has
     * and finished flags for homework, exercise, recite and package.
     */
    public static class ScheduleUnitLesson implements Serializable {
        public String lessonId;

        public boolean isKeyCourse;

        public String lessonName;

        public String lessonDuration;

        public int lessonType;

        public boolean isPublished;

        public boolean isPriority;

        public boolean hasHomework;

        public boolean hasPackage;

        public boolean hasExecise;

        public boolean hasRecite;

        public String publishTime;

        public String contentLink;

        public boolean isLessonFinished;

        public int completedUserCount;

        public boolean isHomeworkFinished;

        public boolean isExeciseFinished;

        public boolean isReciteFinished;

        public boolean isPackageFinished;

        public ScheduleUnitLessonesRervationInfo reservationInfo;
    }

    /**
     * Reservation details are kept as strings except the int status; secondsToBegin must be parsed
     * before any arithmetic.
     */
    public static class ScheduleUnitLessonesRervationInfo implements Serializable {
        public int status;

        public String beginTime;

        public String endTime;

        public String ccRoomId;

        public String ocsLessonId;

        public String secondsToBegin;
    }

    /**
     * A stage test with its paper URL, an int finish status and the units it spans.
     */
    public static class ScheduleStageTest implements Serializable {
        public String stageTestId;

        public String testName;

        public String paperUrl;

        public int finishStatus;

        public List<ScheduleStageTestUnit> unitList;

        public String firstUnitId;
    }

    public static class ScheduleStageTestUnit implements Serializable {
        public String unitId;

        public String unitName;
    }
}
