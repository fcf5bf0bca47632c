package com.quavivik.browser.model;

/** A web page's share of a mini program: the share plus the program's id and path. */
public class ShareMiniProgramInfo extends ShareInfo {
    public String userName;
    public String path;
}
