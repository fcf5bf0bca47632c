/*
 * Holds a pay id, a token and a ChannelInfo, fixed once built by newInstance. The class declares
 * no getters for them.
 */
package com.quavivik.pay.api.model.h5;

import com.quavivik.pay.api.model.sdk.result.data.ChannelInfo;

import java.io.Serializable;

/** A channel paid on its web page: the pay id, token and channel. */
public class H5ImmediatelyOrderInfo implements Serializable {
    private final String payId;
    private final String token;
    private final ChannelInfo channel;

    private H5ImmediatelyOrderInfo(String payId, String token, ChannelInfo channel) {
        this.payId = payId;
        this.token = token;
        this.channel = channel;
    }

    public static H5ImmediatelyOrderInfo newInstance(String payId, String token, ChannelInfo channel) {
        return new H5ImmediatelyOrderInfo(payId, token, channel);
    }
}
