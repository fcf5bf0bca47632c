package com.quavivik.pay.api.model.sdk.req;

import java.io.Serializable;

/** An order paid at once: its pay id and token. */
public class ImmediatelyOrderInfo implements BaseInfo, Serializable {
    private String payId;
    private String token;

    public ImmediatelyOrderInfo(String payId, String token) {
        this.payId = payId;
        this.token = token;
    }

    public String getPayId() {
        return payId;
    }

    public String getToken() {
        return token;
    }
}
