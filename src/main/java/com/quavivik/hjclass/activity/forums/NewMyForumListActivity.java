/*
 * Shows the user's own forum list as a web page in an embedded web view fragment, at an address
 * the caller passes in, and opens a forum's detail screen when the page asks for it. onCreate
 * reads the address from the intent and places the fragment. The isOnCreate flag skips the refresh
 * on the first onResume, so refreshWebView runs only when the user comes back to this screen.
 */
package com.quavivik.hjclass.activity.forums;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.quavivik.browser.WebBrowserJSEvent;
import com.quavivik.browser.fragment.X5JSWebViewFragment;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseActivity;

import java.util.Map;

import common.ActivityTransition;
import common.AppLogger;
import common.JsonParser;

public class NewMyForumListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "NewMyForumListActivity";

    public static final String KEY_MY_FORUM_LIST_URL = "KEY_MY_FORUM_LIST_URL";

    /**
     * True only between onCreate and the first onResume that follows it.
     */
    private boolean isOnCreate;
    private String myForumListUrl;
    private X5JSWebViewFragment jsWebViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_my_forum_list);

        getInitData();

        initView();

        isOnCreate = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isOnCreate) {
            isOnCreate = false;
            return;
        }
        if (jsWebViewFragment != null) {
            jsWebViewFragment.refreshWebView();
        }
    }

    private void getInitData() {
        // Null when the extra is absent, in which case the fragment is created with a null
        // address.
        myForumListUrl = getIntent().getStringExtra(KEY_MY_FORUM_LIST_URL);
    }

    /**
     * Takes an Activity rather than any Context, so no new-task flag is added, and
     * ActivityTransition.applyTransition is given the caller just after startActivity.
     */
    public static void start(Activity activity, String forumListUrl) {
        Intent intent = new Intent(activity, NewMyForumListActivity.class);
        intent.putExtra(KEY_MY_FORUM_LIST_URL, forumListUrl);
        activity.startActivity(intent);
        ActivityTransition.applyTransition(activity);
    }

    private void initView() {
        findViewById(R.id.header_left_back_ib).setOnClickListener(this);
        jsWebViewFragment = X5JSWebViewFragment.newInstanse(myForumListUrl,new MyForumListJsEvent());
        // commitAllowingStateLoss avoids an exception if state was already saved, at the risk of
        // losing the fragment change on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_new_my_forum_list_web_container, jsWebViewFragment).commitAllowingStateLoss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_back_ib:
                finish();
                break;
            default:
                break;
        }
    }

    protected class MyForumListJsEvent extends WebBrowserJSEvent {
        @JavascriptInterface
        public void hjclass_open_forum_detail(String msg, String jsonName) {
            try {
                //点击讨论区列表项时打开讨论区详情页
                AppLogger.info(TAG, "hjclass_open_forum_detail json : " + msg);

                Map<String, Object> data = JsonParser.parse(msg);
                // A "url" value that is not a string throws on the cast and is only logged.
                String forumDetailUrl = (String) data.get("url");
                // A missing or empty "url" opens nothing.
                if (!TextUtils.isEmpty(forumDetailUrl)) {
                    NewForumDetailActivity.start(NewMyForumListActivity.this, forumDetailUrl);
                }
            } catch (Exception e) {
                AppLogger.error(TAG, "exception : " + e.toString());
            }
        }
    }
}
