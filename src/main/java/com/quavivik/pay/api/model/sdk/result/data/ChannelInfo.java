/*
 * Abstract base for the payment channel entries read from a JSON response. Each @SerializedName
 * binds a response key to a field, and the getters and setters expose those fields to the concrete
 * channel types nested in PayCashData. The PLATFORM_CODE constants list string values for
 * platformCode. Because the class is abstract, only its subclasses are instantiated.
 */
package com.quavivik.pay.api.model.sdk.result.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 支付渠道信息
 */
public abstract class ChannelInfo implements Serializable {

    /**
     * String comparison with these literals is case-sensitive, so "WX" and "wx" are different
     * codes.
     */
    public static final String PLATFORM_CODE_ALIPAY = "Alipay";
    public static final String PLATFORM_CODE_WEIXIN = "WX";
    public static final String PLATFORM_CODE_YOUXUEBO = "youxuebao";
    public static final String PLATFORM_CODE_PAYPAL = "Paypal";
    public static final String PLATFORM_CODE_BALANCE = "Balance";
    public static final String PLATFORM_CODE_UPOP = "UPOP";
    public static final String PLATFORM_CODE_HWPAY = "HUAWEIPAY";

    /**
     * 渠道ID
     */
    @SerializedName("channelId")
    private int channelId;

    /**
     * 渠道名称
     */
    @SerializedName("channelName")
    private String channelName;

    /**
     * 渠道类型
     */
    @SerializedName("channelType")
    private String channelType;

    /**
     * 卡类型
     */
    @SerializedName("cardType")
    private int cardType;

    /**
     * 直连类型
     */
    @SerializedName("directType")
    private int directType;

    /**
     * 平台编码
     */
    @SerializedName("platformCode")
    private String platformCode;

    /**
     * 渠道图标
     */
    @SerializedName("icon")
    private String icon;

    /**
     * 是否默认选中
     */
    @SerializedName("isChosen")
    private boolean isChosen;

    /**
     * 支付渠道说明
     */
    @SerializedName("tips")
    private String tips;

    /**
     * Fields that are never assigned keep Java defaults, so a missing channelId key reads as 0 and
     * a missing platformCode reads as null.
     */
    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getDirectType() {
        return directType;
    }

    public void setDirectType(int directType) {
        this.directType = directType;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * The getter and setter follow the bean names isChosen and setChosen; Gson binds the JSON key
     * isChosen to the field itself, not through these accessors.
     */
    public boolean isChosen() {
        return isChosen;
    }

    public void setChosen(boolean chosen) {
        isChosen = chosen;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Prints all nine fields. Subclasses replace this text: BalanceChannelInfo and
     * NormalChannelInfo leave out tips, and YouPayChannelInfo keeps it.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ChannelInfo{");
        sb.append("channelId=").append(channelId);
        sb.append(", channelName='").append(channelName).append('\'');
        sb.append(", channelType='").append(channelType).append('\'');
        sb.append(", cardType=").append(cardType);
        sb.append(", directType=").append(directType);
        sb.append(", platformCode='").append(platformCode).append('\'');
        sb.append(", icon='").append(icon).append('\'');
        sb.append(", isChosen=").append(isChosen);
        sb.append(", tips='").append(tips).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
