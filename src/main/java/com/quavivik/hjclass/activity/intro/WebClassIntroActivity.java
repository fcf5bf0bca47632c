/*
 * The launcher puts the class id in an extra; onCreate shows a bare WebView and loads the detail
 * URL format filled with that id.
 */
package com.quavivik.hjclass.activity.intro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quavivik.hjclass.framework.BaseActivity;

import common.ApiUrls;

/** A class's introduction page on the web (ApiUrls.CLASS_DETAIL). */
public class WebClassIntroActivity extends BaseActivity {

    public static final String EXTRA_CLASS_ID = "class_id";

    public static void startByClassId(Context context, String classId) {
        // A null context or an empty id starts nothing.
        if (context == null || TextUtils.isEmpty(classId)) {
            return;
        }
        Intent intent = new Intent(context, WebClassIntroActivity.class);
        intent.putExtra(EXTRA_CLASS_ID, classId);
        // A start from a context that is not an Activity, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(String.format(ApiUrls.CLASS_DETAIL, getIntent().getStringExtra(EXTRA_CLASS_ID)));
    }
}
