// gen:ralnotor
package com.quavivik.ralnotor.account.notify;

public class ListenerPriority {
    public static int LOWEST;
}
