/*
 * Gives the group screen's live tab a GroupLiveFragment and passes each of the screen's calls on
 * to it. Every method except createFragment casts the given fragment to GroupLiveFragment, so the
 * fragment must be one this component created, or a ClassCastException follows.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;

import common.LiveFragmentListener;
import core.LiveComponent;

/** The group screen's live tab: the live room GroupLiveFragment (registered with the ServiceLocator). */
public class GroupLiveComponent implements LiveComponent {
    @Override
    public Fragment createFragment() {
        // Each call builds a new fragment, and nothing here keeps it.
        return new GroupLiveFragment();
    }

    @Override
    public void setListener(Fragment fragment, LiveFragmentListener listener) {
        ((GroupLiveFragment) fragment).setListener(listener);
    }

    @Override
    public void reload(Fragment fragment, Bundle extras) {
        ((GroupLiveFragment) fragment).reload(extras);
    }

    @Override
    public boolean onKeyDown(Fragment fragment, int keyCode, KeyEvent event) {
        return ((GroupLiveFragment) fragment).onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(Fragment fragment, MotionEvent event) {
        return ((GroupLiveFragment) fragment).dispatchTouchEvent(event);
    }

    @Override
    public String getTitle(Fragment fragment) {
        return ((GroupLiveFragment) fragment).getTitle();
    }

    /**
     * Maps to the fragment's enableLiveOrientation.
     */
    @Override
    public void enableOrientation(Fragment fragment, boolean enable) {
        ((GroupLiveFragment) fragment).enableLiveOrientation(enable);
    }
}
