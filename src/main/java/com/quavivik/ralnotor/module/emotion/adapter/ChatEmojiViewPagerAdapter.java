/*
 * Shows a given list of ready-made views as the emoji panel's pages. setChatEmojiViews swaps the
 * list and notifies the pager, and getItemPosition answers POSITION_NONE for every page, so the
 * pager rebuilds all pages after a swap rather than keeping the old ones. Pages are added to and
 * removed from the container as the pager asks, while the list keeps the views.
 */
package com.quavivik.ralnotor.module.emotion.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Pages of the emoji panel, one grid view each. */
public class ChatEmojiViewPagerAdapter extends PagerAdapter {
    private List<View> views = new ArrayList<>();

    public void setChatEmojiViews(List<View> views) {
        // A null list becomes an empty one, so getCount and instantiateItem never meet null.
        this.views = views != null ? views : new ArrayList<View>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position must lie within the list last set.
        View v = views.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
