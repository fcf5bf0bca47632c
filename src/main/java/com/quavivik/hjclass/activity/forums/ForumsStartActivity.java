/*
 * Refuses empty input, disables the send button and posts a JSON body on a background thread. The
 * outcome goes back to the UI thread, which either sets the result code and finishes, or
 * re-enables the button and shows a failure toast. Only a reply whose status field is 0 counts as
 * posted.
 */
package com.quavivik.hjclass.activity.forums;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.utils.HJToast;

import org.json.JSONObject;

import common.ApiUrls;
import o.AccountManager2;
import o.HttpHelper;

/**
 * Starts a new topic in a class community (extra ForumsActivity.KEY_COMMUNITY_ID): a title and a
 * text sent to the server. A posted topic closes the page with result 102, which makes the
 * community page reload.
 */
public class ForumsStartActivity extends BaseActivity {

    public static final int RESULT_POSTED = 102;

    /** A new topic in a class's discussion (the class forum list's "new discussion"): the class's own community. */
    public static void startForumsStartActivityFromDiscusss(Activity activity, String classId) {
        // The class id is passed as the community id, so the topic goes to that class's own
        // community.
        activity.startActivity(new Intent(activity, ForumsStartActivity.class).putExtra(ForumsActivity.KEY_COMMUNITY_ID, classId));
    }

    private EditText titleView;
    private EditText contentView;
    private View sendView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forums_start);
        titleView = (EditText) findViewById(R.id.et_forum_start_title);
        contentView = (EditText) findViewById(R.id.et_forum_start_content);
        sendView = findViewById(R.id.btn_forum_start_send);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        final String title = titleView.getText().toString().trim();
        final String content = contentView.getText().toString().trim();
        // Both fields are trimmed first, so input made only of whitespace is refused as well, and
        // nothing is sent.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            HJToast.show(R.string.forums_start_empty);
            return;
        }
        // Disabled before the thread starts, so a second tap can't post the same topic twice; it
        // is enabled again only on failure.
        sendView.setEnabled(false);
        // Read on the UI thread. A missing extra gives null, and org.json's put with a null value
        // leaves that key out of the body.
        final String communityId = getIntent().getStringExtra(ForumsActivity.KEY_COMMUNITY_ID);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean posted = false;
                try {
                    JSONObject body = new JSONObject().put("communityId", communityId)
                            .put("userId", AccountManager2.getUserId()).put("title", title).put("content", content);
                    String answer = HttpHelper.post(ApiUrls.API_URL + "community/topic/add", body);
                    // A null answer, or any status other than 0, is a failure; a missing status
                    // defaults to -1. A JSON or network error goes to the catch and also leaves
                    // posted false.
                    posted = answer != null && new JSONObject(answer).optInt("status", -1) == 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the UI-thread Runnable can capture it.
                final boolean ok = posted;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            setResult(RESULT_POSTED);
                            finish();
                        } else {
                            sendView.setEnabled(true);
                            HJToast.show(R.string.forums_start_fail);
                        }
                    }
                });
            }
        }).start();
    }
}
