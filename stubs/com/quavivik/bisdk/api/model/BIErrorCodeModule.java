/* Stand-in for the BI SDK's error code of a module (analytics SDK, which can't be had). */
package com.quavivik.bisdk.api.model;

public class BIErrorCodeModule {
    private final String mErrorModule;
    private final String mErrorCode;
    private final String mErrorInfo;

    public BIErrorCodeModule(String errorModule, String errorCode, String errorInfo) {
        mErrorModule = errorModule;
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
    }

    public String getErrorModule() {
        return mErrorModule;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }
}
