/*
 * Holds an article's id, title, tag and link; with getters only, nothing in this class can change
 * them once they are set.
 */
package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;

/** An article of the study home's info flow. */
public class ArticleBean implements Serializable {
    private String articleId;
    private String title;
    private String tag;
    private String articleUrl;

    public String getArticleId() {
        return articleId;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public String getArticleUrl() {
        return articleUrl;
    }
}
