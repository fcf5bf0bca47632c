/*
 * Shows a spinner while a background thread has the loader refresh the class from the server; the
 * cursor it returns is only closed, never read. Back on the UI thread, it opens the class home
 * page unless this screen is already finishing, then closes itself. A missing class id closes the
 * screen at once.
 */
package com.quavivik.hjclass.activity.lesson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.loader.ClassIndexLoader;

import o.AccountManager2;

/**
 * The loading screen on the way into a class's home page: it brings the class's stored row up to
 * date from the server (ClassIndexLoader), then opens the class through NewClassIndex and closes.
 */
public class ClassIndexLoadingActivity extends BaseActivity {
    private static final String KEY_CLASS_ID = "class_id";

    public static void start(Context context, String classId) {
        Intent intent = new Intent(context, ClassIndexLoadingActivity.class);
        intent.putExtra(KEY_CLASS_ID, classId);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        final String classId = getIntent().getStringExtra(KEY_CLASS_ID);
        if (classId == null) {
            finish();
            return;
        }
        final ClassIndexLoader loader = new ClassIndexLoader(getApplicationContext(), classId, false);
        new Thread() {
            @Override
            public void run() {
                Cursor cursor = loader.requestDataFromServer(AccountManager2.getUserId(), classId);
                if (cursor != null) {
                    // Only the refresh itself matters here; the cursor is closed to release it,
                    // and a null cursor goes on all the same.
                    cursor.close();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the screen was closed during the load, the class page isn't opened.
                        if (!isFinishing()) {
                            NewClassIndex.startClassIndex(ClassIndexLoadingActivity.this, classId);
                            finish();
                        }
                    }
                });
            }
        }.start();
    }
}
