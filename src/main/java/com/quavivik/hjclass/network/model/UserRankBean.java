/*
 * Serializable ranking row for one user.
 */
package com.quavivik.hjclass.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserRankBean implements Serializable{

    /**
     * Gson reads these three fields from snake_case keys; rank, progress and trend use their own
     * field names as keys.
     */
    @SerializedName("user_id")
    public String userId;

    @SerializedName("user_ico")
    public String userIco;

    @SerializedName("user_name")
    public String userName;

    public String rank;

    public String progress;

    public String trend;
}
