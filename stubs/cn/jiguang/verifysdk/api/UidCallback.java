package cn.jiguang.verifysdk.api;

import android.content.Context;

/** Stand-in for the JVerify SDK's timeout callback (not available): passes the result on and stops watching. */
class UidCallback implements RequestCallback<String> {
    private final UidWatcher watcher;
    private final RequestCallback<String> callback;
    private final Context context;

    UidCallback(UidWatcher watcher, RequestCallback<String> callback, Context context) {
        this.watcher = watcher;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onResult(int code, String data) {
        if (watcher.receiver != null) watcher.receiver.unRegisterUidCallback(context);
        callback.onResult(code, data);
    }
}
