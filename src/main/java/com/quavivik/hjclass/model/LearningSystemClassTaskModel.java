/*
 * Maps a class task response into nested models and turns them into ContentValues rows for local
 * tables. The root data object is a LearningSystemClassTask whose taskInfo list holds
 * LearningSystemClassTaskItem entries. Each entry is a lesson or an intensive package, as told by
 * packageType, and has a list of LearningSystemClassTaskItemDetail tasks. An item builds a section
 * row or an intensive package row, each carrying its details' content unique ids joined by commas.
 * Each detail builds its own section item row keyed by the same id. Every builder returns null
 * when its required fields are missing, so callers must skip null rows.
 */
package com.quavivik.hjclass.model;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hjclass.adapter.model.BaseModel;
import com.quavivik.hjclass.taskmodule.classmainpage.model.ReservationInfoBean;

import java.util.List;

import o.TaskExtraData;

/**
 * 作业json数据结构模块
 * 
 * 
 */
public class LearningSystemClassTaskModel extends BaseModel{

    /**
     * Only tests that data is present; the nested items are validated later by their own check
     * when rows are built.
     */
    public boolean check() {
        if (data == null) {
            return false;
        }
        return true;
    }

    public LearningSystemClassTask getData() {
        return data;
    }

    public void setData(LearningSystemClassTask data) {
        this.data = data;
    }

    private LearningSystemClassTask data;

    /**
     * One task inside a lesson or package. Its contentUniqueID is the key of its section item row
     * and also the value its parent writes into section_item_ids, so the two rows match only if
     * that id is set.
     */
    public static class LearningSystemClassTaskItemDetail {

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        private String taskId;

        public String getTaskType() {
            return taskType;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }

        private String taskType;

        public String getTaskStatus() {
            return taskStatus;
        }

        public void setTaskStatus(String taskStatus) {
            this.taskStatus = taskStatus;
        }

        private String taskStatus;

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        private String taskName;

        public String getTaskLink() {
            return taskLink;
        }

        public void setTaskLink(String taskLink) {
            this.taskLink = taskLink;
        }

        /**
         * The JSON key taskClientLink is read into taskLink, so getTaskLink and the
         * section_item_link column carry that client link value.
         */
        @SerializedName("taskClientLink")
        private String taskLink;
        public String getTaskKey() {
            return taskKey;
        }

        public void setTaskKey(String taskKey) {
            this.taskKey = taskKey;
        }

        private String taskKey;

        public String getTaskIcon() {
            return taskIcon;
        }

        public void setTaskIcon(String taskIcon) {
            this.taskIcon = taskIcon;
        }

        private String taskIcon;

        public String getTaskContent() {
            return taskContent;
        }

        public void setTaskContent(String taskContent) {
            this.taskContent = taskContent;
        }

        private String taskContent;

        public String getContentUniqueID() {
            return contentUniqueID;
        }

        public void setContentUniqueID(String contentUniqueID) {
            this.contentUniqueID = contentUniqueID;
        }

        public String getTaskContentId() {
            return taskContentId;
        }

        public void setTaskContentId(String taskContentId) {
            this.taskContentId = taskContentId;
        }

        public int getComplexity() {
            return complexity;
        }

        public void setComplexity(int complexity) {
            this.complexity = complexity;
        }

        private String contentUniqueID;

        private String taskContentId;

        /**
         * Defaults to 0 when absent from the data, and that 0 is then written to
         * section_item_complexity like any real value.
         */
        private int complexity;

        /**
         * Only read through getExtraData and its own getter; a null value is handed to
         * TaskExtraData as it is.
         */
        private ReservationInfoBean reservationInfo;

        /**
         * Not stored. It is computed on every call by passing reservationInfo to
         * TaskExtraData.fromReservationInfo, so the result follows the current reservationInfo.
         */
        public String getExtraData() {
            return TaskExtraData.fromReservationInfo(reservationInfo);
        }

        public ReservationInfoBean getReservationInfo() {
            return reservationInfo;
        }

        public void setReservationInfo(ReservationInfoBean reservationInfo) {
            this.reservationInfo = reservationInfo;
        }

        /**
         * 生成插入到相应数据表里面的数据
         */
        public ContentValues createLessonSectionItemContentValues(String UserId, String classId) {
            // Returns null without building a row when the content unique id or the task type is
            // null or empty, since the id is the row key. The other columns may still be null.
            if (TextUtils.isEmpty(getContentUniqueID()) || TextUtils.isEmpty(getTaskType())) {
                return null;
            }
            ContentValues cv = new ContentValues();
            cv.put("user_id",
                    UserId);
            cv.put("class_id",
                    classId);
            cv.put(
                    "section_item_id",
                    getContentUniqueID());
            cv.put("section_item_name",
                    getTaskName());
            cv.put("section_item_type",
                    getTaskType());
            cv.put("section_item_status",
                    getTaskStatus());
            cv.put("section_item_key",
                    getTaskKey());
            cv.put("section_item_link",
                    getTaskLink());
            cv.put("section_item_summary",
                    getTaskContent());
            cv.put("section_item_task_id",
                    getTaskId());
            cv.put("section_item_content_id",
                    getTaskContentId());
            // 复杂度
            cv.put("section_item_complexity",getComplexity());

            cv.put("section_item_extra_data", getExtraData()); // 扩展信息 预约信息等json数据
            return cv;
        }

    }

