/*
 * Holds the display settings a browser screen reads through getters. The six protected flag fields
 * take their values from subclasses, while the loading-page and failure-page getters return fixed
 * values that change only by overriding them. Being Serializable, an instance can be put into an
 * Intent or Bundle as one extra.
 */
package com.quavivik.browser.option;

import android.graphics.Color;

import com.quavivik.commbrowser.R;

import java.io.Serializable;

/** How a web page is shown: action bar, background, orientation, and the loading and failure pages. */
public class BaseWebBrowserOptions implements Serializable {

    /**
     * Defaults: the action bar, the default share menu and the loading progress bar are on. A
     * transparent background and long-press support are off.
     */
    protected boolean isShowActionBar = true;
    protected boolean isShareDefaultMenu = true;
    protected boolean isShowLoadingProgressBar = true;
    protected boolean isTransparentBackground;
    protected boolean isSupportLongPress;
    protected int requestedOrientation = -1;

    public boolean isShowActionBar() {
        return isShowActionBar;
    }

    public boolean isShareDefaultMenu() {
        return isShareDefaultMenu;
    }

    public boolean isShowLoadingProgressBar() {
        return isShowLoadingProgressBar;
    }

    /**
     * Autoboxes the primitive field, so the result is never null even though the return type is
     * Boolean.
     */
    public Boolean isTransparentBackground() {
        return isTransparentBackground;
    }

    public boolean isSupportLongPress() {
        return isSupportLongPress;
    }

    /** An ActivityInfo.SCREEN_ORIENTATION_* value, or -1 to leave the orientation as it is. */
    public int getRequestedOrientation() {
        return requestedOrientation;
    }

    public int getLoadingImageResourceID() {
        return R.drawable.web_browser_quavivik_logo;
    }

    /**
     * The loading, failure and retry texts are fixed strings; a subclass overrides these getters
     * to change them.
     */
    public String getLoadingText() {
        return "加载中…";
    }

    public int getLoadingTextColor() {
        return Color.DKGRAY;
    }

    public float getLoadingTextSize() {
        return 14;
    }

    public int getLoadFailImageResourceID() {
        return R.drawable.web_browser_quavivik_logo;
    }

    public String getLoadFailText() {
        return "加载失败";
    }

    public int getLoadFailTextColor() {
        return Color.DKGRAY;
    }

    public float getLoadFailTextSize() {
        return 14;
    }

    public String getLoadFailRetryButtonText() {
        return "刷新";
    }

    public int getLoadFailRetryButtonImageResourceID() {
        return R.drawable.wb_retry_button_background;
    }

    public int getLoadFailRetryButtonTextColor() {
        return Color.WHITE;
    }

    public float getLoadFailRetryButtonTextSize() {
        return 14;
    }
}
