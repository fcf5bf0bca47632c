/*
 * Check-in page data: today's and streak counters, the calendar day, the check-in activity nodes,
 * user info, reward state and several URLs. Annotated fields take the JSON key named in their
 * annotation, and the four fields without one are bound by their own names. Counters mix int and
 * long types, so signInCountToday and signInRanking need long handling.
 */
package com.quavivik.hjclass.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CheckInBean implements Serializable
{
    @SerializedName("signedUserAvatars")
    public String[] signedUserAvatars;

    @SerializedName("signInCalendarDay")
    public CalendarInfo calendarInfo;

    @SerializedName("signInActivities")
    public List<CheckInNode> checkInNodes;

    @SerializedName("qrCodeUrl")
    public String qrCodeUrl;

    @SerializedName("challengeUrl")
    public String challengeUrl;

    @SerializedName("backgroundUrl")
    public String backgroundUrl;

    @SerializedName("signInTipText")
    public String signInTipText;

    @SerializedName("userId")
    public int userId;

    @SerializedName("continuousSignInCount")
    public int continuousSignInCount;

    @SerializedName("totalSignInCount")
    public int totalSignInCount;

    @SerializedName("signInCountToday")
    public long signInCountToday;

    @SerializedName("hasSignedToday")
    public boolean hasSignedToday;

    @SerializedName("freeClassUrl")
    public String freeClassUrl;

    @SerializedName("userInfo")
    public UserInfo userInfo;

    @SerializedName("totalXuebiQuantity")
    public String totalXuebiQuantity;

    public boolean isShareRewardReceive; // 是否已领取
    public long signInRanking;
    public String shareRewardQuantity;
    public String newChallengeUrl; // 本地有的

    /**
     * Calendar day shown on the check-in page: a time string plus holiday text.
     */
    public static class CalendarInfo implements Serializable
    {
        @SerializedName("time")
        public String time;

        @SerializedName("holidayString")
        public String holidayString;
    }

    /**
     * One check-in day: its streak number, time and date strings, and whether it is signed. It
     * also records whether the day carries a free class, a Xuebi packet with its quantity, or a
     * free class popup.
     */
    public static class CheckInNode implements Serializable
    {
        @SerializedName("continuousNumber")
        public int continuousNumber;

        @SerializedName("signInTime")
        public String signInTime;

        @SerializedName("signInDate")
        public String signInDate;

        @SerializedName("hasSigned")
        public boolean hasSigned;

        @SerializedName("hasFreeClass")
        public boolean hasFreeClass;

        @SerializedName("hasXuebiPacket")
        public boolean hasXuebiPacket;

        @SerializedName("xuebiQuantity")
        public String xuebiQuantity;

        @SerializedName("freeClassPop")
        public boolean freeClassPop;
    }

    /**
     * User profile bound from snake_case keys; userId here is a long, while the outer userId is an
     * int.
     */
    public static class UserInfo implements Serializable
    {

        @SerializedName("nick_name")
        public String nickName;

        @SerializedName("user_name")
        public String userName;

        @SerializedName("user_id")
        public long userId;

        @SerializedName("avatar")
        public String avatar;
    }
}
