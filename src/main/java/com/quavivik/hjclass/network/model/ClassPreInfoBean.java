/*
 * Pre-class info grouped into four sections: the user, a guide, the pre-test and the schedule. The
 * pre-test and the schedule each carry guide text, an isFinished flag and a result bean, and the
 * pre-test's clientTestUrl key is stored as testUrl. Any section missing from the JSON stays null.
 */
package com.quavivik.hjclass.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClassPreInfoBean implements Serializable
{
    public UserInfo userInfo;

    public GuideInfo guideInfo;

    public PreTest preTest;

    public Schedule schedule;

    public static class UserInfo implements Serializable
    {
        public String avatar;

        public String userId;

        public String userName;
    }

    public static class GuideInfo implements Serializable
    {
        public String avatar;

        public String name;

        public String text;
    }

    public static class PreTest implements Serializable
    {
        public String guideText;

        public boolean isFinished;

        @SerializedName("clientTestUrl")
        public String testUrl;

        public PreTestResultBean result;
    }

    public static class Schedule implements Serializable
    {
        public String guideText;

        public boolean isFinished;

        public String scheduleSummaryUrl;

        public ScheduleResultBean result;
    }
}
