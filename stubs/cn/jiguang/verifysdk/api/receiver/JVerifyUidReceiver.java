package cn.jiguang.verifysdk.api.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.api.RequestCallback;

/**
 * Stand-in for the JVerify SDK's uid receiver (not available): the uid broadcast's long extra
 * "uid" becomes JCore's uid and goes to the callback.
 */
public class JVerifyUidReceiver extends BroadcastReceiver {
    private RequestCallback<Long> callback;

    public JVerifyUidReceiver(RequestCallback<Long> callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long uid = intent.getLongExtra("uid", 0);
        JCoreInterface.setUid(uid);
        if (callback != null) callback.onResult(0, uid);
    }

    public void unRegisterUidCallback(Context context) {
        if (callback == null) return;
        callback = null;
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException ignored) {
        }
    }
}
