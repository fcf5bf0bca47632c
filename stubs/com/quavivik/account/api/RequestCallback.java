/* Stand-in for the account SDK's passport API (the sign-in service can't be had): the answer of one passport request. */
package com.quavivik.account.api;

public interface RequestCallback<T> {
    void onRequestSuccess(T model, int resCode);

    boolean onRequestFail(T model, int resCode);
}
