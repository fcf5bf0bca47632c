/*
 * Gathers a kids class's study summary: lesson totals, weekly target and progress, reserve points,
 * level and upgrade points, expiry, links, and the delay and period details. Many level and point
 * fields mirror those in SpokenClassBaseInfo, but the two types share no code, so changes to one
 * must be made by hand in the other.
 */
package com.quavivik.hjclass.model;

import java.io.Serializable;

public class SpokenKidsStudyDataBean implements Serializable {
    public String classId;
    public String pointTicketUrl;
    public int reservePoint;
    public int lessonTotal;
    public int studyLessonTotal; // 已完成的课程
    public int validity; // 天
    public int weekTarget;
    public int weekFinished;
    public String superviseLink; // 学习目标的跳转链接
    public String customerServiceClientLink; // 真人客服
    public String customerServiceBaseLink; // 真人客服
    public SpokenDelayInfo delayInfo;
    public int remainingPoints; // 升级还需要的积分值
    public int level;
    public int minPoints; // 升级的最小积分值
    public boolean isTopLevel; // 学习达人
    public boolean hasLevel; // 是否显示leveLayout  true 显示
    public String expiredPointsDate;
    public int expiredPoints;

    public SpokenPeriodInfo periodInfo;
}
