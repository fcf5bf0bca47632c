package com.quavivik.ccnative;

/** Told when the native client connects or loses its connection. */
public interface ConnectionListener {
    void onConnected(int code);

    void onConnectBroken(int code);
}
