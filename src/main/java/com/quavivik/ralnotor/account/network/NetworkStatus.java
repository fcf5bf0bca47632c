package com.quavivik.ralnotor.account.network;

/** Network state published by the network watchers. */
public enum NetworkStatus {
    mobile, wifi, none, unknown
}
