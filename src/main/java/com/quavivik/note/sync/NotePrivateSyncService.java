/*
 * Syncs one user's notes for a class id with the server. It collects local rows with note_status
 * "0", posts them, replaces the local rows with the notes the server returns, and broadcasts
 * completion. A sync starts from the local broadcast "intent_sync_data", which runs on a new
 * thread, or from a bound client calling syncAll. Only one class id syncs at a time:
 * current_class_id marks the running sync, and other ids wait without duplicates in waitingQueue
 * until the finishing thread drains them through runATaskInQueue. A logout broadcast clears the
 * queue, and the lock object guards the shared queue and the id checks.
 */
package com.quavivik.note.sync;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.quavivik.note.db.NoteProvider;
import com.quavivik.note.mgn.NoteManager;
import com.quavivik.note.model.NoteBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import common.ApiEndpoints;
import common.AppLogger;
import common.NetworkUtils;
import common.NoteHttpHelper;
import common.NoteRequestBuilder;
import common.NoteSyncTimeStore;
import common.NoteUris;

import org.json.JSONArray;
import org.json.JSONException;

public class NotePrivateSyncService extends Service {
    private static final String ACTION_LOGIN_OUT = "com.quavivik.action.action_login_out";

    /**
     * FIFO of class ids waiting to sync, always read and changed under the lock object.
     */
    private ArrayList<String> waitingQueue = new ArrayList<String>();

    private LocalBinder binder = new LocalBinder();

    /**
     * An empty value means no sync is running.
     */
    private String current_class_id = "";

    private Object obj = new Object();

