/*
 * Opens a URL in a web activity with a transparent header. Launcher.start stores the browser
 * options in a static field and puts the URL into the intent; onDataInit later reads both back
 * into the activity. Because the options travel through a static field rather than the intent, the
 * most recent start call decides the options for whichever instance next runs onDataInit.
 */
package com.quavivik.ralnotor.browser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavivik.browser.X5WebBrowserOptions;

import o.ActivityCloser;
import o.AppLog;

public final class CommonTransparentHeaderWebActivity extends AbstractTransparentHeaderWebActivity {

    /**
     * Shared by all instances; written by the Launcher and read in onDataInit, so it must be set
     * before the activity initializes.
     */
    private static X5WebBrowserOptions x5WebOptions;

    @Override
    public void onViewCreated() {
        AppLog.log("onViewCreated");
    }

    @Override
    public void onDataInit() {
        // Reads the extra under KEY_URL; if the intent lacks it, getStringExtra gives null.
        setMUrl(getIntent().getStringExtra(KEY_URL));
        setWebOptions(x5WebOptions);
        AppLog.log("onDataInit");
    }

    @Override
    public void onViewDestroyed() {
        AppLog.log("onViewDestroyed");
    }

    @Override
    public boolean onDoShare() {
        AppLog.log("onDoShare");
        return false;
    }

    private static String KEY_URL = "url";

    /**
     * The private constructor makes this the only Launcher instance.
     */
    public static final Launcher Companion = new Launcher();

    public static final class Launcher {
        private Launcher() {
//            NO-OP
        }

        public final String getKeyUrl() {
            return KEY_URL;
        }

        public final X5WebBrowserOptions getX5WebOptions() {
            return x5WebOptions;
        }

        public final void setX5WebOptions(X5WebBrowserOptions value) {
            x5WebOptions = value;
        }

        public final void start(Context context,
                             String url,
                             X5WebBrowserOptions webOptions) {
            // Set first, so the options are already in place when the started activity reaches
            // onDataInit.
            setX5WebOptions(webOptions);
            Intent intent = new Intent(context, CommonTransparentHeaderWebActivity.class);
            intent.putExtra(getKeyUrl(), url);
            context.startActivity(intent);
            // Only an Activity context is handed to ActivityCloser; other contexts skip this step.
            if (context instanceof Activity) {
                ActivityCloser.afterStartActivity((Activity) context);
            }
        }
    }
}
