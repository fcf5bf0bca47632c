/*
 * Boolean wrappers can be null, and unboxing a null throws.
 */
package com.quavivik.hjclass.network.model;

public class HomeWxStudyRemindBean {
    public String wxMiniProgramId;
    public String wxMiniProgramPath;
    public Boolean isFollowed;
    public Boolean noActiveClass;
}
