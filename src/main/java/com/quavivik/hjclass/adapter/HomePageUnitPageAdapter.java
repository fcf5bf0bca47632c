/*
 * Turns a mixed list of unit entries into pager pages and chooses each fragment from the entry's
 * class. setUnitList copies the entries in and notifies. getItemPosition returns POSITION_NONE, so
 * after that notify the pager drops and rebuilds every page.
 */
package com.quavivik.hjclass.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quavivik.hjclass.activity.classhomepage.HomePageLessonFragment;
import com.quavivik.hjclass.activity.classhomepage.HomePagePreTestFragment;
import com.quavivik.hjclass.activity.classhomepage.HomePageStageTestFragment;
import com.quavivik.hjclass.adapter.model.ClassHomepageClassTabModel;
import com.quavivik.hjclass.network.model.HomePageScheduleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The unit pager of the new class homepage: one card per page of ClassHomepageCache.getUnits, the
 * pre-test card, a stage-test card or a unit's lesson list.
 */
public class HomePageUnitPageAdapter extends FragmentStatePagerAdapter {

    private final String classId;
    /**
     * The adapter holds its own copy, so later changes to the caller's list do not show until
     * setUnitList runs again.
     */
    private final List<Object> units = new ArrayList<>();

    public HomePageUnitPageAdapter(FragmentManager fm, String classId) {
        super(fm);
        this.classId = classId;
    }

    /** New pages: every card is made again. */
    public void setUnitList(List<Object> units) {
        this.units.clear();
        // A null list clears the pager.
        if (units != null) {
            this.units.addAll(units);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Object unit = units.get(position);
        // Checks run in order: pre-test first, then stage test, and anything else is treated as a
        // unit.
        if (unit instanceof ClassHomepageClassTabModel.PretestBean) {
            return HomePagePreTestFragment.newInstance(classId);
        }
        if (unit instanceof HomePageScheduleBean.ScheduleStageTest) {
            return HomePageStageTestFragment.newInstance(classId, (HomePageScheduleBean.ScheduleStageTest) unit);
        }
        // Any other entry is cast to ScheduleUnit, and an entry of a different class throws
        // ClassCastException.
        return HomePageLessonFragment.newInstance(classId, (HomePageScheduleBean.ScheduleUnit) unit);
    }

    @Override
    public int getCount() {
        return units.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page tells the pager that no old page is still valid,
        // so notifyDataSetChanged recreates every fragment.
        return POSITION_NONE;
    }
}
