/*
 * The static entry points turn caller requests into Intents for this service. Each one builds an
 * Intent with an action and an extra, then passes it to startServiceSafely, which starts the
 * service directly or through the compat path. The two hook methods hand the base class the
 * capture action and extra key. Capture data then flows through a handler chain that
 * onCreateJournalCaptureHandler builds: capture handler, then store space, then send handler.
 * Other actions reach onHandleOtherIntent, which updates the user ID, login type or session. Bound
 * clients get a Messenger, and any Intent they send goes to onStart.
 */
package com.quavivik.journalbi.journal;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.basejournal.BaseJournalService;
import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.journalbi.journal.helper.BICountHelper;
import com.quavivik.journalbi.journal.policy.BIStorePolicy;
import com.quavivik.journalbi.journal.policy.BIUploadPolicy;

import common.Logger2;
import common.JournalCaptureHandler;
import common.TaskCounter;
import o.BIServiceCompat;
import o.BICaptureHandler;
import o.BISessionManager;
import o.BIStoreSpace;
import o.BISendHandler;
import o.BIHelper;
import o.BIUserInfo;
import o.BIInitializer;
import o.BILogRecorder;
import o.ProcessUtils;

public class BIJournalService extends BaseJournalService<BIJournalData> {

    private static final String TAG = "BIJournalService";

    /**
     * The binder of this Messenger is returned from onBind, so bound clients can send Messages
     * whose obj is an Intent, and IntentHandler replays them.
     */
    private Messenger mMessenger = new Messenger(new IntentHandler());

    /**
     * 捕获数据Action
     */
    public static final String ACTION_CAPTURE_DATA = "com.quavivik.bi.journal.capture_data";

    /**
     * 初始化Action
     */
    public static final String ACTION_INIT = "action_init";

    /**
     * 绑定用户信息
     */
    public static final String ACTION_BIND_USER_ID = "action_bind_user_id";
    public static final String ACTION_BIND_LOGIN_TYPE = "action_bind_login_type";
    public static final String ACTION_SESSION = "action_session";

    /**
     * 捕获Extra Key
     */
    public static final String BI_JOURNAL_CAPTURE_EXTRA_KEY = "extra_bi_journal_event_info";

    public static final String EXTRA_KEY_USER_ID = "extra_key_user_id";
    public static final String EXTRA_KEY_LOGIN_TYPE = "extra_key_login_type";
    public static final String EXTRA_KEY_SESSION_ID = "extra_key_session_id";

    /**
     * 初始化 BI 统计SDK
     *
     * @param context Context实例
     */
    public static void init(Context context) {

        // With a null context nothing is initialized and no service is started.
        if (context == null) {
            return;
        }

        Logger2.info(TAG, "bi sdk init, context: " + context.getPackageName());

        // All later work uses the application context, not the caller's.
        Context appContext = context.getApplicationContext();

        // 初始化
        BIInitializer.getInstance().init(appContext);
        // The main process sets up the helpers and the service process sets up the compat layer;
        // any other process gets only the initializer. Every branch, including that one, still
        // starts the service with ACTION_INIT.
        if (ProcessUtils.isMainProcess(appContext)) { // 在主进程中
            // 初始化Helper
            BIHelper.init();
            BICountHelper.init(appContext.getApplicationContext());
        } else if (ProcessUtils.isServiceProcess(appContext)) { // 在独立进程中
            // 记录 Log
            BILogRecorder.record("init service compat. process=" + ProcessUtils.getProcessName(appContext));
            BIServiceCompat.getInstance().init();
        }
        // 启动服务
        startServiceSafely(appContext, new Intent(appContext, BIJournalService.class).setAction(ACTION_INIT));
    }

    public static void updateSession(Context context, String sessionId) {

        // A null or empty session ID sends nothing and records nothing.
        if (context == null || TextUtils.isEmpty(sessionId)) {
            return;
        }

        startServiceSafely(context, new Intent(context, BIJournalService.class).setAction(ACTION_SESSION).putExtra(EXTRA_KEY_SESSION_ID, sessionId));
        // This is recorded after the start attempt, so it is logged even when the start went
        // through the compat fallback.
        BILogRecorder.record("updateSession:" + sessionId);
    }

    /**
     * 捕获BI事件
     *
     * @param context 上下文Context实例
     * @param data    BILog对象
     */
    public static void captureJournalData(Context context, BIJournalData data) {

        // A null context or null data drops the event without logging it.
        if (context == null || data == null) {
            return;
        }

        // 捕获 Capture 捕获数据
        Intent captureIntent = new Intent(context, BIJournalService.class)
                .setAction(ACTION_CAPTURE_DATA)
                .putExtra(BI_JOURNAL_CAPTURE_EXTRA_KEY, data);
        Log.e("TRACET", "Extra => " + data.getExtraData());
        // The event travels inside the Intent extra, so BIJournalData must be a type that Intent
        // extras accept.
        startServiceSafely(context, captureIntent);
        // 记录 Log
        BILogRecorder.record("capture:" + data.getEventID());

    }

