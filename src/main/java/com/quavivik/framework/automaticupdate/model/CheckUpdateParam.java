/*
 * Holds the request body for an update check: an action string plus a nested ParamData, turned
 * into JSON by toString using the SerializedName keys. The builder fills one ParamData and
 * attaches it to the request when build is called.
 */
package com.quavivik.framework.automaticupdate.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import o.JsonUtils;

public class CheckUpdateParam implements Serializable {

    /**
     * the action field, an empty string by default
     */
    @SerializedName("action")
    public String action = "";

    /**
     * data stays null until the builder's build runs.
     */
    @SerializedName("data")
    public ParamData data;

    @Override
    public String toString() {
        // Keys follow the SerializedName values, so a built request yields JSON with "action" and
        // a "data" object holding "app_name", "version_code", "sdk_version", "channel" and
        // "user_agent".
        return JsonUtils.toJson(this);
    }

    public static class ParamData implements Serializable {

        /**
         * application alias
         */
        @SerializedName("app_name")
        public String appAlias;

        /**
         * version code
         */
        @SerializedName("version_code")
        public String versionCode;

        /**
         * sdk version
         */
        @SerializedName("sdk_version")
        public String sdkVersion;

        /**
         * channel code
         */
        @SerializedName("channel")
        public String channel;


        @SerializedName("user_agent")
        public String userAgent;
    }

    /**
     * the builder helps to create the CheckUpdateParam
     */
    public static class CheckUpdateParamBuilder {
        /**
         * Each builder holds a single instance, so build returns the same object every time.
         * Setters called after build still change that returned request.
         */
        private CheckUpdateParam param;
        private ParamData paramData;

        public CheckUpdateParamBuilder() {
            param = new CheckUpdateParam();
            paramData = new ParamData();
        }

        public CheckUpdateParamBuilder withAppAlias(String appAlias) {
            paramData.appAlias = appAlias;
            return this;
        }

        public CheckUpdateParamBuilder withVersionCode(String versionCode) {
            paramData.versionCode = versionCode;
            return this;
        }

        public CheckUpdateParamBuilder withSdkVersion(String sdkVersion) {
            paramData.sdkVersion = sdkVersion;
            return this;
        }

        public CheckUpdateParamBuilder withChannel(String channel) {
            paramData.channel = channel;
            return this;
        }

        public CheckUpdateParamBuilder withUserAgent(String userAgent) {
            paramData.userAgent = userAgent;
            return this;
        }

        /**
         * The update check in UpgradeActivity never calls this, so action stays empty there.
         */
        public CheckUpdateParamBuilder withAction(String action) {
            this.param.action = action;
            return this;
        }

        /**
         * This attaches the data object, so before this call the request has no data.
         */
        public CheckUpdateParam build() {
            param.data = paramData;
            return param;
        }
    }
}
