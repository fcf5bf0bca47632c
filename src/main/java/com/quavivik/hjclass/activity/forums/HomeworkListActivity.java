/*
 * Shows a class's homework list in an embedded web view fragment, with a button that opens the
 * user's own list in a second screen. onCreate reads the class id from the launching intent and
 * builds both page URLs from it, then installs the fragment loading the full list. The URLs must
 * exist before initView, since both the fragment and the click handler read them. onResume reloads
 * the page on every return except the first, using the flag set at the end of onCreate.
 */
package com.quavivik.hjclass.activity.forums;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavivik.browser.fragment.X5JSWebViewFragment;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;

import common.ActivityTransition;
import common.ApiUrls;
import common.AppLogger;

public class HomeworkListActivity extends BaseSherlockFragmentActivity {

    private static final String TAG = "HomeworkListActivity";

    /**
     * Intent extra key under which both start overloads store the class id and getInitData reads
     * it back.
     */
    public static final String KEY_CLASS_ID = "KEY_CLASS_ID";

    private X5JSWebViewFragment jsWebViewFragment;

    private String classId;
    private String allListUrl;
    private String myListUrl;

    /** Set in onCreate so the first onResume does not reload the page that was just loaded. */
    private boolean isOnCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_list);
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
        if (jsWebViewFragment != null) {
            jsWebViewFragment.refreshWebView();
        }
    }

    private void getInitData() {
        classId = getIntent().getStringExtra(KEY_CLASS_ID);
        // If the extra is absent, classId is null and string concatenation writes the text "null"
        // into both URLs.
        allListUrl = ApiUrls.BASE_URL + classId + "/job_v1/?platform=android";
        myListUrl = ApiUrls.BASE_URL + classId + "/job_v1/myjob?platform=android";
        AppLogger.log(TAG, "url = " + allListUrl);
    }

    /**
     * Unlike the Context overload, this one also applies the enter transition after starting the
     * screen.
     */
    public static void start(Activity activity, String classId) {
        Intent i = new Intent(activity, HomeworkListActivity.class);
        i.putExtra(KEY_CLASS_ID, classId);
        activity.startActivity(i);
        ActivityTransition.applyEnter(activity);
    }

    public static void start(Context context, String classId) {
        Intent i = new Intent(context, HomeworkListActivity.class);
        i.putExtra(KEY_CLASS_ID, classId);
        context.startActivity(i);
    }

    private void initView() {
        findViewById(R.id.tv_homework_list_mylist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the prebuilt personal-list URL, not the class id, so the second screen
                // loads exactly that page.
                MyHomeworkListActivity.start(HomeworkListActivity.this, myListUrl);
            }
        });
        jsWebViewFragment = X5JSWebViewFragment.newInstanse(allListUrl, null);
        // replace swaps out any fragment already in the container, and commitAllowingStateLoss
        // lets the commit go ahead even after the activity's state has been saved.
        getSupportFragmentManager().beginTransaction()
                                   .replace(R.id.rl_homework_list_web_container, jsWebViewFragment)
                                   .commitAllowingStateLoss();
    }
}
