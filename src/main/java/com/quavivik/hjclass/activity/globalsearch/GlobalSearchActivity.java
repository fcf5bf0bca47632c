package com.quavivik.hjclass.activity.globalsearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseActivity;

/** The global search page: a search box whose key is searched among the courses. */
public class GlobalSearchActivity extends BaseActivity {

    public static void startGlobalSearch(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, GlobalSearchActivity.class));
    }

    /** The analytics values of a search category: the category itself, "all" when none. */
    public static String[] getStatisticsParamValueByCategoryType(String categoryType) {
        return new String[]{TextUtils.isEmpty(categoryType) ? "all" : categoryType};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_search);
        final EditText box = (EditText) findViewById(R.id.et_global_search);
        box.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String key = box.getText().toString().trim();
                if (actionId != EditorInfo.IME_ACTION_SEARCH || TextUtils.isEmpty(key)) {
                    return false;
                }
                // The key is searched among the courses; the results page offers the other categories' boxes.
                CategorySearchActivity.startCategorySearch(GlobalSearchActivity.this, "classlist", key);
                return true;
            }
        });
    }
}
