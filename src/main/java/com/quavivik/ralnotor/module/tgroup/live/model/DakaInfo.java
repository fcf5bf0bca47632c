package com.quavivik.ralnotor.module.tgroup.live.model;

/** A group's check-in (daka) after a live: its id and the mini program (account, page) where one checks in. */
public class DakaInfo {
    private Integer dakaId;
    private String accountId;
    private String pagePath;

    public Integer getDakaId() {
        return dakaId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getPagePath() {
        return pagePath;
    }
}
