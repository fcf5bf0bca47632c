/*
 * An API request built from a URL and method by BaseAPIRequest, extended with a choice of cache or
 * network use.
 */
package com.quavivik.interfaces.http.hj;

import o.BaseAPIRequest;

public class HJAPIGetRequest extends BaseAPIRequest {

    public HJAPIGetRequest(String url, String method) {
        super(url, method);
    }

    /**
     * Unless setRequestType changes it, every request uses CACHE_AND_NET.
     */
    public static enum RequestType {
        NET_ONLY,
        CACHE_ONLY,
        CACHE_AND_NET,
    }

    /**
     * 请求类型
     */
    private RequestType requestType = RequestType.CACHE_AND_NET;


    public RequestType getRequestType() {
        return requestType;
    }

    /**
     * Returns this, so a call can be chained directly onto the constructor.
     */
    public HJAPIGetRequest setRequestType(RequestType requestType) {
        this.requestType = requestType;
        return this;
    }
}
