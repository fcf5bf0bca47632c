/*
 * Describes one card of the class-select centre's good-class section, a test report or an article
 * told apart by the type string, with its title, image, link, tags and view count.
 */
package com.quavivik.hjclass.newclassselectcenter.model;

import java.io.Serializable;

/** A card of "探探好课": a test report (type "1") or an article, with its view count. */
public class ClassSelectCenterTantanClassModel implements Serializable {

    private String id;
    private String type;
    private String title;
    private String imgUrl;
    private String linkUrl;
    private String tags;
    /**
     * A plain int, so a card whose count was never set reads as 0.
     */
    private int viewCount;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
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

    public int getViewCount() {
        return viewCount;
    }
}
