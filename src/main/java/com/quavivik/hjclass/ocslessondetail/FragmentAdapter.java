/*
 * Pages a lesson's detail tab and, optionally, a discussion tab for the same class and lesson. The
 * page count switches between one and two.
 */
package com.quavivik.hjclass.ocslessondetail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragmentAdapter extends FragmentPagerAdapter {

    private String classId;
    private String lessonId;
    /**
     * Starts at one page, so only the detail tab exists until addDiscussTab is called.
     */
    private int size = 1;
    private DataBridge dataBridge;

    public FragmentAdapter( FragmentManager fm, String mClassId, String mLessonId) {
        super(fm);
        this.classId = mClassId;
        this.lessonId = mLessonId;
    }

    @Override
    public Fragment getItem(int position) {
        // Even positions build a DetailFragment and odd positions a DiscussFragment, so position 0
        // is the detail tab and 1 the discussion tab.
        if (position % 2 == 0) {
            return DetailFragment.newInstance(classId, lessonId);
        } else {
            return DiscussFragment.newInstance(classId, lessonId);
        }
    }

    @Override
    public int getCount() {
        return size;
    }

    public void addDiscussTab() {
        size = 2;
        // notifyDataSetChanged makes the pager read getCount again after the size change.
        notifyDataSetChanged();
    }

    public void removeDiscussTab() {
        size = 1;
        notifyDataSetChanged();
    }

}
