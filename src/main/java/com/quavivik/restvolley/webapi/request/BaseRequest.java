package com.quavivik.restvolley.webapi.request;

/** What every REST request is sent with: its connect and read timeouts and its User-Agent (none: the platform's). */
public abstract class BaseRequest {

    protected int connectTimeout = 10000;
    protected int readTimeout = 10000;
    protected String userAgent;

    public void setConnectTimeout(int millis) {
        connectTimeout = millis;
    }

    public void setReadTimeout(int millis) {
        readTimeout = millis;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
