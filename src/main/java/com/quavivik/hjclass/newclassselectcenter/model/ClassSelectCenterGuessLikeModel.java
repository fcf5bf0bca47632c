/*
 * Holds one class recommended in the class-select centre's guess-you-like section: its id, name,
 * image and link URLs, tags as one string, and a nested comment info whose score is kept as text.
 */
package com.quavivik.hjclass.newclassselectcenter.model;

import java.io.Serializable;

/** A class recommended under "猜你喜欢". */
public class ClassSelectCenterGuessLikeModel implements Serializable {

    private String classId;
    private String className;
    private String imgUrl;
    private String linkUrl;
    private String tags;
    /**
     * Returned as held, so a class sent without comment info reaches callers as null.
     */
    private CommentInfo commentInfo;

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTags() {
        return tags;
    }

    public CommentInfo getCommentInfo() {
        return commentInfo;
    }

    public static class CommentInfo implements Serializable {
        private String score;

        public String getScore() {
            return score;
        }
    }
}