    /**
     * One entry of the task list, either a lesson or an intensive package; packageType decides
     * which id check requires.
     */
    public static class LearningSystemClassTaskItem {
        public List<LearningSystemClassTaskItemDetail> getTaskDetail() {
            return taskDetail;
        }

        public void setTaskDetail(
                List<LearningSystemClassTaskItemDetail> taskDetail) {
            this.taskDetail = taskDetail;
        }

        private List<LearningSystemClassTaskItemDetail> taskDetail;

        public String getLessonId() {
            return lessonId;
        }

        public void setLessonId(String lessonId) {
            this.lessonId = lessonId;
        }

        private String lessonId;

        public String getLessonName() {
            return lessonName;
        }

        public void setLessonName(String lessonName) {
            this.lessonName = lessonName;
        }

        private String lessonName;

        public String getLessonType() {
            return lessonType;
        }

        public void setLessonType(String lessonType) {
            this.lessonType = lessonType;
        }

        private String lessonType;

        public String getPackageGroupId() {
            return packageGroupId;
        }

        public void setPackageGroupId(String packageGroupId) {
            this.packageGroupId = packageGroupId;
        }

        public String getPackageGroupName() {
            return packageGroupName;
        }

        public void setPackageGroupName(String packageGroupName) {
            this.packageGroupName = packageGroupName;
        }

        public String getPackageType() {
            return packageType;
        }

        public void setPackageType(String packageType) {
            this.packageType = packageType;
        }

        private String packageGroupId;

        private String packageGroupName;

        private String packageType;

        private String unitId;

        public String getUnitId() {
            return unitId;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        private String sequence;
        private String stageTestId;

        public String getSequence() {
            return sequence;
        }

        public void setSequence(String sequence) {
            this.sequence = sequence;
        }

        /**
         * 检查所有的必要信息
         */
        public boolean check() {
            // Fails on a missing packageType or no details. For packageType "0" a lessonId is also
            // required, and for "1" a packageGroupId. For example, type "1" with an empty
            // packageGroupId fails, while any other type value passes with just its details.
            if (TextUtils.isEmpty(packageType) || taskDetail == null || taskDetail.size() == 0) {
                return false;
            }
            if (packageType.equals("0") && TextUtils.isEmpty(lessonId)) {
                return false;
            }
            if (packageType.equals("1") && TextUtils.isEmpty(packageGroupId)) {
                return false;
            }
            return true;
        }

        /**
         * 具体的课程的数据结构
         */
        public ContentValues createLessonSectionContentValues(String UserId, String classId) {
            // Uses the same check as createIntensivePackageContentValues, so it does not itself
            // require packageType "0". For a type "1" item, the section_id column gets whatever
            // lessonId holds.
            if (!check()) {
                return null;
            }
            ContentValues cv = new ContentValues();
            cv.put("user_id", UserId);
            cv.put("class_id", classId);
            cv.put("unit_id", getUnitId());
            cv.put("section_id", getLessonId());
            cv.put("section_type", getLessonType());
            cv.put("section_name", getLessonName());
            cv.put("main_task_id", getSectionMainTaskId());
            cv.put("section_item_ids", getSectionItemIds());
            // is_enabled and section_priority are fixed to true and "1" for every row built here,
            // not read from the data.
            cv.put("is_enabled", Boolean.valueOf(true));
            cv.put("section_priority", "1");
            cv.put("stage_test_id", getStageTestId());
            return cv;
        }

        /**
         * lesson 下面的所有task的id，以逗号分隔
         */
        private String getSectionItemIds() {
            if (taskDetail == null || taskDetail.size() == 0) {
                return "";
            }
            // Appends each id with a trailing comma, then drops the last character; for ids a and
            // b that gives "a,b". The list is non-empty here, so at least one comma exists and the
            // cut can't go negative. A null id is appended as the text null.
            StringBuffer lessonTaskIds = new StringBuffer();
            for (LearningSystemClassTaskItemDetail detail : taskDetail) {
                lessonTaskIds.append(detail.getContentUniqueID()).append(",");
            }
            return lessonTaskIds.substring(0, lessonTaskIds.length() - 1);
        }

        /**
         * Picks the first detail whose taskType equals the item's lessonType and returns its
         * content unique id, ignoring later matches. With no match or a null lessonType it returns
         * an empty string.
         */
        private String getSectionMainTaskId() {
            if (taskDetail == null || taskDetail.size() == 0) {
                return "";
            }
            for (LearningSystemClassTaskItemDetail detail : taskDetail) {
                if (lessonType != null && lessonType.equals(detail.getTaskType())) {
                    return detail.getContentUniqueID();
                }
            }
            return "";
        }

        /**
         * 课程下面的所有task的对应的相关数据表数据内容
         */
        public ContentValues createIntensivePackageContentValues(String UserId, String classId) {
            if (!check()) {
                return null;
            }
            // 加班课模块
            ContentValues cv = new ContentValues();
            cv.put("user_id", UserId);
            cv.put("class_id", classId);
            cv.put("intensive_package_id", getPackageGroupId());
            cv.put("intensive_package_name", getPackageGroupName());
            cv.put("section_id", getLessonId());
            // The create_time column receives the item's sequence string as given; no time is
            // computed here.
            cv.put("create_time", getSequence());
            cv.put("section_item_ids", getSectionItemIds());
            return cv;
        }

        public String getStageTestId() {
            return stageTestId;
        }

        public void setStageTestId(String stageTestId) {
            this.stageTestId = stageTestId;
        }
    }

