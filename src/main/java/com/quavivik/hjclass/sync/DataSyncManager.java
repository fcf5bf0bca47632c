package com.quavivik.hjclass.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavivik.hjclass.MainApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import o.HttpHelper;

/**
 * Study data for the server: a task posts its body to its URL off the main thread; what cannot be
 * sent waits in a per-user queue (SharedPreferences "data_sync") and goes out before the next task.
 */
public final class DataSyncManager {

    public enum NoticeMsgType {
        LESSON_STUDY_RECORD
    }

    private static final DataSyncManager INSTANCE = new DataSyncManager();

    private DataSyncManager() {
    }

    public static DataSyncManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return MainApplication.getContext().getSharedPreferences("data_sync", Context.MODE_PRIVATE);
    }

    /** Posts the body now (with the user's queued ones before it); what fails is queued. */
    public void addTask(final String userId, final String url, final String data, NoticeMsgType type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray pending = takeLocalTasks(userId);
                for (int i = 0; i < pending.length(); i++) {
                    JSONObject task = pending.optJSONObject(i);
                    send(userId, task.optString("url"), task.optString("data"));
                }
                send(userId, url, data);
            }
        }).start();
    }

    /** Posts the user's latest study step the same way as a task; what fails is queued. */
    public void sync(String userId, String url, String data) {
        submit(userId, url, data);
    }

    /** Posts a status change the same way as a task; what fails is queued. */
    public void submit(String userId, String url, String data) {
        addTask(userId, url, data, null);
    }

    private void send(String userId, String url, String data) {
        if (HttpHelper.post(url, data) == null) {
            addLocalTask(userId, url, data);
        }
    }

    /** Queues the body for the user, to be posted with the next task. */
    public synchronized void addLocalTask(String userId, String url, String data) {
        JSONArray queue = getLocalTasks(userId);
        try {
            queue.put(new JSONObject().put("url", url).put("data", data));
        } catch (JSONException e) {
            return;
        }
        prefs().edit().putString(userId, queue.toString()).commit();
    }

    public synchronized JSONArray getLocalTasks(String userId) {
        try {
            return new JSONArray(prefs().getString(userId, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private synchronized JSONArray takeLocalTasks(String userId) {
        JSONArray queue = getLocalTasks(userId);
        prefs().edit().remove(userId).commit();
        return queue;
    }

    /** Posts that the user viewed an article to its own record address (queued when it fails). */
    public void addViewRecord(String userId, String recordUrl, String data) {
        addTask(userId, recordUrl, data, null);
    }
}
