package com.quavivik.pay.api.model.alipay;

import java.io.Serializable;

/** An Alipay order: the order text the pay service signed. */
public class AliPayOrderInfo implements Serializable {
    private final String orderText;

    private AliPayOrderInfo(String orderText) {
        this.orderText = orderText;
    }

    public static AliPayOrderInfo newInstance(String orderText) {
        return new AliPayOrderInfo(orderText);
    }

    public String getOrderText() {
        return orderText;
    }
}