    public static class LearningSystemClassTask {

        /**
         * True only for a non-null, non-empty taskInfo list; the items themselves are not checked.
         */
        public boolean hasTask(){
            if(taskInfo!=null&&taskInfo.size()>0) return true;
            return false;
        }

        /**
         * Returns an empty string when stageTestInfo is absent. When it is present, the nested id
         * is returned unchanged and may still be null.
         */
        public String getStageTestId(){
            if(stageTestInfo==null)return"";
            return stageTestInfo.getStageTestId();
        }

        public String getStageTestContent(){
            if(stageTestInfo==null)return"";
            return stageTestInfo.getStageTestContent();
        }

        /**
         * Joins the lessonIds of items with packageType "0" only, in list order: for items of type
         * 0 (L1), 1 and 0 (L2) the result is "L1,L2". Calling equals on the literal keeps a null
         * packageType from throwing.
         */
        public String getSectionIds(){
            if(taskInfo==null||taskInfo.size()==0)return"";
            StringBuffer lessonids=new StringBuffer();
            for (LearningSystemClassTaskItem item:taskInfo){
                if("0".equals(item.getPackageType())){
                    lessonids.append(item.getLessonId()).append(",");
                }
            }
            // Needed because when no item has type "0" the buffer is empty, and cutting one
            // character off it would throw.
            if(lessonids.length()<=0)return "";
            String id=lessonids.substring(0,lessonids.length()-1);

            return id;
        }

        public LearningSystemLessonModel.LearningSystemStageTest getStageTestInfo() {
            return stageTestInfo;
        }

        public void setStageTestInfo(LearningSystemLessonModel.LearningSystemStageTest stageTestInfo) {
            this.stageTestInfo = stageTestInfo;
        }

        /**
         * Reuses the stage test type of LearningSystemLessonModel, which supplies both stage test
         * getters above.
         */
        private  LearningSystemLessonModel.LearningSystemStageTest stageTestInfo;



        /**
         * These flags and finishedTaskStudentCount default to false and 0 when the data leaves
         * them out.
         */
        private boolean isAllFinish;

        private boolean isSubmit;

        private int finishedTaskStudentCount;

        private boolean isAutoSubmit;

        public String getCoverIcon() {
            return coverIcon;
        }

        public void setCoverIcon(String coverIcon) {
            this.coverIcon = coverIcon;
        }

        private String coverIcon;

        public int getFinishedTaskStudentCount() {
            return finishedTaskStudentCount;
        }

        public void setFinishedTaskStudentCount(int finishedTaskStudentCount) {
            this.finishedTaskStudentCount = finishedTaskStudentCount;
        }

        public boolean isAllFinish() {
            return isAllFinish;
        }

        public void setAllFinish(boolean isAllFinish) {
            this.isAllFinish = isAllFinish;
        }

        public boolean isSubmit() {
            return isSubmit;
        }

        public void setSubmit(boolean isSubmit) {
            this.isSubmit = isSubmit;
        }

        public boolean isAutoSubmit() {
            return isAutoSubmit;
        }

        public void setAutoSubmit(boolean isAutoSubmit) {
            this.isAutoSubmit = isAutoSubmit;
        }

        public List<LearningSystemClassTaskItem> getTaskInfo() {
            return taskInfo;
        }

        public void setTaskInfo(List<LearningSystemClassTaskItem> taskInfo) {
            this.taskInfo = taskInfo;
        }

        private List<LearningSystemClassTaskItem> taskInfo;
    }

}
