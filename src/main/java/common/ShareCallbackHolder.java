package common;

import com.quavivik.browser.ShareInstance;

/** Keeps the app's share performer for web pages (set by whoever offers sharing; null while none is). */
public class ShareCallbackHolder {

    private static final ShareCallbackHolder INSTANCE = new ShareCallbackHolder();
    private ShareInstance.ShareCallback shareCallback;

    public static ShareCallbackHolder getInstance() {
        return INSTANCE;
    }

    public ShareInstance.ShareCallback getShareCallback() {
        return shareCallback;
    }

    public void setShareCallback(ShareInstance.ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }
}
