/*
 * Serves a fixed list of prebuilt views as pager pages. The page object is the view itself, so
 * isViewFromObject compares by identity.
 */
package com.quavivik.note;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** The pages of the note lists (my notes, everyone's notes), one view each. */
public class NotesViewPagerAdapter extends PagerAdapter {
    private final List<View> views;

    public NotesViewPagerAdapter(List<View> views) {
        this.views = views;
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
        View v = views.get(position);
        // A view that already has a parent is not added again, because addView throws for a child
        // that already has a parent.
        if (v.getParent() == null) {
            container.addView(v);
        }
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached. It stays in the list, so instantiateItem can attach it again
        // later.
        container.removeView((View) object);
    }
}
