package com.quavivik.pay.api.model.sdk.result;

import com.quavivik.pay.api.model.sdk.result.data.ImmediatelyPayData;

import java.io.Serializable;

/** The pay parameters of a channel for an order. */
public class ImmediatelyPayResult implements Serializable {
    private ImmediatelyPayData data;

    public ImmediatelyPayData getData() {
        return data;
    }
}
