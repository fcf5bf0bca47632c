/*
 * Stand-in for the app's social SDK (WeChat login/share/open), which can't be had: its WeChat API
 * only opens the WeChat app through its launcher intent when it is installed.
 */
package com.quavivik.social.sdk;

import android.content.Context;
import android.content.Intent;

public final class SocialSDK {
    private SocialSDK() {
    }

    public static WXAPI getWXAPI(Context context) {
        return new WXAPI(context);
    }

    /** The WeChat API as the live room uses it. */
    public static final class WXAPI {
        private final Context context;

        WXAPI(Context context) {
            this.context = context;
        }

        /** Opens WeChat; false when it is not installed. */
        public boolean openWXApp() {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            if (intent == null) {
                return false;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
    }
}
