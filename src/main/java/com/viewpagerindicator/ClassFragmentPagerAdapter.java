package com.viewpagerindicator;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** The pager adapter of the app's tab pages (one fragment a tab, titled by getPageTitle). */
public abstract class ClassFragmentPagerAdapter extends FragmentPagerAdapter {

    public ClassFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
