/*
 * Request holder wrapping the list of accepted lessons in a single Serializable object.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;
import java.util.List;

public class PostAcceptClassBean implements Serializable {

    public List<RecommendLessonListBean.LessonInfo> acceptClasses;

    /**
     * Keeps the caller's list reference, so later changes to that list show up here.
     */
    public PostAcceptClassBean(List<RecommendLessonListBean.LessonInfo> acceptClasses) {
        this.acceptClasses = acceptClasses;
    }
}
