/*
 * Shows one web page, whose URL arrives as an intent extra, in an embedded web view fragment.
 * start stores the URL under WEB_URL, onCreate reads it and installs the fragment, and onResume
 * reloads the page on each return after the first.
 */
package com.quavivik.hjclass.activity.forums;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.browser.fragment.X5JSWebViewFragment;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;

public class MyHomeworkListActivity extends BaseSherlockFragmentActivity {

    /**
     * Private key, so within the shown code only start here puts the URL into the intent.
     */
    private static final String WEB_URL = "WEB_URL";

    private String webUrl;

    private X5JSWebViewFragment jsWebViewFragment;

    /** Set in onCreate so the first onResume does not reload the page that was just loaded. */
    private boolean isOnCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_homework_list);
        getInitData();
        initView();
        addListeners();
        isOnCreate = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isOnCreate) {
            isOnCreate = false;
            return;
        }
        // Guards the reload in case no fragment was created.
        if (jsWebViewFragment != null) {
            jsWebViewFragment.refreshWebView();
        }
    }

    private void getInitData() {
        webUrl = getIntent().getStringExtra(WEB_URL);
    }

    public static void start(Activity activity, String url) {
        Intent i = new Intent(activity, MyHomeworkListActivity.class);
        i.putExtra(WEB_URL, url);
        activity.startActivity(i);
    }

    private void initView() {
        // The URL goes to the fragment as received; if the extra was missing, webUrl is null here.
        jsWebViewFragment = X5JSWebViewFragment.newInstanse(webUrl, null);
        getSupportFragmentManager().beginTransaction()
                                   .replace(R.id.rl_my_homework_list_web_container, jsWebViewFragment)
                                   .commitAllowingStateLoss();
    }
}
