/*
 * Serializable holder for one picture-book lesson: its id, name, image, a completion flag and the
 * lesson package's size and URL, all as public fields.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;

/**
 * kids 绘本bean
 */
public class KidsPictureBookBean implements Serializable {

    public boolean isFinished; // 是否完成
    public String lessonId;
    public String lessonName;
    public String image;

    /**
     * Size is kept as a String, so any numeric use needs parsing first.
     */
    public String ocsLessonSize;
    public String ocsLessonUrl;
}
