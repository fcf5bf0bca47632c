/*
 * Deserialized task list response: data holds progress counters, stage tests and task infos. Each
 * task links optional ocs, live and consolidation parts. generateTaskItems gathers the parts that
 * are present into one list of Object, so code reading spokenReservedTaskItems must check each
 * element's type. It must run after the other fields are set, since it reads them.
 */
package com.quavivik.hjclass.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hjclass.adapter.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpokenTaskResponseModel extends BaseModel {
    public SpokenTaskResponseData data;

    public static class SpokenTaskResponseData implements Serializable {
        public int finishedCount;
        public String fetchNextTipsText;
        public String classTestingType;
        public int treeLevel;
        public int fromTestTaskCount;
        public List<SpokenStageTest> testLessons;
        public List<SpokenTask> taskInfos;
    }

    public static class SpokenStageTest implements Serializable {
        public String classTestingType;
        public String lessonId;
        public String lessonName;

        public String scheduleId; // 阶段测试预约
        public String reservationId; // 阶段测试预约
        public String reserveTime;
        public String startTime;
        public String endTime;
        public boolean canReserve;
        public String reserveStatus; // cancel
        public String reserveStatusTip; // 阶段测试未到启用预约或已预约显示的提示
        public String finishStatus;
        public String testId;
    }

    public static class SpokenTask implements Serializable {
        public String taskId;
        public int sourceTaskId;
        public String taskName;
        public String sourceTaskName;
        public boolean sourceTaskExist;
        public String lessonType;
        public String lessonId;
        public SpokenOCSLesson ocsLesson;
        public SpokenLiveLesson liveLesson;
        public boolean hasLearned;
        public boolean hasReserve;
        public List<SpokenOCSLesson> extOcsLessons;
        public SpokenConsolidation consolidationObject;
        public List<Object> spokenReservedTaskItems;
        @SerializedName("allocating")
        public boolean isNewTask;
        public boolean waitCommit; // 等待提交

        /**
         * Replaces spokenReservedTaskItems with a new list on each call, adding ocsLesson,
         * liveLesson and consolidationObject in that order and skipping nulls, so the list holds
         * zero to three items; extOcsLessons are never added. Example: with only liveLesson and
         * consolidationObject set, the list holds those two, live first.
         */
        public void generateTaskItems() {
            spokenReservedTaskItems = new ArrayList<>();
            if (ocsLesson != null) {
                spokenReservedTaskItems.add(ocsLesson);
            }

            if (liveLesson != null) {
                spokenReservedTaskItems.add(liveLesson);
            }

            if (consolidationObject != null) {
                spokenReservedTaskItems.add(consolidationObject);
            }
        }
    }
}
