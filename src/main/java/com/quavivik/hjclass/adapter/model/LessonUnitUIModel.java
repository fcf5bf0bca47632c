/*
 * Holds one chapter header row for a course list adapter: ids and names as strings, display flags,
 * expansion markers and the chapter's lessons, all as public fields with no behaviour; both
 * booleans start as false.
 */
package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

/**
 * 课程列表ElistView的Adapter的实体类，主要加载章节的title部分
 */
public class LessonUnitUIModel implements Serializable {
    public String class_id;
    public String unit_id;
    public String unit_name;
    public String unit_num;
    public int id; // 该unit的id
    public String user_id;
    public String unit_study_progress; // 章进度
    public boolean isPrompt = false;//是否进行课件过期提示
    public boolean showCoursewareNeverExpire = false;//是否展示永久有效课件过期提醒
    public String selected; // 是否选中，标记章节展开的状态，统一为"0"和"1"
    public String unfold; // 是否已经设置了展开状态 0 未设置 1 已设置
    public String unit_last_lesson_name;
    public String unit_last_lesson_id;
    public String unit_last_lesson_num;
    public List<LessonListUIItemModel> lessonModels;// 一个unit有多个lession
}
