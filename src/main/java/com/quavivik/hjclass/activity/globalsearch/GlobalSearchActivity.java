package com.quavivik.hjclass.activity.globalsearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseActivity;

/** The global search page: a search box whose key is searched in the class category. */
public class GlobalSearchActivity extends BaseActivity {

    public static void startGlobalSearch(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, GlobalSearchActivity.class));
    }

    /** The analytics value of a search category: the category itself, "all" when none. */
    public static String getStatisticsParamValueByCategoryType(String categoryType) {
        return TextUtils.isEmpty(categoryType) ? "all" : categoryType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_search);
    }
}
