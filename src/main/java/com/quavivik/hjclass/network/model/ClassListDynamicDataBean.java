/*
 * Per-class dynamic data for a class list, parsed from the dynamicList key. Each entry has the
 * class id, task progress counts, current learning text and a progress string. It can also hold
 * kids oral, adult oral and live status blocks, which are null when the server omits them.
 */
package com.quavivik.hjclass.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ClassListDynamicDataBean implements Serializable {


    @SerializedName("dynamicList")
    public List<ClassDynamicData> dynamicDataList;

    public static class ClassDynamicData implements Serializable {
        public String classId;

        public int finishedTaskCount;

        public int totalTaskCount;

        public String currentLearning;

        public int taskDoneStatus; // 0 未开始  1 未完成  2已完成

        public String studyProgress;

        @SerializedName("kidsOralInfo")
        public KidsOralInfoModel kidsOralInfo;

        @SerializedName("adultOralInfo")
        public AdultOralInfoModel adultOralInfo;

        @SerializedName("liveStatus")
        public LiveStatusModel liveStatus;

    }

    public static class KidsOralInfoModel implements Serializable {

        public boolean hasLevel;
        public int level;
        public int studiedLessonNum;
        public int lessonCount;
        public boolean isTopLevel;
    }

    /**
     * Adult level info; the server's taskNumToUpgrade and taskCount keys are stored under
     * fromNextLevelTaskCount and levelUpTaskTotleCount.
     */
    public static class AdultOralInfoModel implements Serializable {
        public boolean hasLevel;
        public int level;

        @SerializedName("taskNumToUpgrade")
        public int fromNextLevelTaskCount;

        @SerializedName("taskCount")
        public int levelUpTaskTotleCount;

        public boolean isTopLevel;
    }

    /**
     * Live notice block: an int status, its display text, and the begin time as a string.
     */
    public static class LiveStatusModel implements Serializable {

        public int noticeStatus;
        public String noticeLiteral;
        public String liveBeginTime;
    }
}
