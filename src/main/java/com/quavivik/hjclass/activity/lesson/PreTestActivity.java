package com.quavivik.hjclass.activity.lesson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.model.LearningSystemBreTestModel;

/**
 * The placement test a smart class asks for first: what it is, and a start that opens the test
 * page. The caller hears back (RESULT_OK) once the test was started.
 */
public class PreTestActivity extends BaseActivity {
    private static final String KEY_MODEL = "bre_test_model";
    private static final String KEY_FROM = "bre_test_from";

    /** from: the asking screen's code (5 or 6), kept with the request. */
    public static void start(Activity activity, LearningSystemBreTestModel model, int requestCode, int from) {
        Intent intent = new Intent(activity, PreTestActivity.class);
        intent.putExtra(KEY_MODEL, model);
        intent.putExtra(KEY_FROM, from);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_test);
        final LearningSystemBreTestModel model = (LearningSystemBreTestModel) getIntent().getSerializableExtra(KEY_MODEL);
        if (model == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.pre_test_title)).setText(model.title);
        ((TextView) findViewById(R.id.pre_test_description)).setText(model.description);
        findViewById(R.id.pre_test_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LearningSystemWebActivity.start(PreTestActivity.this, model.testUrl, false, false, true);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
