package com.quavivik.hjclass.adapter.model;

/** The live-lesson guide under a mixed class's intelligent lesson list. */
public class LearningSystemLessonListLiveInfoEntity {

    public static class LearningSystemLessonListLiveInfoModel {
        /** 1 nothing booked, 2 nothing can be booked now, 3 and 4 a lesson can be booked or entered. */
        public int guideType;
        public String guide;
        public String buttonName;
        /** A scheme or a web address, opened by the button. */
        public String clientLink;
    }
}
