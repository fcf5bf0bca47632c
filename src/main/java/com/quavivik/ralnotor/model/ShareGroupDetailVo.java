/*
 * Carries the five strings of a share, set once by the constructor and read through getters; there
 * are no setters, so a changed share needs a new instance.
 */
package com.quavivik.ralnotor.model;

/** A group live's share: title, text, picture, link and the detail line shown with it. */
public class ShareGroupDetailVo {
    private String title;
    private String content;
    private String imgUrl;
    private String shareUrl;
    private String detail;

    /**
     * The argument order is title, content, image, link, detail; all five are strings, so a
     * swapped pair still compiles.
     */
    public ShareGroupDetailVo(String title, String content, String imgUrl, String shareUrl, String detail) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.shareUrl = shareUrl;
        this.detail = detail;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getDetail() {
        return detail;
    }
}
