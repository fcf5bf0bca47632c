package com.quavivik.hjclass.network.model;

import java.io.Serializable;

/**
 * A live class's review (playback) lesson, served as OCS courseware; downloadStatus and progress
 * are filled from the local download state.
 */
public class OcsReviewLessonBean implements Serializable {
    private String ocsLessonId;
    private String ocsId;
    public String lessonName;
    public int downloadStatus;
    public int progress;

    public String getOcsLessonId() {
        return ocsLessonId;
    }

    public String getOcsId() {
        return ocsId;
    }
}
