/*
 * Shows the device names returned by the account's device-list endpoint and unbinds a device when
 * its row is tapped. LoadTask fetches and parses the list off the main thread, then fills
 * deviceIds and the adapter in parallel. UnbindTask captures the tapped row's id, posts it, and on
 * success removes that entry from both lists. Both tasks report failure with a toast.
 */
package com.quavivik.hjclass.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import common.ApiUrls;
import common.ToastUtils;
import o.HttpHelper;

/**
 * The devices bound to the account (GET API_URL user/devices), opened when the account has too many:
 * tapping one unbinds it (POST API_URL user/devices/unbind, device_id) and takes it off the list.
 */
public class UnbindAccountsActivity extends BaseSherlockFragmentActivity {

    /**
     * Device ids in row order: index n here is the id for the adapter's row n.
     */
    private final List<String> deviceIds = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind_accounts);
        ListView list = (ListView) findViewById(R.id.unbind_device_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap starts its own task, and the constructor turns position into an id at
                // once.
                new UnbindTask(position).execute();
            }
        });
        new LoadTask().execute();
    }

    private class LoadTask extends AsyncTask<Void, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(Void... params) {
            try {
                JSONObject root = new JSONObject(HttpHelper.get(ApiUrls.API_URL + "user/devices"));
                // A status other than 0, or a missing one (read as -1), counts as failure, the
                // same as a network or parse exception.
                return root.optInt("status", -1) == 0 ? root.getJSONArray("data") : null;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONArray devices) {
            if (devices == null) {
                ToastUtils.show(UnbindAccountsActivity.this, R.string.networkIsUnavailable);
                return;
            }
            // Rows are appended to whatever the lists already hold, keeping ids and names at
            // matching indices.
            for (int i = 0; i < devices.length(); i++) {
                JSONObject d = devices.optJSONObject(i);
                deviceIds.add(d.optString("device_id"));
                adapter.add(d.optString("device_name"));
            }
        }
    }

    private class UnbindTask extends AsyncTask<Void, Void, Boolean> {
        private final String deviceId;

        UnbindTask(int position) {
            // Read on the main thread at tap time, so the id stays right even if rows shift before
            // the request finishes.
            this.deviceId = deviceIds.get(position);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                String answer = HttpHelper.call("POST", ApiUrls.API_URL + "user/devices/unbind",
                        "device_id=" + deviceId, "application/x-www-form-urlencoded; charset=utf-8");
                // Success means the reply's status is 0; any exception gives false.
                return new JSONObject(answer).optInt("status", -1) == 0;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            if (!done) {
                ToastUtils.show(UnbindAccountsActivity.this, R.string.unbind_device_failed);
                return;
            }
            // Looked up again by id rather than by the tapped position, because another unbind may
            // have removed an earlier row in the meantime; -1 means the entry is already gone.
            int index = deviceIds.indexOf(deviceId);
            if (index >= 0) {
                deviceIds.remove(index);
                // The name is taken from the same index, so the two lists stay aligned after the
                // removal.
                adapter.remove(adapter.getItem(index));
            }
            ToastUtils.show(UnbindAccountsActivity.this, R.string.unbind_device_done);
        }
    }
}
