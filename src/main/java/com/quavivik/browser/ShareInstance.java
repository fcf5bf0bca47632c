package com.quavivik.browser;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.quavivik.browser.fragment.JSWebViewFragment;

import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;

/** Per page screen: what its page asked to share, and who performs the share. */
public class ShareInstance {

    public interface ShareCallback {
        void onShare(Activity activity, ShareInfo shareInfo, String jsCallbackFunc);
    }

    public interface MiniProgramShareCallback {
        void onShare(Activity activity, ShareMiniProgramInfo shareInfo, String jsCallbackFunc);
    }

    private static final ShareInstance INSTANCE = new ShareInstance();

    public static ShareInstance getInstance() {
        return INSTANCE;
    }

    /** The share a page registered for this screen; pages here register none, so the caller builds one. */
    public ShareInfo getShareInfo(Activity activity, String url) {
        return null;
    }

    public String getShareJsCallBack(Activity activity) {
        return null;
    }

    /** The screen itself when it performs shares, else the one its page's options name (X5WebBrowserOptions), else null. */
    public ShareCallback getShareCallback(Activity activity) {
        if (activity instanceof ShareCallback) {
            return (ShareCallback) activity;
        }
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof JSWebViewFragment && ((JSWebViewFragment) f).getShareCallback() != null) {
                    return ((JSWebViewFragment) f).getShareCallback();
                }
            }
        }
        return null;
    }
}
