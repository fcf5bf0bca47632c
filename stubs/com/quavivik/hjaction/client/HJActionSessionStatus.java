// gen:ralnotor
/* Stand-in for the long-connection (hjaction) client SDK: plain members only. */
package com.quavivik.hjaction.client;

public class HJActionSessionStatus {
    public static int SESSION_OPENED;
}
