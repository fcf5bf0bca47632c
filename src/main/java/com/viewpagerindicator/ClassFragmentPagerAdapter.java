package com.viewpagerindicator;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** The pager adapter of the app's tab pages (one fragment a tab, titled by getPageTitle). */
public abstract class ClassFragmentPagerAdapter extends FragmentPagerAdapter {

    public ClassFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /** Whether the page's tab shows the top bar's extra entry (1) or not (0, the default). */
    public int getShowNaviStatus(int position) {
        return 0;
    }
}
