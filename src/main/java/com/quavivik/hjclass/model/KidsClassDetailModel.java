/*
 * Read-only view of a kids lesson. Its fields are private with getters and no setters, except the
 * public finishStatus in LiveLearning. The five step fields share one item type. The live part
 * nests teacher info, feedback and a review list. The only logic is isForeignTeacher, which
 * compares the nationality with a string resource read through the application context.
 */
package com.quavivik.hjclass.model;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.OcsReviewLessonBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A kids lesson's detail: step 1 (handout, courseware, vocabulary), step 2 (the live lesson with its
 * teacher, feedback and reviews) and step 3 (exercise, speaking).
 */
public class KidsClassDetailModel implements Serializable {
    /**
     * Both ids are longs here.
     */
    private long classId;
    private long lessonId;
    /**
     * Each step item stays null unless it is set, so a screen must check each one before reading
     * it.
     */
    private KidsClassDetailStepsItemModle handoutLearning;
    private KidsClassDetailStepsItemModle coursewareLearning;
    private KidsClassDetailStepsItemModle vocabularyLearning;
    private KidsClassDetailStepsItemModle exerciseLearning;
    private KidsClassDetailStepsItemModle oralLearning;
    private LiveLearning liveLearning;
    private String lessonName;
    /** 2: a lesson with a preview project (大咖预习). */
    private int lessonProjectType;
    /**
     * The two flags are independent, so any mix of true and false can occur.
     */
    private boolean canCancelReserve;
    private boolean canReserveAgain;

    public String getLessonName() {
        return lessonName;
    }

    public int getLessonProjectType() {
        return lessonProjectType;
    }

    public boolean isCanCancelReserve() {
        return canCancelReserve;
    }

    public boolean isCanReserveAgain() {
        return canReserveAgain;
    }

    public long getClassId() {
        return classId;
    }

    public long getLessonId() {
        return lessonId;
    }

    public KidsClassDetailStepsItemModle getHandoutLearning() {
        return handoutLearning;
    }

    public KidsClassDetailStepsItemModle getCoursewareLearning() {
        return coursewareLearning;
    }

    public KidsClassDetailStepsItemModle getVocabularyLearning() {
        return vocabularyLearning;
    }

    public KidsClassDetailStepsItemModle getExerciseLearning() {
        return exerciseLearning;
    }

    public KidsClassDetailStepsItemModle getOralLearning() {
        return oralLearning;
    }

    public LiveLearning getLiveLearning() {
        return liveLearning;
    }

    /** The live lesson: status 2 not begun, 3 about to begin, 4 on, 5 ended. */
    public static class LiveLearning implements Serializable {
        private int status;
        private String beginTime;
        private String evaluationUrl;
        private long locationId;
        /**
         * Unlike the other fields, finishStatus is public and has no getter.
         */
        public boolean finishStatus;
        private TeacherInfo teacherInfo;
        private FeedBack feedBack;
        /**
         * The getter returns this list itself, not a copy.
         */
        private ArrayList<OcsReviewLessonBean> liveReviewList;

        public int getStatus() {
            return status;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getEvaluationUrl() {
            return evaluationUrl;
        }

        public long getLocationId() {
            return locationId;
        }

        public TeacherInfo getTeacherInfo() {
            return teacherInfo;
        }

        public FeedBack getFeedBack() {
            return feedBack;
        }

        public ArrayList<OcsReviewLessonBean> getLiveReviewList() {
            return liveReviewList;
        }
    }

    public static class TeacherInfo implements Serializable {
        private long teacherId;
        private String teacherName;
        private String avatarUrl;
        /**
         * Nationality is matched with an exact equals, so any difference in case or spacing from
         * the resource counts as foreign.
         */
        private String nationality;

        public long getTeacherId() {
            return teacherId;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getNationality() {
            return nationality;
        }

        /** Any nationality other than China's, a missing one included, counts as foreign. */
        public boolean isForeignTeacher() {
            // When the application context is null this returns false, so the teacher reads as not
            // foreign. Otherwise it compares the resource with nationality: "USA" does not equal
            // it, giving true, and a null nationality gives true as well.
            return MainApplication.getContext() != null
                    && !MainApplication.getContext().getString(R.string.china).equals(nationality);
        }
    }

    /** The teacher's feedback: status 0 awaited, 1 none, 2 given (score and link). */
    public static class FeedBack implements Serializable {
        private int status;
        /**
         * The score is an int and the link a string; the getters return whatever is stored,
         * whatever the status.
         */
        private int score;
        private String link;

        public int getStatus() {
            return status;
        }

        public int getScore() {
            return score;
        }

        public String getLink() {
            return link;
        }
    }
}
