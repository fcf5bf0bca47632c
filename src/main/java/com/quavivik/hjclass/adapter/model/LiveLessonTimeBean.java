/*
 * Serializable holder of a live lesson's begin and end time strings, name and room id.
 */
package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;

/**
 * desc : 直播课开始时间和结束时间的Bean
 */
public class LiveLessonTimeBean implements Serializable{

    public String beginTime;
    public String endTime;
    public String lessonName;
    public String ccRoomId;
}