    /**
     * Takes the compat path when compat mode is set and otherwise calls Context.startService. If
     * either attempt throws, compat mode is switched on for all later calls and the same intent is
     * retried once through compat. An exception from that retry is not caught here and reaches the
     * caller. When compat mode is already on and the first start fails, the compat start runs
     * twice.
     */
    private static void startServiceSafely(Context context, Intent intent) {

        if (context == null) {
            return;
        }

        try {
            // 如果配置了兼容模式，通过兼容方式启动
            if (BIServiceCompat.getInstance().isCompatMode()) {
                Logger2.debug("startServiceSafely compat...........");
                BIServiceCompat.getInstance().startService(intent);
            } else {
                Logger2.debug("startServiceSafely start...........");
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.debug("startServiceSafely error...........");
            // 将兼容模式配置为true
            BIServiceCompat.getInstance().setCompatMode(true);
            // 再通过兼容模式启动Service
            BIServiceCompat.getInstance().startService(intent);
        }
    }

    /**
     * 静态方法，bind userID
     *
     * @param context Context 实例
     * @param userID  String类型
     */
    public static void bindUserID(Context context, String userID) {

        // A null user ID is ignored, but an empty string is passed through, unlike updateSession,
        // which rejects empty IDs.
        if (context == null || userID == null) {
            return;
        }

        // 启动Service，在Service中改变userID
        startServiceSafely(context, new Intent(context, BIJournalService.class).setAction(ACTION_BIND_USER_ID).putExtra(EXTRA_KEY_USER_ID, userID));
    }

    public static void bindLoginType(Context context, String loginType) {

        // As with bindUserID, only null is rejected, so an empty login type reaches BIUserInfo.
        if (context == null || loginType == null) {
            return;
        }

        startServiceSafely(context, new Intent(context, BIJournalService.class).setAction(ACTION_BIND_LOGIN_TYPE).putExtra(EXTRA_KEY_LOGIN_TYPE, loginType));
    }

    @Override
    public void onCreated() {
        Logger2.info(TAG, "onCreated. obj=" + this);
    }

    @Override
    public JournalCaptureHandler<BIJournalData> onCreateJournalCaptureHandler(TaskCounter counter) {

        // 上传策略
        BISendHandler sendHandler = new BISendHandler(getApplicationContext(), counter, BIUploadPolicy.PER_30_SECONDS, null);

        // 设置存储策略
        BIStoreSpace storeSpace = new BIStoreSpace(getApplicationContext(), counter, BIStorePolicy.DEFAULT, sendHandler);

        // The capture handler wraps the store space, so captured data goes to storage and then to
        // the send handler.
        return new BICaptureHandler(counter, storeSpace);

    }

    @Override
    public String onCreateJournalCaptureAction() {
        // Must stay equal to the action that captureJournalData sets on its intents.
        return ACTION_CAPTURE_DATA;
    }

    @Override
    public String onCreateJournalCaptureDataExtraKey() {
        // Must stay equal to the extra key that captureJournalData uses for the event.
        return BI_JOURNAL_CAPTURE_EXTRA_KEY;
    }

    @Override
    public void onHandleOtherIntent(Intent intent, int startId) {
        String action = intent.getAction();
        Logger2.info(TAG, "onHandleOtherIntent, action: " + action);
        // ACTION_INIT does nothing here beyond the service having been started, and any action not
        // listed here is ignored after the log line.
        if (ACTION_BIND_USER_ID.equals(action)) {
            // 捕获其他相关信息
            String userID = intent.getStringExtra(EXTRA_KEY_USER_ID);
            // 修改UserID
            BIUserInfo.setUserID(userID);
        } else if (ACTION_BIND_LOGIN_TYPE.equals(action)) {
            // 捕获其他相关信息
            String loginType = intent.getStringExtra(EXTRA_KEY_LOGIN_TYPE);
            // 修改登录类型
            BIUserInfo.setLoginType(loginType);
        } else if (ACTION_INIT.equals(action)) {
            // 无需处理
        } else if (ACTION_SESSION.equals(action)) {
            // Intents from the static path always carry a non-empty ID, but intents sent through
            // the Messenger are not checked and may not.
            String sessionID = intent.getStringExtra(EXTRA_KEY_SESSION_ID);
            // 更新Session
            BISessionManager.getInstance().updateSession(sessionID);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.debug(TAG, "service destroy.");
    }

    /**
     * An inner class, so it holds the service instance. It is created while the service is
     * constructed and so uses that thread's Looper.
     */
    public class IntentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Object intentObj = msg.obj;
            // Messages whose obj is not an Intent are ignored.
            if (intentObj instanceof Intent) {
                // Passes -1 as the start ID because a bound message has no start ID from the
                // system.
                onStart((Intent) intentObj, -1);
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger2.info(TAG, "onBind. obj=" + this);
        // Each bind returns the same Messenger binder.
        return mMessenger.getBinder();
    }

}
