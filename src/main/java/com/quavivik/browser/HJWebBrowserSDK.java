/*
 * Holds one process-wide instance that opens a URL in JSWebViewActivity. start stores the caller's
 * WebBrowserOptions in BaseWebBrowserInstanceManager under a fresh random UUID, and the Intent
 * carries only that key and the URL. The activity reads the options back by key and drops them
 * when it finishes.
 */
package com.quavivik.browser;

import android.content.Context;
import android.content.Intent;

import com.quavivik.browser.base.BaseHJWebBrowserSDK;

import java.util.Locale;
import java.util.UUID;

/** Opens web pages in JSWebViewActivity. */
public class HJWebBrowserSDK extends BaseHJWebBrowserSDK {

    private static final HJWebBrowserSDK INSTANCE = new HJWebBrowserSDK();
    private Locale locale = Locale.getDefault();

    public static HJWebBrowserSDK getInstance() {
        return INSTANCE;
    }

    /** The language the pages are asked for. */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    public void start(Context context, String url, WebBrowserOptions options) {
        String key = UUID.randomUUID().toString();
        BaseWebBrowserInstanceManager.getInstance().putWebBrowserOption(key, options);
        Intent intent = new Intent(context, JSWebViewActivity.class);
        intent.putExtra(JSWebViewActivity.EXTRA_URL, url);
        intent.putExtra(JSWebViewActivity.EXTRA_KEY, key);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
