/*
 * Reuses the class center list but fills it from an ExperienceCenterListLoader and sends card taps
 * to the experience class intro. The base class supplies the filter, bundle, loader field and item
 * click listener that these overrides plug into.
 */
package com.quavivik.hjclass.activity.experience;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.activity.classselect.ClassCenterListFragment;
import com.quavivik.hjclass.activity.intro.ClassExperienceIntroActivity;
import com.quavivik.hjclass.adapter.ClassListAdapter;
import com.quavivik.hjclass.loader.ExperienceCenterListLoader;

import common.ActivityTransitionUtils;
import common.AppLogger;

public class NewExperienceCenterListFragment extends ClassCenterListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void newAdapter() {
        mAdapter = new ClassListAdapter(getActivity(), null, true, itemOnClickListener);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        AppLogger.log("onCreateLoader");
        // Rebuilt from the base class's current mFilter and mBundle whenever the loader is
        // created.
        mListLoader = new ExperienceCenterListLoader(getActivity(), mFilter, mBundle);
        return mListLoader;
    }
    @Override
    protected void handlerClassCardClickClistener(View view){
        // The class ID comes from the clicked card's tag; an empty ID ends the tap with no logging
        // or navigation.
        final String classId = String.valueOf(view.getTag());
        if(TextUtils.isEmpty(classId)){
            return;
        }
        // The click is logged before the intro screen opens with the ID under the class_id key.
        BIUtils.onExperienceClassClick(getActivity(), classId);
        Intent it = new Intent(getActivity(), ClassExperienceIntroActivity.class);
        Bundle b = new Bundle();
        b.putString("class_id", classId);
        it.putExtras(b);
        startActivity(it);
        ActivityTransitionUtils.enterAnimation(getActivity());
    }
}
