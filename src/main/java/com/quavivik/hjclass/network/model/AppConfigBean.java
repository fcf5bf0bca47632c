/*
 * Gathers the app's remote configuration sections. Each field is bound by @SerializedName to a
 * JSON key that differs from the field name, for example signInIcon to checkInConfig and
 * appHomeConfiguration to classSelectCenterABTestConfig. A section whose key is absent stays null,
 * so callers must check each field before use. A field can be renamed without breaking parsing as
 * long as its annotation keeps the key.
 */
package com.quavivik.hjclass.network.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hjclass.appconfig.model.CheckInConfig;
import com.quavivik.hjclass.appconfig.model.FirstLearnedConfig;
import com.quavivik.hjclass.appconfig.model.HomeLinkConfig;
import com.quavivik.hjclass.appconfig.model.NotificationConfig;
import com.quavivik.hjclass.appconfig.model.SplitAccountConfig;
import com.quavivik.hjclass.appconfig.model.StudentCardConfig;

import java.io.Serializable;

public class AppConfigBean implements Serializable
{

    @SerializedName("studentCard")
    public StudentCardConfig studentCardConfig;

    @SerializedName("homeLinks")
    public HomeLinkConfig homeLinkConfig;

    @SerializedName("signInIcon")
    public CheckInConfig checkInConfig;

    @SerializedName("firstLearned")
    public FirstLearnedConfig firstLearnedConfig;

    @SerializedName("splitAccountEnableCheck")
    public SplitAccountConfig splitAccountConfig;

    @SerializedName("notificationCheck")
    public NotificationConfig notificationConfig;

    @SerializedName("appHomeConfiguration")
    public ClassSelectCenterABTestConfig classSelectCenterABTestConfig;

}
