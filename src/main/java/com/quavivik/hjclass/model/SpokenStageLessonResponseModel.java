/*
 * Deserialized response for stage test lessons: data holds a tip, a task count and the test
 * lessons. Each lesson lists its reserved schedules with their time window, ids and reservation
 * status text. The classes only carry data and define no behavior.
 */
package com.quavivik.hjclass.model;

import com.quavivik.hjclass.adapter.model.BaseModel;

import java.util.List;

public class SpokenStageLessonResponseModel extends BaseModel {
    public SpokenStageLessonResponseData data;

    public static class SpokenStageLessonResponseData {
        public String tip;

        public int taskCount;

        public List<SpokenStageLesson> testLessons;
    }

    public static class SpokenStageLesson {
        public String classTestingType;
        public String lessonName;
        public String lessonId;
        public String tip; // 阶段测试已解锁
        public int unlockTestNum;
        public int fromUnlockedTaskCount;
        public boolean hasReserve;
        public List<SpokenStageLessonItem> reserveSchedules;
    }

    public static class SpokenStageLessonItem {
        public String startTime;
        public String endTime;

        public String reservationId;
        public String scheduleId;
        public String reserveTime;
        public String reserveStatus;
        public String reserveStatusTip;
    }
    
}
