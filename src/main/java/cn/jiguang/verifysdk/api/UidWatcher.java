/*
 * Registers a receiver for the uid broadcast, limited to this app's package, starts JCore, and
 * reports an init result to the caller's callback. If JCore starts and the uid is already nonzero,
 * success (8000) is reported at once. If the uid is still 0, a ten-second timeout is armed, and
 * onResult, called through the receiver, cancels it and reports 8000 or 8004. watch must run
 * before onResult, because onResult uses the context and handler that watch stores.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.api.receiver.JVerifyUidReceiver;
import cn.jiguang.verifysdk.log.Logger;

/**
 * 等待 jcore 的 uid 就绪后再回调初始化结果，超时则回调超时。
 */
public class UidWatcher implements RequestCallback<Long> {
    private static final String TAG = "UidWatcher";
    /**
     * The delay in milliseconds: 10 * 1000 = 10000, so the timeout fires ten seconds after watch
     * arms it.
     */
    private static final int TIMEOUT = 10 * 1000;
    private static final int MSG_TIMEOUT = 0;
    private Context context;
    private RequestCallback<String> callbackToUser;

    JVerifyUidReceiver receiver;
    private TimeoutHandler handler;

    @Override
    public void onResult(final int status, Long data) {
        Logger.i(TAG, "[onReceive] broadcast received ");

        // Cancels the pending timeout, so the handler does not also report 8005 after this result.
        handler.removeMessages(MSG_TIMEOUT);

        // A null or zero uid counts as failure; for example, data 0 gives 8004 "init failed".
        if (null != data && 0 != data) {
            if (null != callbackToUser) callbackToUser.onResult(8000, "init success");
        } else if ((null == data || 0 == data) && null != callbackToUser) {
            callbackToUser.onResult(8004, "init failed");
        }

        Logger.i(TAG, "[onReceive] uid = " + JCoreInterface.getUid());

        if (null != receiver) receiver.unRegisterUidCallback(context);
    }

    void watch(final Context context, RequestCallback<String> callback) {
        if (null == callback) return;
        if (null == context) {
            Logger.e(TAG, "init failed. context is null");
            callback.onResult(8004, "init fail");
            return;
        }

        this.context = context;
        this.callbackToUser = callback;

        receiver = new JVerifyUidReceiver(this);
        IntentFilter filter = new IntentFilter("cn.jiguang.verify.intent.UID");
        // With the package name as a category, only broadcasts carrying this app's package
        // category match the filter.
        filter.addCategory(context.getPackageName());
        context.registerReceiver(receiver, filter);

        boolean initialized = JCoreInterface.init(context, true);

        if (initialized && 0 != JCoreInterface.getUid()) {
            callback.onResult(8000, "init success");
            receiver.unRegisterUidCallback(context);
        } else if (initialized && 0 == JCoreInterface.getUid()) {
            Logger.i(TAG, "[watch] uid is 0. begin to watch.");

            // report a timeout if no uid arrives in time
            handler = new TimeoutHandler(Looper.getMainLooper(), new UidCallback(this, callback, context));
            // The message is posted to the main looper, so the timeout check runs on the main
            // thread.
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT);
        } else {
            callback.onResult(8004, "init fail");
            receiver.unRegisterUidCallback(context);
        }
    }

    static class TimeoutHandler extends Handler{
        private RequestCallback<String> callback;

        private TimeoutHandler(Looper looper, RequestCallback<String> callback) {
            super(looper);
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // If the uid became nonzero before the message fired, success is reported instead of a
            // timeout.
            if (0 != JCoreInterface.getUid()) {
                callback.onResult(8000, "init success");
            } else if (msg.what == MSG_TIMEOUT) {
                callback.onResult(8005, "init timeout");
            }
        }
    }
}
