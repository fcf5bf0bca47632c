/*
 * Pages through study report fragments that the caller supplies, in list order.
 */
package com.quavivik.hjclass.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quavivik.hjclass.activity.studyreport.StudyReportDetailFragment;

import java.util.List;

/** The study report's week pages, one detail page a week. */
public class StudyReportViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The caller's list is held as given, not copied: the page count follows its current size.
     */
    private final List<StudyReportDetailFragment> fragments;

    public StudyReportViewPagerAdapter(FragmentManager fm, List<StudyReportDetailFragment> fragments) {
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
