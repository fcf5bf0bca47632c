package com.quavivik.hjclass.kids.reserve;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavivik.hjclass.framework.BaseFragment;

import java.util.List;

/** The reservation page's tabs (by date, by teacher) as pager pages. */
public class KidsReserveFragmentAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> fragments;

    public KidsReserveFragmentAdapter(FragmentManager manager, List<BaseFragment> fragments) {
        super(manager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
