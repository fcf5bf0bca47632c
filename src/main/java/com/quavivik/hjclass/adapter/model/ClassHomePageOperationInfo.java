package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

/**
 * The operation data of the new class homepage: the header's activities (open class), the tool
 * tab's tips, and the class and activity recommendations shown under a unit's lessons.
 */
public class ClassHomePageOperationInfo implements Serializable {

    private List<OpenClassBean> openClass;
    public TipsBean tips;
    public ClassesRecommendBean classesRecommend;
    public ActivityRecommendBean activityRecommend;

    public List<OpenClassBean> getOpenClass() {
        return openClass;
    }

    /** An activity in the header: its title and where it leads. */
    public static class OpenClassBean implements Serializable {
        public String title;
        public String link;
    }

    public static class TipsBean implements Serializable {
        public String title;
        public List<ActivityItemsBeanX> activityItems;

        public static class ActivityItemsBeanX implements Serializable {
            public String title;
            public String pic;
            public String link;
            public int viewCount;
            public String viewRecordLink;
        }
    }

    /** Classes recommended under the lessons: a title and the page listing them. */
    public static class ClassesRecommendBean implements Serializable {
        public String title;
        public String link;
    }

    /** An activity recommended under the lessons. */
    public static class ActivityRecommendBean implements Serializable {
        public String title;
        public String link;
    }
}
