/*
 * Immutable order record created through a nested Builder that fits the OrderInfoAdapter and
 * OrderInfoBuilder base types. newInstance makes a Builder from the pay id and order string and
 * calls build. build passes the builder to the private constructor, which copies both fields.
 * getPayReq turns the stored order string into a PayReq on demand.
 */
package com.quavivik.pay.api.model.hw;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.huawei.hms.support.api.entity.pay.PayReq;
import com.quavivik.pay.base.model.OrderInfoAdapter;
import com.quavivik.pay.base.model.OrderInfoBuilder;

import o.JsonUtils;

public class HWPayOrderInfo extends OrderInfoAdapter<HWPayOrderInfo.Builder> {
    
    private final String payId;
    
    private final String orderStr;
    
    private HWPayOrderInfo(Builder builder) {
        super(builder);
        payId = builder.payId;
        orderStr = builder.orderStr;
    }
    
    public static HWPayOrderInfo newInstance(@NonNull String payId,
                                             @NonNull String orderStr) {
        return new HWPayOrderInfo.Builder(payId, orderStr).build();
    }
    
    public String getOrderStr() {
        return orderStr;
    }
    
    public String getPayId() {
        return payId;
    }
    
    /**
     * Parses orderStr as JSON on every call and returns null when the string is null or empty.
     */
    public PayReq getPayReq() {
        return !TextUtils.isEmpty(orderStr) ? JsonUtils.fromJson(orderStr, PayReq.class) : null;
    }
    
    /**
     * Prints only orderStr; payId is left out of the text.
     */
    @Override
    public String toString() {
        return "HWPayOrderInfo{" +
                "orderStr='" + orderStr + '\'' +
                '}';
    }
    
    public static class Builder extends OrderInfoBuilder<Builder, HWPayOrderInfo> {
        
        private final String payId;
        
        private final String orderStr;
        
        public Builder(@NonNull String payId,
                       @NonNull String orderStr) {
            this.payId = payId;
            this.orderStr = orderStr;
        }
        
        /**
         * Returns this as the concrete Builder type named in OrderInfoBuilder's generic parameter.
         */
        @Override
        protected Builder own() {
            return this;
        }
        
        @Override
        public HWPayOrderInfo build() {
            return new HWPayOrderInfo(own());
        }
        
    }
    
}
