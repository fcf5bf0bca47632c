package com.quavivik.hjclass.model;

import java.io.Serializable;
import java.util.List;

/** One page of the courses recommended for a guide category. */
public class GuideRecommendCourseModel implements Serializable {

    public GuideRecommendCourseContentModel data;

    public static class GuideRecommendCourseContentModel implements Serializable {
        public List<GuideRecommendCourseItemModel> class_list;
        /** Whether a further page exists. */
        public boolean show_more;
    }

    public static class GuideRecommendCourseItemModel implements Serializable {
        public String class_id;
        public String class_name;
        public String class_intro;
    }
}
