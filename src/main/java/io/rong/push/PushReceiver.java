/*
 * Receives push-related broadcasts and turns each action into a wakeful start of PushService or
 * CommandService, or into a command sent through the PushContext singleton. Every onReceive call
 * passes through an exception-catching advice before reaching the real body, so a failure is
 * logged rather than raised. The real body returns early when the intent, its action or
 * PushContext is missing. For connectivity broadcasts it keeps the last seen network type in the
 * static mStastus and reconnects or disconnects only when that type changes.
 */
package io.rong.push;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import io.rong.common.RLog;
import io.rong.common.WakefulRongReceiver;
import io.rong.imlib.model.AppVersion;

import lib.ExceptionCatchAspect;
import lib.ExceptionLogger;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Receiver for push client.
 * It processes the connect and disconnect Actions.
 *
 */
public class PushReceiver extends WakefulRongReceiver {

    private static final String TAG = "PushReceiver";

    /**
     * The three network kinds are compared with each other only, so their values matter only in
     * being distinct.
     */
    private static final int STATUS_ERROR = 0;
    private static final int STATUS_MOBILE = 1;
    private static final int STATUS_WIFI = 2;

    /**
     * Describes onReceive's execution for the aspect; it is built once in the static initializer
     * and reused on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    /**
     * Being static, the last network type outlives each receiver instance within the process;
     * because it starts as WIFI, the first Wi-Fi broadcast after start counts as unchanged.
     */
    private static int mStastus = STATUS_WIFI;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("PushReceiver.java", PushReceiver.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onReceive", "io.rong.push.PushReceiver",
                        "android.content.Context:android.content.Intent", "context:intent", "", "void"), 29);
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        // A fresh join point carrying this receiver and both arguments is created per call and
        // given to the advice together with the aspect's shared instance.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, context, intent);
        onReceive_aroundBody1$advice(this, context, intent, joinPoint, ExceptionCatchAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    // Runs the receiver body and logs any exception instead of letting it escape
    private static final void onReceive_aroundBody1$advice(PushReceiver receiver, Context context, Intent intent,
            JoinPoint joinPoint, ExceptionCatchAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        try {
            onReceive_aroundBody0(receiver, context, intent, proceedingJoinPoint);
        } catch (Exception e) {
            ExceptionLogger.log("AspectJRong", e);
        }
    }

    /**
     * The real receiver logic; the joinPoint parameter is not read here.
     */
    private static final void onReceive_aroundBody0(PushReceiver receiver, Context context, final Intent intent,
            JoinPoint joinPoint) {


        if(intent == null){
            return;
        }
        String action = intent.getAction();

        if(action == null)
            return;
        Log.i(TAG, "Action is:"+action);

        // Every branch below relies on the PushContext singleton, so without it the broadcast is
        // dropped.
        if(PushContext.getInstance() == null) {
            RLog.e(receiver, "onReceive", "PushContext is null!");
            return;
        }

        if ("io.rong.push.Connect".equals(action)) {

            // A connect happens only for the newest version with the network enabled; PushService
            // is then started if no running service version is known or the current push version
            // code is higher, for example current 5 over running 4, while 5 against 5 does
            // nothing.
            if (PushContext.getInstance() != null
                                && PushContext.getInstance().isNewestVersion() && PushContext.getInstance().validateNetworkEnable()) {
                AppVersion runningVersion = PushContext.getInstance().getRunningPushServiceVersion();
                if (runningVersion == null ||
                        PushContext.getInstance().getCurrentVersion().getPushVersionCode()
                        >runningVersion.getPushVersionCode()) {
                    Intent connectIntent = new Intent(context, PushService.class);
                    connectIntent.setAction(action);
                    startWakefulService(context, connectIntent);
                    RLog.i(receiver, "ACTION_CONNECT", "run connect");
                }
            } else {
                return;
            }

        } else if ("io.rong.push.StopHeartBeat".equals(action)) {

            // Both heartbeat actions are forwarded to PushService unchanged under their own action
            // name.
            Intent heartBeatIntent = new Intent(context, PushService.class);
            RLog.i(receiver, "ACTION_STOP_HEART", "Receive heartbeat action.");
            heartBeatIntent.setAction(action);
            startWakefulService(context, heartBeatIntent);

        } else if ("io.rong.push.HeartBeat".equals(action)) {

            Intent heartBeatIntent = new Intent(context, PushService.class);
            RLog.i(receiver, "ACTION_HEARTBEAT", "Receive heartbeat action.");
            heartBeatIntent.setAction(action);
            startWakefulService(context, heartBeatIntent);

        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            RLog.d(receiver, "CONNECTIVITY_ACTION", "Receive the network change message start ");
            if (PushContext.getInstance() == null) {
                RLog.d(receiver, "CONNECTIVITY_ACTION", "PushContext does not initialize!");
                return;
            }
            RLog.d(receiver, "CONNECTIVITY_ACTION", "Receive the network change message end");

            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo returns null when the device has no such network type, hence the null
            // guard before reading the state.
            NetworkInfo.State wifinetworkState = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)==null ? null : manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            NetworkInfo.State mobilenetworkState = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)==null ? null : manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            int currentStatus = STATUS_ERROR;
            // Wi-Fi is checked first, so when both are connected the type is recorded as WIFI.
            if (wifinetworkState != null && wifinetworkState == NetworkInfo.State.CONNECTED) {
            	currentStatus = STATUS_WIFI;
                RLog.i(receiver, "STATUS_WIFI", "mStatus is " + mStastus + ",the network has changed to be WIFI");
            } else if(mobilenetworkState != null && mobilenetworkState == NetworkInfo.State.CONNECTED) {
                RLog.i(receiver, "STATUS_MOBILE", "mStatus is " + mStastus + ",the network has changed to be MOBILE");
            	currentStatus = STATUS_MOBILE;
            } else {
                RLog.i(receiver, "STATUS_ERROR", "mStatus is " + mStastus + ",the network has changed to be ERROR");
            	currentStatus = STATUS_ERROR;
            }

            if(currentStatus != mStastus) { // 如果网络状态与上一次不一样时才进行重连
            	// Losing all networks cancels the heartbeat and sends a Disconnect, while any
            	// other change either syncs the version or sends a connect command; for example,
            	// WIFI to MOBILE reconnects, and MOBILE to MOBILE does nothing.
            	if(currentStatus == STATUS_ERROR) {
                    RLog.i(receiver, "STATUS_ERROR", "No network! Stop the heart beat!!");
                    PushContext.getInstance().cancelHeartbeat();
                    Intent disconnectIntent = new Intent(context, PushService.class);
                    disconnectIntent.setAction("io.rong.push.Disconnect");
                    startWakefulService(context, disconnectIntent);
                } else {
                    if (PushContext.getInstance().validateNeedSyncVersion())
                        PushContext.getInstance().sendSyncVersionCommand(context);
                    else
                        PushContext.getInstance().sendConnectCommand(context, null);
                }

                RLog.i(receiver, "The network type has been changed.", "Notify the service to re-connect");
            } else {
                RLog.i(receiver, "CONNECTIVITY_ACTION", "The network is same as before, do nothing!!");
            }
            
            // The new type is stored even when nothing changed, so the next broadcast compares
            // against the latest state.
            mStastus = currentStatus;

        } else if("io.rong.push.check_version".equals(action)) {
        	Intent syncVersionIntent = new Intent(context, CommandService.class); 
        	syncVersionIntent.setAction("io.rong.push.check_version");
        	startWakefulService(context, syncVersionIntent);
        	
        } else if (Intent.ACTION_USER_PRESENT.equals(action) || Intent.ACTION_POWER_CONNECTED.equals(action) || Intent.ACTION_POWER_DISCONNECTED.equals(action)) {

            RLog.i(receiver, "receiver.", "receive action:" + action);

            if (PushContext.getInstance().isNewestVersion()) {
                RLog.i(receiver, "USER_PRESENT.No push running.reconnect.", "reconnect");
                PushContext.getInstance().sendConnectCommand(context, null);
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            // The package-removed intent carries a package: URI, and dropping its first 8
            // characters leaves the bare package name.
            String pkgName = intent.getDataString().substring(8);
            RLog.i(receiver, "ACTION", "PACKAGE_REMOVED:" + pkgName);
            if (PushContext.getInstance().isRongApplication(pkgName)) {
                RLog.i(receiver, "ACTION_PACKAGE_REMOVED", "the package removed is rong app, syncVersion");
                // Removing a package that PushContext reports as a Rong app asks CommandService to
                // check versions again.
                Intent syncVersionIntent = new Intent(context, CommandService.class);
                syncVersionIntent.setAction("io.rong.push.check_version");
                startWakefulService(context, syncVersionIntent);
            }
    	}

    }
    
}
