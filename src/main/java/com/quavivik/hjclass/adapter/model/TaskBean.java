/*
 * Holds one class's task card: class id and names, many status flags kept as strings, task totals
 * and finished counts as ints, and the class's task entries. Each field has a getter and a setter
 * except isOralClass, which only has a getter, and toString gives a logging view.
 */
package com.quavivik.hjclass.adapter.model;

import java.util.List;

public class TaskBean {

    /**
     * The flag fields are strings, not booleans, so callers compare their text; this class defines
     * no set of allowed values.
     */
    private String is_today_submited;//今天有没有提交
    private String is_not_submit_tasks;//未合班级有没有要提交的作业
    private String expire_date_day;//过期时间
    private String cover_icon;//封面，课程封面
    /**
     * A count kept as a string, unlike task_count and task_finish_count, so it must be parsed
     * before any arithmetic.
     */
    private String finished_task_student_count;// 提交作业的人数
    private String is_allfinish;//所有作业是不是都做完了百分之一百
    private String is_before_test_class;//前测班级
    private String is_submit;//今天有没有提交作业，不包含未合班级
    private String no_tasks;
    private String not_begin;//还没有到提交的时候，不是可做状态
    private String before_test_task;//前测任务
    private String is_article_task;//是不是文章作业
    /**
     * Ints default to 0 when never set; with task_count 0 a finished-over-total ratio needs a
     * guard, while 3 of 5 gives 0.6.
     */
    private int task_count;//任务总数
    private int task_finish_count; //任务完成数量
    private String class_id;//班级ID
    private String class_name;//班级名称
    private String sub_class_name;//子班级介绍
    /**
     * Only read through isOralClass(); nothing in this class assigns it, so it stays false unless
     * the object is filled by means other than its setters.
     */
    private boolean isOralClass;//sub_class_name非空的时候才存在。为true，就是口语班，否则是文字班
    /**
     * Task entries typed by ClassTaskModel.ContentEntity.TaskInfoEntity; the getter returns the
     * stored list itself.
     */
    private List<ClassTaskModel.ContentEntity.TaskInfoEntity> task_info;

    public String getIs_today_submited() {
        return is_today_submited;
    }

    public void setIs_today_submited(String is_today_submited) {
        this.is_today_submited = is_today_submited;
    }

    public String getIs_not_submit_tasks() {
        return is_not_submit_tasks;
    }

    public void setIs_not_submit_tasks(String is_not_submit_tasks) {
        this.is_not_submit_tasks = is_not_submit_tasks;
    }

    public String getExpire_date_day() {
        return expire_date_day;
    }

    public void setExpire_date_day(String expire_date_day) {
        this.expire_date_day = expire_date_day;
    }

    public String getCover_icon() {
        return cover_icon;
    }

    public void setCover_icon(String cover_icon) {
        this.cover_icon = cover_icon;
    }

    public String getFinished_task_student_count() {
        return finished_task_student_count;
    }

    public void setFinished_task_student_count(String finished_task_student_count) {
        this.finished_task_student_count = finished_task_student_count;
    }

    public String getIs_allfinish() {
        return is_allfinish;
    }

    public void setIs_allfinish(String is_allfinish) {
        this.is_allfinish = is_allfinish;
    }

    public String getIs_submit() {
        return is_submit;
    }

    public void setIs_submit(String is_submit) {
        this.is_submit = is_submit;
    }

    public String getNo_tasks() {
        return no_tasks;
    }

    public void setNo_tasks(String no_tasks) {
        this.no_tasks = no_tasks;
    }

    public String getNot_begin() {
        return not_begin;
    }

    public void setNot_begin(String not_begin) {
        this.not_begin = not_begin;
    }

    public String getBefore_test_task() {
        return before_test_task;
    }

    public void setBefore_test_task(String before_test_task) {
        this.before_test_task = before_test_task;
    }

    public int getTask_count() {
        return task_count;
    }

    public void setTask_count(int task_count) {
        this.task_count = task_count;
    }

    public int getTask_finish_count() {
        return task_finish_count;
    }

    public void setTask_finish_count(int task_finish_count) {
        this.task_finish_count = task_finish_count;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public List<ClassTaskModel.ContentEntity.TaskInfoEntity> getTask_info() {
        return task_info;
    }

    /**
     * Stores the list by reference; null is accepted.
     */
    public void setTask_info(List<ClassTaskModel.ContentEntity.TaskInfoEntity> task_info) {
        this.task_info = task_info;
    }

    public String getIs_before_test_class() {
        return is_before_test_class;
    }

    public void setIs_before_test_class(String is_before_test_class) {
        this.is_before_test_class = is_before_test_class;
    }

    public String getIs_article_task() {
        return is_article_task;
    }

    public void setIs_article_task(String is_article_task) {
        this.is_article_task = is_article_task;
    }

    public String getSub_class_name() {
        return sub_class_name;
    }

    public boolean isOralClass() {

        return isOralClass;
    }
    /**
     * Setting sub_class_name does not change isOralClass; the two fields are independent in this
     * class.
     */
    public void setSub_class_name(String sub_class_name) {
        this.sub_class_name = sub_class_name;
    }

    @Override
    public String toString() {
        // Leaves out sub_class_name and isOralClass, and prints task_info through List.toString.
        return "TaskBean{" +
                "is_today_submited='" + is_today_submited + '\'' +
                ", is_not_submit_tasks='" + is_not_submit_tasks + '\'' +
                ", expire_date_day='" + expire_date_day + '\'' +
                ", cover_icon='" + cover_icon + '\'' +
                ", finished_task_student_count='" + finished_task_student_count + '\'' +
                ", is_allfinish='" + is_allfinish + '\'' +
                ", is_before_test_class='" + is_before_test_class + '\'' +
                ", is_submit='" + is_submit + '\'' +
                ", no_tasks='" + no_tasks + '\'' +
                ", not_begin='" + not_begin + '\'' +
                ", before_test_task='" + before_test_task + '\'' +
                ", is_article_task='" + is_article_task + '\'' +
                ", task_count=" + task_count +
                ", task_finish_count=" + task_finish_count +
                ", class_id='" + class_id + '\'' +
                ", class_name='" + class_name + '\'' +
                ", task_info=" + task_info +
                '}';
    }
}
