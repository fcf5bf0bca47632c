/*
 * Serializable model for the teacher live section: a show-all value and a list of live class
 * entries, all with public fields.
 */
package com.quavivik.hjclass.newclassselectcenter.model;

import java.io.Serializable;
import java.util.List;

/**
 * 选课中心老师直播模型
 */
public class ClassSelectCenterTeacherLiveModel implements Serializable {

    public String showAll;
    public List<LiveClassInfoModel> liveClassInfos;

    /**
     * One live entry: picture, detail link, video name and id, status codes, counts, times,
     * teacher details, group id and reservation state.
     */
    public static class LiveClassInfoModel implements Serializable {
        public String programPic;
        public String detailPageLink;
        public String videoName;
        public int videoStatus;
        public int partakeCount;
        public int reviewStatus;
        public String videoId;
        public String reviewVideoUrl;
        /**
         * Start and end times are kept as strings and are not parsed here.
         */
        public String startTime;
        public String endTime;
        public String teacherName;
        public String teacherHeadPic;
        public String groupId;
        public boolean isReserve;
        public int reserveCount;
    }
}
