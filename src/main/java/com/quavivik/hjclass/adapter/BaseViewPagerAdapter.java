/*
 * Feeds a ViewPager the fragments of a given list, where page i is list element i.
 */
package com.quavivik.hjclass.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavivik.hjclass.framework.BaseFragment;

import java.util.List;

/** A pager over a fixed list of fragments, one page each, in list order. */
public class BaseViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * The list is kept as given, not copied. FragmentPagerAdapter reuses a page it has already
     * made from the FragmentManager, so a later change to this list does not replace that page.
     */
    private final List<BaseFragment> fragments;

    public BaseViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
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
