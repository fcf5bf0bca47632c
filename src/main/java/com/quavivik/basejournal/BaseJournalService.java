/*
 * Base for an Android started service that sends each incoming intent either to a lazily created
 * capture handler, when its action matches the subclass's action, or to a subclass hook. The
 * service stops itself once a shared task counter is no longer positive. onCreate makes the
 * TaskCounter first, then schedules a self-check every 10 seconds, then calls onCreated. The same
 * counter is given to onCreateJournalCaptureHandler, so the handler always sees the counter that
 * the lifecycle check reads. onDestroy cancels pending checks and releases the handler if one was
 * made, and binding returns null.
 */
package com.quavivik.basejournal;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.Serializable;

import common.JournalCaptureHandler;
import common.Logger2;
import common.TaskCounter;

/**
 * desc : 基础的日志服务，包含接收日志Intent的逻辑、日志Handler的生命周期等
 */
public abstract class BaseJournalService<DATA extends Serializable> extends Service {
    private static final String TAG = "quavivik:BaseJournalService";

    /**
     * Message code for the periodic lifecycle check; onDestroy removes it by this code.
     */
    private static final int WHAT_SERVICE_LIFE_END = 1;
    /**
     * 服务生命周期检查间隔
     */
    private static final long DELAY_SERVICE_LIFE_CYCLE_CHECK = 1000 * 10;
    /**
     * 服务结束Handler
     */
    private Handler mServiceLifeCycleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Logger2.debug(TAG, "taskCount:" + mTaskCounter.getCount());

            /**
             * 检查是否有任务正在执行，如果没有，则stop
             */
            if (mTaskCounter.getCount() <= 0) {
                stopSelf();
            } else {
                mServiceLifeCycleHandler.sendEmptyMessageDelayed(WHAT_SERVICE_LIFE_END, DELAY_SERVICE_LIFE_CYCLE_CHECK);
            }

        }
    };
    /**
     * 任务计数器
     */
    public volatile TaskCounter mTaskCounter;
    /**
     * Null until the first non-null intent arrives; it is built once with the counter created in
     * onCreate.
     */
    private JournalCaptureHandler mBaseJournalCaptureHandler;
    /**
     * Defaults to false, so onStartCommand returns START_NOT_STICKY unless
     * setIntentRedelivery(true) was called.
     */
    private boolean mRedelivery;

    /**
     * 设置intent传递
     */
    public void setIntentRedelivery(boolean redelivery) {
        mRedelivery = redelivery;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // The counter must exist before the check fires and before onCreated, so subclasses may
        // call getTaskCounter in onCreated.
        mTaskCounter = new TaskCounter();
        mServiceLifeCycleHandler.sendEmptyMessageDelayed(WHAT_SERVICE_LIFE_END, DELAY_SERVICE_LIFE_CYCLE_CHECK);
        onCreated();
    }

    protected TaskCounter getTaskCounter() {
        return mTaskCounter;
    }

    /**
     * @see #onStartCommand(Intent, int, int)
     */
    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        // A null intent does nothing at all, not even handler creation.
        if (intent != null) {
            String action = intent.getAction();
            // A null or empty action, or any other action, goes to onHandleOtherIntent.
            if (!TextUtils.isEmpty(action) && action.equals(onCreateJournalCaptureAction())) {
                getJournalCaptureHandler().handle(startId, intent, onCreateJournalCaptureDataExtraKey());
            } else {
                onHandleOtherIntent(intent, startId);
            }
            // Makes sure the handler exists after other intents too, so onDestroy has something to
            // release.
            tryToCreateCaptureHandler();
        }

    }

    private JournalCaptureHandler getJournalCaptureHandler() {
        tryToCreateCaptureHandler();
        return mBaseJournalCaptureHandler;
    }

    private void tryToCreateCaptureHandler() {
        if (mBaseJournalCaptureHandler == null) {
            mBaseJournalCaptureHandler = onCreateJournalCaptureHandler(mTaskCounter);
        }
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        onStart(intent, startId);
        /**
         * 设置了重新投递时返回START_REDELIVER_INTENT
         * {@link #setIntentRedelivery}
         */
        return mRedelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mServiceLifeCycleHandler.removeMessages(WHAT_SERVICE_LIFE_END);
        if (mBaseJournalCaptureHandler != null) {
            mBaseJournalCaptureHandler.release();
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 服务创建时的回调
     */
    public abstract void onCreated();

    /**
     * @return 业务方日志存在的action
     * @see #onStart(Intent, int)
     */
    public abstract String onCreateJournalCaptureAction();

    /**
     * 日志的key，从Intent中读取日志数据
     */
    public abstract String onCreateJournalCaptureDataExtraKey();

    /**
     * @see #onStart(Intent, int)
     * @see #onDestroy()
     */
    public abstract JournalCaptureHandler<DATA> onCreateJournalCaptureHandler(TaskCounter task);

    /**
     * 处理其他Action的Intent，提供开发方自定义实现
     */
    public abstract void onHandleOtherIntent(Intent intent, int startId);
}
