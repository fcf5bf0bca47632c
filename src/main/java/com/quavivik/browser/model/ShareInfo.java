/*
 * Holds the four strings of a page's share request as a plain mutable bean. Each getter returns
 * what its setter last stored, and a field that was never set reads as null. ShareMiniProgramInfo
 * extends it with two public fields.
 */
package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/** What a web page asks to share. */
public class ShareInfo implements BaseJSModelData {
    private String title;
    private String description;
    private String link;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
