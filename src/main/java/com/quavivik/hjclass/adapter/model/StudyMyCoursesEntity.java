/*
 * Adds a single StudyMyCoursesBean data field to BaseModel.
 */
package com.quavivik.hjclass.adapter.model;

/**
 * 存放学习模块我的课程部分的数据，包括课程部分正在学习的课程和待办任务的课程两部分
 */
public class StudyMyCoursesEntity extends BaseModel {

    public StudyMyCoursesBean data;

}
