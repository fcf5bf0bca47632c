package com.quavivik.ccnative;

/** The socket the native client writes its bytes to. */
public interface SocketConnection {
    void write(byte[] data, int length);
}
