package com.quavivik.hjclass.activity.lesson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.quavivik.hjclass.framework.BaseActivity;

/**
 * A short loading screen on the way into a class's home page: it opens the class through
 * NewClassIndex and closes.
 */
public class ClassIndexLoadingActivity extends BaseActivity {
    private static final String KEY_CLASS_ID = "class_id";

    public static void start(Context context, String classId) {
        Intent intent = new Intent(context, ClassIndexLoadingActivity.class);
        intent.putExtra(KEY_CLASS_ID, classId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        String classId = getIntent().getStringExtra(KEY_CLASS_ID);
        if (classId != null) {
            NewClassIndex.startClassIndex(this, classId);
        }
        finish();
    }
}
