/*
 * Static part of the class list: the classes and the test schedule lessons, each parsed from its
 * own JSON key. ClassItem holds a class's dates, view type, validity term, name, score and URLs.
 */
package com.quavivik.hjclass.network.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hjclass.model.HitalkTestLessonModel;

import java.io.Serializable;
import java.util.List;

public class ClassListStaticDataBean implements Serializable {

    @SerializedName("classList")
    public List<ClassItem> classList;

    @SerializedName("testScheduleList")
    public List<HitalkTestLessonModel> hitalkTestLessonList;


    /**
     * True only when both lists are null or empty; one non-empty list makes it false.
     */
    public boolean isEmpty() {
        return (hitalkTestLessonList == null || hitalkTestLessonList.size() == 0) && (classList == null || classList.size() == 0);
    }

    public static class ClassItem implements Serializable {

        public String classId;

        public String beginTime;

        public String expiredTime;

        public int classViewType;

        public int classValidTerm;

        public boolean coursewareNeverExpire;

        public String classShortName;

        public int score;

        public String coverUrl;

        public String forwardingUrl;
    }
}
