package com.quavivik.pay.api.model.sdk.req;

/** A request that opens the cashier: a pre-order or an immediate order. */
public interface BaseInfo {
}
