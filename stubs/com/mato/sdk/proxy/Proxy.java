/*
 * Stand-in for the web acceleration proxy SDK (com.mato.sdk.proxy): it cannot be had here, so a
 * web view is never routed through it and loads pages directly.
 */
package com.mato.sdk.proxy;

import android.app.Activity;

public final class Proxy {

    private Proxy() {
    }

    /** The SDK would route the activity's web views through its proxy; here they load directly. */
    public static void supportWebview(Activity activity) {
    }
}
