package com.quavivik.browser.view.loading;

/** What a page's loading overlay shows. */
public enum LoadingStatus {
    STATUS_GONE, STATUS_LOADING, STATUS_ERROR, STATUS_FULL_ERROR
}
