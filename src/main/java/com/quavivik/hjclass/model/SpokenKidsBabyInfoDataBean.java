/*
 * Holds a child's profile for display: sex, nickname, avatar, award and star counts, and a
 * classroom link.
 */
package com.quavivik.hjclass.model;

import java.io.Serializable;

public class SpokenKidsBabyInfoDataBean implements Serializable {
    public static final String MALE = "男";
    public static final String FEMALE = "女";
    public String sex;
    public String nickName;
    public String headerImage;
    public int award;
    public String babyClassroomUrl;
    public int star;

    /**
     * Builds a filled sample with a fixed award, avatar, nickname and sex MALE; star and
     * babyClassroomUrl stay at 0 and null.
     */
    public static SpokenKidsBabyInfoDataBean getMock() {
        SpokenKidsBabyInfoDataBean bean = new SpokenKidsBabyInfoDataBean();
        bean.award = 100;
        bean.headerImage = "http://cdn.example/u/avator/200/default.jpg";
        bean.nickName = "God like";
        bean.sex = MALE;
        return bean;
    }
}
