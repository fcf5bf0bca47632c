package com.quavivik.ralnotor.business.logic.object;

/** A user who acted on a live sale: type 1 scanned, 2 ordered; num how many. */
public class SalesUserInfo {
    private String username;
    private Integer type;
    private int num;

    public String getUsername() {
        return username;
    }

    public Integer getType() {
        return type;
    }

    public int getNum() {
        return num;
    }
}
