package com.quavivik.hjclass.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.hjclass.activity.classhomepage.HomePageOfClassActivity;
import com.quavivik.hjclass.activity.intro.ClassIntroActivity;
import com.quavivik.hjclass.activity.lesson.NewClassIndex;

import o.AppLogger;
import o.FreeClassLauncher;

/**
 * Opens the app's own links (hujiangclass3://host?params): "classindex?classId=" opens the class
 * home, "classhomepage?classId=" the new class homepage, "host/classintro_box/<classId>" the class's
 * intro. It starts the linked screen and closes.
 */
public class SchemeActivity extends Activity {
    private static final String TAG = "SchemeActivity";
    public static final String SCHEME = "hujiangclass3";

    /** Whether the link is one of the app's own. */
    public static boolean validateScheme(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(SCHEME + "://");
    }

    /** The app's link to a class home. */
    public static String generateGotoClassIndexScheme(String classId) {
        return SCHEME + "://classindex?classId=" + Uri.encode(classId);
    }

    /** Opens an app link here; any other link goes to FreeClassLauncher. */
    public static void startSchemeActivity(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (!validateScheme(url)) {
            FreeClassLauncher.launch(context, url);
            return;
        }
        Intent intent = new Intent(context, SchemeActivity.class);
        intent.setData(Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null && "classindex".equals(uri.getHost()) && !TextUtils.isEmpty(uri.getQueryParameter("classId"))) {
            NewClassIndex.startClassIndex(this, uri.getQueryParameter("classId"));
        } else if (uri != null && "classhomepage".equals(uri.getHost())) {
            HomePageOfClassActivity.startHomePageActivity(this, uri.getQueryParameter("classId"));
        } else if (uri != null && uri.getPathSegments().size() == 2 && "classintro_box".equals(uri.getPathSegments().get(0))) {
            ClassIntroActivity.start(this, uri.getLastPathSegment());
        } else {
            AppLogger.w(TAG, "no screen for " + uri);
        }
        finish();
    }
}
