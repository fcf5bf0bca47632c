/*
 * Holds a class's display info: names, kids flag, class type, lesson count, and links for delay,
 * online service and the supervisor phone.
 */
package com.quavivik.hjclass.model;

import java.io.Serializable;

public class SpokenKidsClassBaseInfoBean implements Serializable {
    public String className;
    public String shortName;
    public boolean isKids;
    public int classType; // 1 spoken(普通 课程) 2 kidsSpoken
    public int lessonNum;
    public String delayLink;
    public String onlineService;
    public String supervisorPhone;
}
