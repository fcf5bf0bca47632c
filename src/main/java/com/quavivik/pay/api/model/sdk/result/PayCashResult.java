package com.quavivik.pay.api.model.sdk.result;

import com.quavivik.pay.api.model.sdk.result.data.PayCashData;

import java.io.Serializable;

/** The cashier's order: the customer, order and channels. */
public class PayCashResult implements Serializable {
    private PayCashData data;

    public PayCashData getData() {
        return data;
    }
}
