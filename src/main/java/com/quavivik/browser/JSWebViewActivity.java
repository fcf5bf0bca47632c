/*
 * Hosts one web page per launch. Callers put a JS event or options into
 * BaseWebBrowserInstanceManager under a random UUID and pass that key in the Intent. onCreate
 * reads the URL, key and flags, applies the action bar and orientation settings, then builds the
 * page fragment with that event and those options. The stored entries live until the activity
 * finishes, and back presses go to the fragment first.
 */
package com.quavivik.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.browser.fragment.X5JSWebViewFragment;
import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.browser.ui.BaseHJWebViewActivity;
import com.quavivik.commbrowser.R;

import java.util.UUID;

/** A full screen web page with the app's action bar; the page's title shows there unless the app set one. */
public class JSWebViewActivity extends BaseHJWebViewActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_KEY = "key";
    public static final String EXTRA_SHOW_ACTION_BAR = "show_action_bar";

    private X5JSWebViewFragment fragment;

    /** Returns the key the page's event is kept under (options put there too are read by the page). */
    public static String start(Context context, String url, BaseWebBrowserJSEvent jsEvent, boolean isShowActionBar,
                             boolean isTransparentBackground, boolean isFullScreen) {
        // A fresh UUID per call keeps two open pages from sharing one entry in the manager.
        String key = UUID.randomUUID().toString();
        BaseWebBrowserInstanceManager.getInstance().putJSEvent(key, jsEvent);
        Intent intent = new Intent(context, JSWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_KEY, key);
        intent.putExtra(EXTRA_SHOW_ACTION_BAR, isShowActionBar);
        intent.putExtra(JS_WEB_VIEW_IS_TRANSPARENT_BACKGROUND, isTransparentBackground);
        intent.putExtra(JS_WEB_VIEW_IS_FULL_SCREEN, isFullScreen);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return key;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mUrl = intent.getStringExtra(EXTRA_URL);
        mIsTransparentBackground = intent.getBooleanExtra(JS_WEB_VIEW_IS_TRANSPARENT_BACKGROUND, false);
        String key = intent.getStringExtra(EXTRA_KEY);
        BaseWebBrowserOptions options = BaseWebBrowserInstanceManager.getInstance().getWebBrowserOption(key);
        // The extra wins when present, and start always sends it. When it is absent, as after
        // HJWebBrowserSDK.start, the options decide, and with no options the bar shows. For
        // example, options built with setIsShowActionBar(false) hide it.
        boolean showActionBar = intent.getBooleanExtra(EXTRA_SHOW_ACTION_BAR, options == null || options.isShowActionBar());
        setActionBarVisible(showActionBar);
        // A value of -1 leaves the orientation unchanged.
        if (options != null && options.getRequestedOrientation() != -1) {
            setRequestedOrientation(options.getRequestedOrientation());
        }
        setBackButtonStatus(false, 0);
        setUserDefinedTitle();
        // After recreation the fragment manager restores the earlier fragment under this tag, so a
        // new one is built only on first creation. Without this check, two pages would stack in
        // the container.
        fragment = (X5JSWebViewFragment) getSupportFragmentManager().findFragmentByTag(HJ_WEB_VIEW_FRAGMENT_TAG);
        if (fragment == null) {
            BaseWebBrowserJSEvent event = (BaseWebBrowserJSEvent) BaseWebBrowserInstanceManager.getInstance().getJSEvent(key);
            // With no stored event, a plain WebBrowserJSEvent still answers the built-in calls.
            fragment = X5JSWebViewFragment.newInstance(mUrl, event != null ? event : new WebBrowserJSEvent(), options);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.web_view_container, fragment, HJ_WEB_VIEW_FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish drops the entries. A recreation keeps them, so the new instance finds
        // them under the same key from the Intent.
        if (isFinishing()) {
            String key = getIntent().getStringExtra(EXTRA_KEY);
            BaseWebBrowserInstanceManager.getInstance().removeJSEvent(key);
            BaseWebBrowserInstanceManager.getInstance().removeWebBrowserOption(key);
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            fragment.back();
        } else {
            super.onBackPressed();
        }
    }
}