    private static final String TAG = NotePrivateSyncService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        // filter_local and filter are declared further down, but field initializers run at
        // construction, so both already exist before onCreate uses them.
        synchronized (obj) {
            current_class_id = "";
            waitingQueue.clear();
            filter_local.addAction("intent_sync_data");
            filter.addAction(ACTION_LOGIN_OUT);
            LocalBroadcastManager.getInstance(this).registerReceiver(br_local, filter_local);
            registerReceiver(br, filter);
        }
    }

    private BroadcastReceiver br_local = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("intent_sync_data")) {
                final String classId = intent.getStringExtra("key_class_id");
                // Each broadcast starts its own thread because syncAll does network and database
                // work. Threads that run at the same time are kept in order by the
                // current_class_id check.
                new Thread() {

                    @Override
                    public void run() {
                        // Without a network, the request is dropped rather than queued.
                        if (!NetworkUtils.isNetworkAvailable(NotePrivateSyncService.this)) {
                            return;
                        }
                        syncAll(classId);
                    }

                }.start();
            }
        }

    };
    private IntentFilter filter_local = new IntentFilter();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        synchronized (obj) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(br_local);
            unregisterReceiver(br);
            current_class_id = "";
            waitingQueue.clear();
        }
        super.onDestroy();
    }

    public class LocalBinder extends Binder {
        /**
         * Bound clients call syncAll directly through this object, and the call then runs and
         * blocks on the caller's thread.
         */
        public NotePrivateSyncService getService() {
            return NotePrivateSyncService.this;
        }
    }

    public void syncAll(String class_id) {// 同步的类别id
        if (TextUtils.isEmpty(class_id)) {
            return;
        }

        // Example: while "A" is syncing, "B" arrives and is queued, and a second "B" is ignored.
        // Another "A" is also queued, because isAlreadyExist checks only the queue and not the
        // running id.
        synchronized (obj) {
            if (!TextUtils.isEmpty(current_class_id)) { // 有正在执行的同步操作
                if (isAlreadyExist(class_id)) {
                    AppLogger.log("TAG", "It has the same tasks : " + class_id);
                    return;
                }
                waitingQueue.add(class_id);
                AppLogger.log("TAG", "Add new task: " + class_id);
                return;
            } else {
                current_class_id = class_id;
            }
        }

        NoteProvider noteProvider = new NoteProvider();
        String selection = "note_status in (?) and class_id = ? and note_owner_id = ? ";
        String[] selectionArgs = new String[] {
                "0", class_id, NoteManager.getInstance().getUserId()
        };
        Cursor myCursor = noteProvider.query(NoteUris.NOTE_URI, null, selection, selectionArgs, null);

        // If building the JSON fails, list stays "" and the request is still sent.
        String list = "";
        try {
            JSONArray jsonArray = NoteBean.getMyNotesJSON(myCursor, true);
            myCursor.close();
            list = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Hashtable<String, String> params = NoteRequestBuilder.createSyncBody(this, list, "", class_id);

        String body = NoteHttpHelper.buildRequestBody(params);
        AppLogger.log("TAG", body);

        String response = NoteHttpHelper.post(ApiEndpoints.SYNC_URL, body, getApplicationContext());
        if (!TextUtils.isEmpty(response)) {
            AppLogger.log("TAG", response);
        }

        // Even when the server reports a failed status, the completion broadcast is sent so
        // listeners do not wait. The slot is then freed and the next queued id runs.
        if (!NoteBean.getStatus(response)) {
            Intent mIntent = new Intent("intent_private_note_sync_completed");
            mIntent.putExtra("key_class_id", class_id);
            LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
            current_class_id = "";
            runATaskInQueue();
            return;
        }
        ArrayList<NoteBean> listNote = NoteBean.parse(response);
        // Keyed by local id, so when the response holds duplicates, only the last entry for an id
        // is inserted.
        HashMap<String, ContentValues> map = new HashMap<String, ContentValues>();
        for (int i = 0; i < listNote.size(); i++) {
            String id = listNote.get(i).getNote_local_id();
            // Every returned entry has its local row deleted below, whatever its action. Entries
            // with action "2" are only deleted, and the rest are re-inserted from map after the
            // loop.
            if (!"2".equals(listNote.get(i).getAction())) { // 服务器返回的数据里面，将action为2的note删除掉
                // 传过来的可能有重复的
                ContentValues value = NoteBean.toContentValues(listNote
                        .get(i));
                map.put(id, value);
            }
           //可能该条笔记已经即时同步了，那么先把已添加的删除掉，
            noteProvider.delete(NoteUris.NOTE_URI,
                    "note_local_id = ? and class_id = ? and note_owner_id = ? ", new String[] {
                            id, class_id, NoteManager.getInstance().getUserId()
                    });
            //如果是添加概念的，除了添加自己，还要将自己的父笔记置为已删除
            String pid = listNote.get(i).getNote_parent_id();
            // A parent id of "0" or "" means the note has no parent, so no parent row is updated.
            if (!pid.equals("0") && !pid.equals("")) {
                ContentValues valueT = new ContentValues();
                valueT.put("action", "99");
                valueT.put("note_status", "-1");
                noteProvider.update(NoteUris.NOTE_URI, valueT, "note_id = ? and class_id = ? and note_owner_id = ? ",
                        new String[] {
                                pid, class_id, NoteManager.getInstance().getUserId()
                        });
            }
        }
        Set<String> keys = map.keySet();
        List<ContentValues> valueList = new ArrayList<ContentValues>();
        for (String key : keys) {
            valueList.add(map.get(key));
        }
        ContentValues[] values = valueList.toArray(new ContentValues[valueList
                .size()]);
        // bulkInsert is skipped when every entry was filtered out or the response held no notes.
        if (values.length > 0) {
            this.getContentResolver().bulkInsert(NoteUris.NOTE_URI, values);
        }
        // current_class_id still equals class_id here, because other threads only claim the slot
        // while it is empty, and this thread clears it two lines below.
        NoteSyncTimeStore.saveServerTime(this, NoteBean.getServerTime(response), current_class_id);
        Intent mIntent = new Intent("intent_private_note_sync_completed");
        mIntent.putExtra("key_class_id", class_id);
        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
        // The slot is cleared before draining, so the nested syncAll call can claim it for the
        // next queued id.
        current_class_id = "";
        runATaskInQueue();
    }

    private IntentFilter filter = new IntentFilter();

    private BroadcastReceiver br = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears only the pending ids. A sync that is already running still finishes.
            if (intent.getAction().equals(ACTION_LOGIN_OUT)) {
                synchronized (obj) {
                    waitingQueue.clear();
                }
            }
        }
    };

    private boolean isAlreadyExist(String class_id) {
        synchronized (obj) {
            for (String s : waitingQueue) {
                if (s.equals(class_id))
                    return true;
            }
        }
        return false;
    }

    /**
     * Takes the oldest queued id under the lock and syncs it on this same thread after releasing it. Nested
     * calls keep draining the queue before the outer call returns.
     */
    private void runATaskInQueue() {
        String class_id = null;
        synchronized (obj) {
            if (waitingQueue.size() > 0) {
                class_id = waitingQueue.get(0);
                waitingQueue.remove(0);
            }
        }
        if (class_id != null) {
            AppLogger.log("TAG", "Begin to run a new task about sync notes : " + class_id);
            syncAll(class_id);
        }
    }
}
