package com.quavivik.js;

/** Answers the page's callback function of one JS call. */
public interface JSCallback {
    void onSuccess(String data);

    void onFail(String message);
}
