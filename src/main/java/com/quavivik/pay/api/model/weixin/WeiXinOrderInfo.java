package com.quavivik.pay.api.model.weixin;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A WeChat pay order as the pay service answers it. */
public class WeiXinOrderInfo implements Serializable {
    @SerializedName("appid")
    private String appId;
    @SerializedName("prepayid")
    private String prepayId;

    public String getAppId() {
        return appId;
    }

    @Override
    public String toString() {
        return "WeiXinOrderInfo{appId='" + appId + "', prepayId='" + prepayId + "'}";
    }
}
