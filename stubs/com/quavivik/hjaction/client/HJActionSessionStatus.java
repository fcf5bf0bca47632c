/* Stand-in for the long-connection (hjaction) client SDK: plain members only. */
package com.quavivik.hjaction.client;

public enum HJActionSessionStatus {
    SESSION_CLOSED, SESSION_OPENED, SESSION_OPENING;
}
