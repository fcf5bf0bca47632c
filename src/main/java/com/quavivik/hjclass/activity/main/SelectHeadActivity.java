/*
 * Lets the user pick a new avatar picture and uploads it off the main thread. The album button
 * starts a content picker, and onActivityResult hands the returned Uri to UploadTask. UploadTask's
 * doInBackground reads the whole stream into memory, posts it and parses the reply. Its
 * onPostExecute then reports the outcome on the UI thread. The only shared state is the static
 * callback; when it is null the upload still runs, but only the toast and the preference change
 * follow.
 */
package com.quavivik.hjclass.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import common.ApiUrls;
import common.ToastUtils;
import o.HeadUpdateCallback;
import o.HttpHelper;

/**
 * The avatar picker of the my-class header: a picture chosen from the gallery is posted (base64
 * form field "image") to API_URL user/avatar; the answer's data.url goes to the header's callback.
 */
public class SelectHeadActivity extends BaseSherlockFragmentActivity {

    private static final int PICK_IMAGE = 1;
    /**
     * Static, so it is shared by every instance of this screen and stays set after the screen
     * finishes; the last value passed to setUpdateHeadCallback wins.
     */
    private static HeadUpdateCallback updateHeadCallback;

    public static void setUpdateHeadCallback(HeadUpdateCallback callback) {
        updateHeadCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_head);
        findViewById(R.id.select_head_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT with an image MIME type lets any app that serves images
                // answer; the chosen item comes back as a Uri in data.getData().
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
            }
        });
        findViewById(R.id.select_head_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result without a Uri does nothing, and the
        // screen stays open.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            new UploadTask().execute(data.getData());
        }
    }

    private class UploadTask extends AsyncTask<Uri, Void, String> {
        @Override
        protected String doInBackground(Uri... uris) {
            try {
                // Any exception from opening, reading, posting or parsing lands in the catch below
                // and yields null.
                InputStream in = getContentResolver().openInputStream(uris[0]);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        bytes.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                // NO_WRAP gives one line without breaks, and Uri.encode escapes the '+', '/' and
                // '=' characters of base64 so the value survives form decoding; every three
                // picture bytes become four base64 characters before escaping.
                String body = "image=" + Uri.encode(Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
                String answer = HttpHelper.call("POST", ApiUrls.API_URL + "user/avatar", body,
                        "application/x-www-form-urlencoded; charset=utf-8");
                JSONObject root = new JSONObject(answer);
                // Only status 0 counts as success, and a missing status reads as -1; with status 0
                // but no data or url, getJSONObject or getString throws and the catch returns
                // null.
                return root.optInt("status", -1) == 0 ? root.getJSONObject("data").getString("url") : null;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String url) {
            if (url == null) {
                ToastUtils.show(SelectHeadActivity.this, R.string.select_head_failed);
                if (updateHeadCallback != null) {
                    updateHeadCallback.updateHeadFail(getString(R.string.select_head_failed));
                }
                return;
            }
            // The header adds this to the avatar's address, so the new picture is not taken from the cache.
            PreferenceManager.getDefaultSharedPreferences(SelectHeadActivity.this).edit()
                    .putLong("avatarExtra", System.currentTimeMillis()).apply();
            if (updateHeadCallback != null) {
                updateHeadCallback.updateHeadSuccess(url);
            }
            // Finishing only on success keeps the screen open after a failure, so the user can
            // pick again.
            finish();
        }
    }
}
