/*
 * Shows one class's forum list as a web page inside an embedded web view fragment, and turns calls
 * from that page's JavaScript into native screens. In onCreate, getInitData reads the class id
 * from the launching intent and builds the page address, and initView then places the fragment in
 * the layout container. The isOnCreate flag makes the first onResume after creation do nothing, so
 * only later returns to the screen call refreshWebView. The handlers in ForumListJsEvent parse the
 * page's JSON message and open the posting, my-forum or forum detail screen.
 */
package com.quavivik.hjclass.activity.forums;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.quavivik.browser.WebBrowserJSEvent;
import com.quavivik.browser.fragment.X5JSWebViewFragment;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseActivity;

import java.net.URLEncoder;
import java.util.Map;

import com.quavivik.account.AccountManager;
import common.ApiUrls;
import common.AppLogger;
import common.JsonParser;

public class NewForumListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "NewForumListActivity";

    public static final String KEY_CLASS_ID = "KEY_CLASS_ID";

    private String classId;

    /**
     * Set at the end of onCreate and cleared by the first onResume, which skips the refresh while
     * the page is still on its first load.
     */
    private boolean isOnCreate;
    private X5JSWebViewFragment jsWebViewFragment;
    /**
     * Stays null if building the address throws, and that null is what initView passes to the
     * fragment.
     */
    private String forumListUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_forum_list);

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
        classId = getIntent().getStringExtra(KEY_CLASS_ID);
        //构建讨论区列表地址
        String listApiUrl = String.format(ApiUrls.FORUM_LIST_BY_CLASS_URL, classId);
        try {
            String userId = URLEncoder.encode(AccountManager.getUserId(this),"UTF-8");
            forumListUrl = String.format(ApiUrls.FORUM_LIST_URL, userId, URLEncoder.encode(listApiUrl, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void start(Context context, String classId) {
        Intent intent = new Intent(context, NewForumListActivity.class);
        intent.putExtra(KEY_CLASS_ID, classId);
        // Starting an activity from a context that is not an Activity, such as an application
        // context, needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.header_left_back_ib).setOnClickListener(this);
        jsWebViewFragment = X5JSWebViewFragment.newInstanse(forumListUrl,new ForumListJsEvent());
        // commitAllowingStateLoss does not throw if the activity's state has already been saved,
        // but the change can be lost if the activity is later restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_new_forum_list_web_container, jsWebViewFragment).commitAllowingStateLoss();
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

    /**
     * Each public method marked JavascriptInterface can be called by name from the page's script,
     * with msg holding a JSON object.
     */
    protected class ForumListJsEvent extends WebBrowserJSEvent {
        @JavascriptInterface
        public void hjclass_start_new_discussion(String msg, String jsonName) {
            try {
                //启动发布帖子界面
                AppLogger.info(TAG, "hjclass_start_new_discussion json : " + msg);

                Map<String, Object> data = JsonParser.parse(msg);
                // classId must be parsed as an Integer: a missing key fails on unboxing and
                // another type fails the cast, and both land in the catch, so nothing opens. For
                // {"classId": 12} the posting screen receives "12".
                int classId = (Integer)data.get("classId");
                ForumsStartActivity.startForumsStartActivityFromDiscusss(NewForumListActivity.this, String.valueOf(classId));
            } catch (Exception e) {
                AppLogger.error(TAG, "exception : " + e.toString());
            }
        }

        @JavascriptInterface
        public void hjclass_open_my_discussion(String msg, String jsonName) {
            try {
                //点击查看我的讨论区时进入我的讨论区列表
                AppLogger.info(TAG, "hjclass_open_my_discussion json : " + msg);

                Map<String, Object> data = JsonParser.parse(msg);
                String myForumListUrl = (String)data.get("url");
                // A missing or empty "url" opens nothing.
                if(!TextUtils.isEmpty(myForumListUrl)) {
                    NewMyForumListActivity.start(NewForumListActivity.this, myForumListUrl);
                }
            } catch (Exception e) {
                AppLogger.error(TAG, "exception : " + e.toString());
            }
        }

        @JavascriptInterface
        public void hjclass_open_forum_detail(String msg, String jsonName) {
            try {
                //点击讨论区列表项时打开讨论区详情页
                AppLogger.info(TAG, "hjclass_open_forum_detail json : " + msg);

                Map<String, Object> data = JsonParser.parse(msg);
                String forumDetailUrl = (String) data.get("url");
                if (!TextUtils.isEmpty(forumDetailUrl)) {
                    NewForumDetailActivity.start(NewForumListActivity.this, forumDetailUrl);
                }
            } catch (Exception e) {
                AppLogger.error(TAG, "exception : " + e.toString());
            }
        }
    }
}
