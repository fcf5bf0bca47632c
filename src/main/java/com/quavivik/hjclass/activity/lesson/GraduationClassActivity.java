package com.quavivik.hjclass.activity.lesson;

import android.app.Activity;
import android.content.Intent;

import com.quavivik.hjclass.activity.main.ClassListActivity;

/**
 * The class list of a graduated user (study-home user type "3"), opened from the lesson card:
 * the same list of the user's classes, graduated ones included.
 */
public class GraduationClassActivity extends ClassListActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GraduationClassActivity.class));
    }
}
