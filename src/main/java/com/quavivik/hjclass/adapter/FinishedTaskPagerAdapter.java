/*
 * Pages through a fixed list of ready-made views: each page adds its view to the pager when needed
 * and removes it when dropped, and the view itself serves as the page key.
 */
package com.quavivik.hjclass.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** The pages of classmates who finished the day's tasks, one given view per page. */
public class FinishedTaskPagerAdapter extends PagerAdapter {

    private final List<View> pages;

    public FinishedTaskPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so the test is identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // The view must have no parent when added; destroyItem removes it, so it can be added
        // again later.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
