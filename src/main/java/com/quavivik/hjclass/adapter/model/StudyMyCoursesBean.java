package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

/** The "my courses" card: the classes recommended to go on with, each with its next lesson. */
public class StudyMyCoursesBean implements Serializable {

    private List<ClassRecommendListItem> classRecommendList;

    public List<ClassRecommendListItem> getClassRecommendList() {
        return classRecommendList;
    }

    /** One class and the lesson to go on with. */
    public static class ClassRecommendListItem implements Serializable {
        private String classId;
        private String className;
        private int position;
        private Lesson lesson;
        private boolean isValidate;
        private boolean needSelectTag;
        private boolean isEnsurePass;
        private boolean signedPassAgreement;
        private int teachingMethod;
        private String circleClassTaskUrl;
        private int classReserveType;

        public String getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public int getPosition() {
            return position;
        }

        public Lesson getLesson() {
            return lesson;
        }

        /** False once the class has lapsed (the card then only enters the class). */
        public boolean isValidate() {
            return isValidate;
        }

        public boolean getNeedSelectTag() {
            return needSelectTag;
        }

        /** A pass-guaranteed class, whose agreement is to be signed before learning. */
        public boolean isEnsurePass() {
            return isEnsurePass;
        }

        public boolean getSignedPassAgreement() {
            return signedPassAgreement;
        }

        /** 2: a circle class, whose recorded lessons are in its task page (circleClassTaskUrl). */
        public int getTeachingMethod() {
            return teachingMethod;
        }

        public String getCircleClassTaskUrl() {
            return circleClassTaskUrl;
        }

        /** How the class's live lessons are booked (7 adult spoken, 8 kids, 5/6/9/10/11 learning-system tests). */
        public int getClassReserveType() {
            return classReserveType;
        }
    }

    /** The next lesson of a class, with its local download state. */
    public static class Lesson implements Serializable {
        private long lessonId;
        private String lessonName;
        private int contentType;
        private long contentId;
        private String contentKey;
        private String contentName;
        private int contentStatus;
        private String contentClientLink;
        private boolean hasLocked;
        private ReservationInfo reservationInfo;
        private int downloadStatus;
        private int progress;

        public long getLessonId() {
            return lessonId;
        }

        public String getLessonName() {
            return lessonName;
        }

        public int getContentType() {
            return contentType;
        }

        public long getContentId() {
            return contentId;
        }

        public String getContentKey() {
            return contentKey;
        }

        public String getContentName() {
            return contentName;
        }

        public int getContentStatus() {
            return contentStatus;
        }

        public String getContentClientLink() {
            return contentClientLink;
        }

        public boolean getHasLocked() {
            return hasLocked;
        }

        public ReservationInfo getReservationInfo() {
            return reservationInfo;
        }

        public int getDownloadStatus() {
            return downloadStatus;
        }

        public void setDownloadStatus(int downloadStatus) {
            this.downloadStatus = downloadStatus;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /** A live lesson's reservation. */
    public static class ReservationInfo implements Serializable {
        public long beginTime;
        public long endTime;
        /** 1 to book, 2 booked and not started, 3 live now. */
        public int status;
        public long ccRoomId;
    }
}
