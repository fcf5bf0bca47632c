package com.quavivik.hjclass.spoken.lesson;

import android.os.Bundle;
import android.view.View;

import com.quavivik.hjclass.framework.BaseLoaderFragment;

import common.SpokenLessonSyncManager;

/** A page of the spoken lesson list: it follows the level chosen in the list's spinner while it is alive. */
public abstract class BaseSpokenLessonFragment extends BaseLoaderFragment implements SpokenLessonSyncManager.LevelListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpokenLessonSyncManager.getInstance().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SpokenLessonSyncManager.getInstance().replay(this);
    }

    @Override
    public void onDestroy() {
        SpokenLessonSyncManager.getInstance().unregister(this);
        super.onDestroy();
    }
}
