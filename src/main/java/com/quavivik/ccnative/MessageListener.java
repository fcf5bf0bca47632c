package com.quavivik.ccnative;

/** Receives the native client's messages. */
public interface MessageListener {
    void onMessage(Message msg);
}
