/*
 * Opens the common web activity on the given community URL, with the classmate community title,
 * both passed under CommonWebActivity's extra keys.
 */
package com.quavivik.hjclass.activity.forums;

import android.app.Activity;
import android.content.Intent;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.ordercenter.CommonWebActivity;

/** The class's classmates community: its web page, shown in the app's web page. */
public class ClassmateCommnityActivity extends CommonWebActivity {

    public static void startClassmateCommnityActivityByUrl(Activity activity, String url) {
        Intent intent = new Intent(activity, ClassmateCommnityActivity.class);
        intent.putExtra(COMMON_WEB_KEY_URL, url);
        // The title is read from the caller's resources before the start.
        intent.putExtra(COMMON_WEB_KEY_TITLE, activity.getString(R.string.classmate_community_title));
        activity.startActivity(intent);
    }
}
