/*
 * Holds one class task as public fields: its stage tests, task items, a schedule card and two
 * completion flags. Two methods join list ids into comma-separated strings, and one turns the card
 * into JSON through JsonUtils. Each of the three returns an empty string rather than null when its
 * source is null or empty.
 */
package com.quavivik.hjclass.taskmodule.classmainpage.model;

import com.quavivik.hjclass.model.LearningSystemClassTaskModel;
import com.quavivik.hjclass.model.LearningSystemLessonModel;

import java.io.Serializable;
import java.util.List;

import o.JsonUtils;

public class TaskModuleClassTaskModel implements Serializable {
    public String taskId;

    public List<LearningSystemLessonModel.LearningSystemStageTest> stageTests; //阶段测试

    public ScheduleCardBean scheduleCard;
    public List<LearningSystemClassTaskModel.LearningSystemClassTaskItem> taskItems; //列表 课程、知识点
    public boolean isFinished; //任务是否完成
    public boolean isSubmited; //是否提交过任务

    public static class ScheduleCardBean implements Serializable {
        public boolean close;//是否关闭scheduleCard
        public int cardId;
        public int cardType;
        public String cardCotent;
        public BehindInfoBean behindInfo;
        public UserInfoBean userInfo;
        public String guideUrl; //服务导读页地址
        public String unfinishedDate; //未完成任务的日期
        public TeacherInfoBean teacherInfo;

        public static class BehindInfoBean implements Serializable {
            public int missDayCount;
            public int missLessonCount;
        }
    }

    public static class UserInfoBean implements Serializable {
        public int userId;
        public String userName;
        public String avatar;
    }

    public static class TeacherInfoBean implements Serializable {
        public int userId;
        public String userName;
        public String avatar;
    }

    /**
     * A missing card gives an empty string, so callers always get a String; otherwise the result
     * is whatever JsonUtils.toJson produces for the card.
     */
    public String getScheduleCardJSON() {
        if(scheduleCard == null){
            return "";
        }
        return JsonUtils.toJson(scheduleCard);
    }

    public String getSectionIds() {
        if (taskItems == null || taskItems.size() == 0) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (LearningSystemClassTaskModel.LearningSystemClassTaskItem item : taskItems) {
            // Only items whose getPackageType() equals the String "0" contribute their lesson id;
            // for example, types 0, 1, 0 with lesson ids 7, 8, 9 give 7,9.
            if("0".equals(item.getPackageType())){
                stringBuffer.append(item.getLessonId()).append(",");
            }
        }
        // This is reached when items exist but none matched, and it returns empty instead of
        // slicing an empty buffer.
        if (stringBuffer.length() <= 0) {
            return "";
        }
        // Drops the trailing comma the loop leaves, so 7,9, becomes 7,9.
        return stringBuffer.substring(0, stringBuffer.length() - 1);
    }

    public String getStageTestIds() {
        if (stageTests == null || stageTests.size() == 0) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        // Every stage test id is joined in list order with no filter, and duplicates are kept; for
        // example, ids 3 and 5 give 3,5.
        for (LearningSystemLessonModel.LearningSystemStageTest item : stageTests) {
            stringBuffer.append(item.getStageTestId()).append(",");
        }
        if (stringBuffer.length() <= 0) {
            return "";
        }
        return stringBuffer.substring(0, stringBuffer.length() - 1);

    }
}
