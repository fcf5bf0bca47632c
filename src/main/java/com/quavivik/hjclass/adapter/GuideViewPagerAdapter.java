/*
 * Pages through drawable resource ids and builds a new ImagePage fragment for each page, with the
 * id in its argument bundle. FragmentStatePagerAdapter may destroy and restore these fragments,
 * and arguments survive that restore, so the id travels in the bundle rather than in a field.
 */
package com.quavivik.hjclass.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** The guide's pages: one full-screen image each. */
public class GuideViewPagerAdapter extends FragmentStatePagerAdapter {

    private final Integer[] images;

    public GuideViewPagerAdapter(FragmentManager fm, Integer[] images) {
        super(fm);
        this.images = images;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // Each position of images must hold a non-null id, because putInt unboxes it.
        args.putInt(ImagePage.IMAGE, images[position]);
        Fragment page = new ImagePage();
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    /** One guide image. */
    public static class ImagePage extends Fragment {
        /**
         * Argument key shared by getItem and onCreateView.
         */
        static final String IMAGE = "image";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView view = new ImageView(inflater.getContext());
            // CENTER_CROP fills the page and trims whichever side overflows.
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageResource(getArguments().getInt(IMAGE));
            return view;
        }
    }
}
