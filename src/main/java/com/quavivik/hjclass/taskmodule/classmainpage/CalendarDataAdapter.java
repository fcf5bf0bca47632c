/*
 * Pages a list of week views through a ViewPager. The adapter keeps its own copy of the list, so
 * later changes to the caller's list show only after update is called. Each page's key is the week
 * view itself, which isViewFromObject matches by identity.
 */
package com.quavivik.hjclass.taskmodule.classmainpage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** The task home's week strip: one TopCalendarLayout a page. */
public class CalendarDataAdapter extends PagerAdapter {

    private final List<TopCalendarLayout> weeks = new ArrayList<>();

    public CalendarDataAdapter(List<TopCalendarLayout> weeks) {
        if (weeks != null) {
            this.weeks.addAll(weeks);
        }
    }

    public void update(List<TopCalendarLayout> list) {
        weeks.clear();
        if (list != null) {
            weeks.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** The week page at this index, or null. */
    public TopCalendarLayout getCalendarLayout(int index) {
        // Out-of-range indexes, including negative ones, give null rather than throwing.
        return index >= 0 && index < weeks.size() ? weeks.get(index) : null;
    }

    @Override
    public int getCount() {
        return weeks.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TopCalendarLayout week = weeks.get(position);
        // A view that still has a parent cannot be added again, because addView throws
        // IllegalStateException, so the view is detached first.
        if (week.getParent() != null) {
            ((ViewGroup) week.getParent()).removeView(week);
        }
        container.addView(week);
        return week;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and re-instantiate every page after
        // notifyDataSetChanged, so update shows the new weeks.
        return POSITION_NONE;
    }
}
