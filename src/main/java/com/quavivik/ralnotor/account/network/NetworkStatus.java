// gen:ralnotor
package com.quavivik.ralnotor.account.network;

public class NetworkStatus {
    public static com.quavivik.ralnotor.account.network.NetworkStatus mobile;
    public static com.quavivik.ralnotor.account.network.NetworkStatus none;
    public static com.quavivik.ralnotor.account.network.NetworkStatus unknown;
    public static com.quavivik.ralnotor.account.network.NetworkStatus wifi;
}
