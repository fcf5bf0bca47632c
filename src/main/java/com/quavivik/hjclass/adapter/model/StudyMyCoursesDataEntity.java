/*
 * Holds a my-courses response on top of BaseModel: a data bean with a status code and a list of
 * class entries.
 */
package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

public class StudyMyCoursesDataEntity extends BaseModel {

    public StudyMyCoursesDataBean data;

    /**
     * Static nested classes, unlike the inner classes in the other entities here, so they can be
     * created without an enclosing entity.
     */
    public static class StudyMyCoursesDataBean implements Serializable {
        public List<ClassInfoListBean> classInfoList;
        public int myClassStatus;//1-待办课程，2-暂无课程，3-有激活课程，不需要购买

    }

    public static class ClassInfoListBean  implements Serializable {
        public String classId;//课程id
        public String className;//课程名称
        public String customClassType;
        public String category;//类型名称
        public String lastLearnedLessonId;//上次学习课程id
        public String lastLearnedTime;//上次学习时间
        public boolean hasLearned ;//是否学习过该课程
        public String taskStatus;//任务状态
        public String lessonTaskDetailUrl;//作业详情页url
        public String stageTestId;//关卡考试ID

    }

}
