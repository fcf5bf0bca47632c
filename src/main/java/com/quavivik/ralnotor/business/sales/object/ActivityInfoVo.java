package com.quavivik.ralnotor.business.sales.object;

/** A marketing activity on sale in the live: its page, title, cover and price. */
public class ActivityInfoVo {
    private String link;
    private String title;
    private String cover;
    private String price;

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getPrice() {
        return price;
    }
}
