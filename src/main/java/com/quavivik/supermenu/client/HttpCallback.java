package com.quavivik.supermenu.client;

/** The raw answer text of a dictionary request, or the reason it failed. */
public interface HttpCallback {
    void onSuccess(String data);

    void onFail(String error);
}
