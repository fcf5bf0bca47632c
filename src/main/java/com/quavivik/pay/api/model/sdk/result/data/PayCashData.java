/*
 * Cashier data read from a JSON response. It groups the customer, the order, the balance channel,
 * the other channels and an optional extra channel into one object, bound through @SerializedName
 * keys. The nested static types hold each part. Each nested type is Serializable and can be passed
 * on its own. Three of them extend ChannelInfo and share its channel fields, adding only what that
 * channel kind needs.
 */
package com.quavivik.pay.api.model.sdk.result.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 收银台数据
 */
public class PayCashData {

    /**
     * 客户信息
     */
    @SerializedName("customer")
    private CustomerInfo customer;

    /**
     * 订单信息
     */
    @SerializedName("orderInfo")
    private PayCashOrderInfo orderInfo;

    /**
     * 余额支付渠道信息
     */
    @SerializedName("balanceChannel")
    private BalanceChannelInfo balanceChannel;

    /**
     * 支付渠道列表
     */
    @SerializedName("channels")
    private List<NormalChannelInfo> channels;

    /**
     * 有付支付渠道
     */
    @SerializedName("youpayChannel")
    private YouPayChannelInfo youPayChannel;

    /**
     * Returns null when the response had no customer key.
     */
    public CustomerInfo getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerInfo customer) {
        this.customer = customer;
    }

    /**
     * Returns null when the response had no orderInfo key.
     */
    public PayCashOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(PayCashOrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * Returns null when the response had no balanceChannel key.
     */
    public BalanceChannelInfo getBalanceChannel() {
        return balanceChannel;
    }

    public void setBalanceChannel(BalanceChannelInfo balanceChannel) {
        this.balanceChannel = balanceChannel;
    }

    /**
     * The list is returned without copying, so any change a caller makes is visible through this
     * object.
     */
    public List<NormalChannelInfo> getChannels() {
        return channels;
    }

    /**
     * Stores the given list reference itself rather than a copy.
     */
    public void setChannels(List<NormalChannelInfo> channels) {
        this.channels = channels;
    }

    /**
     * The field is read from the JSON key youpayChannel, which differs in case from the field name
     * youPayChannel, so the annotation must stay if either name changes.
     */
    public YouPayChannelInfo getYouPayChannel() {
        return youPayChannel;
    }

    public void setYouPayChannel(YouPayChannelInfo youPayChannel) {
        this.youPayChannel = youPayChannel;
    }

    /**
     * The labels balanceChannelInfo and youPayChannelInfo differ from the field names, so search
     * log output by these labels.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("PayCashData{");
        sb.append("customer=").append(customer);
        sb.append(", orderInfo=").append(orderInfo);
        sb.append(", balanceChannelInfo=").append(balanceChannel);
        sb.append(", channels=").append(channels);
        sb.append(", youPayChannelInfo=").append(youPayChannel);
        sb.append('}');
        return sb.toString();
    }

    /**
     * 客户信息
     */
    public static class CustomerInfo implements Serializable {

        /**
         * 账户是否被冻结
         */
        @SerializedName("accountFrozen")
        private boolean accountFrozen;

        /**
         * 手机号
         */
        @SerializedName("cellphone")
        private String cellphone;

        /**
         * 用户ID
         */
        @SerializedName("hjuserId")
        private String hjuserId;

        /**
         * 是否设置了支付密码
         */
        @SerializedName("setPassword")
        private boolean setPassword;

        /**
         * 用户名
         */
        @SerializedName("userName")
        private String userName;

        /**
         * Bound to the JSON key accountFrozen and false when that key is absent.
         */
        public boolean isAccountFrozen() {
            return accountFrozen;
        }

        public void setAccountFrozen(boolean accountFrozen) {
            this.accountFrozen = accountFrozen;
        }

        public String getCellphone() {
            return cellphone;
        }

        public void setCellphone(String cellphone) {
            this.cellphone = cellphone;
        }

        /**
         * Kept as a String, so an id is returned exactly as the response spelled it.
         */
        public String getHjuserId() {
            return hjuserId;
        }

        public void setHjuserId(String hjuserId) {
            this.hjuserId = hjuserId;
        }

        /**
         * The getter isSetPassword and the setter setSetPassword come from bean naming for a
         * boolean field called setPassword.
         */
        public boolean isSetPassword() {
            return setPassword;
        }

        public void setSetPassword(boolean setPassword) {
            this.setPassword = setPassword;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Prints every customer field, including cellphone and userName, so this text carries
         * personal data wherever it is logged.
         */
        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("CustomerInfo{");
            sb.append("accountFrozen=").append(accountFrozen);
            sb.append(", cellphone='").append(cellphone).append('\'');
            sb.append(", hjuserId='").append(hjuserId).append('\'');
            sb.append(", setPassword=").append(setPassword);
            sb.append(", userName='").append(userName).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * 余额支付渠道信息
     */
    public static class BalanceChannelInfo extends ChannelInfo implements Serializable {

        /**
         * 用户余额
         */
        @SerializedName("balance")
        private BigDecimal balance;

        /**
         * 失败次数
         */
        @SerializedName("failCount")
        private int failCount;

        /**
         * 余额支付上限
         */
        @SerializedName("limit")
        private BigDecimal limit;

        /**
         * 短信失败次数
         */
        @SerializedName("smsFailCount")
        private int smsFailCount;

        /**
         * 短信发送次数
         */
        @SerializedName("smsSendCount")
        private int smsSendCount;

        /**
         * BigDecimal keeps the amount exact in decimal; for example, 0.1 plus 0.2 gives 0.3, where
         * double would give 0.30000000000000004.
         */
        public BigDecimal getBalance() {
            return balance;
        }

        public void setBalance(BigDecimal balance) {
            this.balance = balance;
        }

        /**
         * Defaults to 0 when the response omits failCount.
         */
        public int getFailCount() {
            return failCount;
        }

        public void setFailCount(int failCount) {
            this.failCount = failCount;
        }

        /**
         * A BigDecimal cap, null when the response omits limit.
         */
        public BigDecimal getLimit() {
            return limit;
        }

        public void setLimit(BigDecimal limit) {
            this.limit = limit;
        }

        /**
         * The SMS counters are plain ints that default to 0 when their keys are missing.
         */
        public int getSmsFailCount() {
            return smsFailCount;
        }

        public void setSmsFailCount(int smsFailCount) {
            this.smsFailCount = smsFailCount;
        }

        public int getSmsSendCount() {
            return smsSendCount;
        }

        public void setSmsSendCount(int smsSendCount) {
            this.smsSendCount = smsSendCount;
        }

        /**
         * Prints the balance fields together with the inherited channel fields read through
         * getters, leaving out tips.
         */
        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("BalanceChannelInfo{");
            sb.append("balance=").append(balance);
            sb.append(", channelId=").append(getChannelId());
            sb.append(", channelName='").append(getChannelName()).append('\'');
            sb.append(", channelType='").append(getChannelType()).append('\'');
            sb.append(", cardType=").append(getCardType());
            sb.append(", directType=").append(getDirectType());
            sb.append(", platformCode='").append(getPlatformCode()).append('\'');
            sb.append(", icon='").append(getIcon()).append('\'');
            sb.append(", failCount=").append(failCount);
            sb.append(", isChosen=").append(isChosen());
            sb.append(", limit=").append(limit);
            sb.append(", smsFailCount=").append(smsFailCount);
            sb.append(", smsSendCount=").append(smsSendCount);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * 订单信息
     */
    public static class PayCashOrderInfo implements Serializable {

        /**
         * BigDecimal, so the bill amount is kept exactly as it appears in the JSON number.
         */
        @SerializedName("billAmount")
        private BigDecimal billAmount;

        /**
         * The JSON key is expiryDate while the field is expireDate, so the annotation is what
         * binds them.
         */
        @SerializedName("expiryDate")
        private String expireDate;

        /**
         * Booleans such as fromMini read false when their key is absent.
         */
        @SerializedName("fromMini")
        private boolean fromMini;

        /**
         * Bound to the JSON key hasYoupay.
         */
        @SerializedName("hasYoupay")
        private boolean hasYoupay;

        /**
         * Kept as a String, so leading zeros or letters in the trade number are preserved.
         */
        @SerializedName("merTradeNo")
        private String merTradeNo;

        @SerializedName("payNum")
        private String payNum;

        @SerializedName("subject")
        private String subject;

        public BigDecimal getBillAmount() {
            return billAmount;
        }

        public void setBillAmount(BigDecimal billAmount) {
            this.billAmount = billAmount;
        }

        /**
         * The expiry is returned as the raw string from the response; nothing here parses it into
         * a date.
         */
        public String getExpireDate() {
            return expireDate;
        }

        public void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }

        public boolean isFromMini() {
            return fromMini;
        }

        public void setFromMini(boolean fromMini) {
            this.fromMini = fromMini;
        }

        public boolean isHasYoupay() {
            return hasYoupay;
        }

        public void setHasYoupay(boolean hasYoupay) {
            this.hasYoupay = hasYoupay;
        }

        public String getMerTradeNo() {
            return merTradeNo;
        }

        public void setMerTradeNo(String merTradeNo) {
            this.merTradeNo = merTradeNo;
        }

        public String getPayNum() {
            return payNum;
        }

        public void setPayNum(String payNum) {
            this.payNum = payNum;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        /**
         * billAmount is printed inside quotes, unlike the numeric fields in the other toString
         * methods.
         */
        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("PayCashOrderInfo{");
            sb.append("billAmount='").append(billAmount).append('\'');
            sb.append(", expireDate='").append(expireDate).append('\'');
            sb.append(", fromMini=").append(fromMini);
            sb.append(", hasYoupay=").append(hasYoupay);
            sb.append(", merTradeNo='").append(merTradeNo).append('\'');
            sb.append(", payNum='").append(payNum).append('\'');
            sb.append(", subject='").append(subject).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * 普通类型的支付渠道信息
     */
    public static class NormalChannelInfo extends ChannelInfo implements Serializable {

        /**
         * Adds no fields to ChannelInfo; it exists as the element type of the channels list, and
         * its toString leaves out tips.
         */
        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("NormalChannelInfo{");
            sb.append("channelId=").append(getChannelId());
            sb.append(", channelName='").append(getChannelName()).append('\'');
            sb.append(", channelType='").append(getChannelType()).append('\'');
            sb.append(", cardType=").append(getCardType());
            sb.append(", directType=").append(getDirectType());
            sb.append(", platformCode='").append(getPlatformCode()).append('\'');
            sb.append(", icon='").append(getIcon()).append('\'');
            sb.append(", isChosen=").append(isChosen());
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * 有付支付渠道信息
     */
    public static class YouPayChannelInfo extends ChannelInfo implements Serializable {

        /**
         * Adds no fields either, but unlike the balance and normal channels its toString includes
         * tips.
         */
        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("YouPayChannelInfo{");
            sb.append("channelId=").append(getChannelId());
            sb.append(", channelName='").append(getChannelName()).append('\'');
            sb.append(", channelType='").append(getChannelType()).append('\'');
            sb.append(", cardType=").append(getCardType());
            sb.append(", directType=").append(getDirectType());
            sb.append(", platformCode='").append(getPlatformCode()).append('\'');
            sb.append(", icon='").append(getIcon()).append('\'');
            sb.append(", isChosen=").append(isChosen());
            sb.append(", tips='").append(getTips()).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
