/*
 * Base for a class-centre screen made of a title bar, a tab indicator and a ViewPager of
 * fragments. onCreateView inflates the shared layout, binds the views and loads the tab labels
 * from resources. It then calls the five abstract hooks in a fixed order: title, indicator, pager,
 * left button, right button. Subclasses fill in each part, so a later hook can rely on fields set
 * by an earlier one.
 */
package com.quavivik.hjclass.activity.classselect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.widgets.CommonTopIndicator;

import java.util.ArrayList;

/**
 * A class-centre portal: a title bar (left and right buttons), a row of tabs (TAGS) and the pages
 * under them. The portals fill in the title, tabs, pages and buttons.
 */
public abstract class ClassCenterPortalFragment extends Fragment {

    protected TextView txt_title;
    protected ImageView btn_left;
    protected View btn_right;
    protected CommonTopIndicator indTabs;
    protected ViewPager vpPages;
    protected CustomFragmentAdapter mPageAdapter;
    /** The tab labels, in page order. */
    protected String[] TAGS;

    /** The portal's pages. */
    public static class CustomFragmentAdapter extends FragmentPagerAdapter {
        /**
         * Pages in order; setData replaces this list reference rather than copying the list.
         */
        private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

        public CustomFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(ArrayList<Fragment> fragments) {
            this.fragments = fragments;
            // Makes the pager read getCount again for the new list.
            notifyDataSetChanged();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_class_center_portal, container, false);
        txt_title = (TextView) root.findViewById(R.id.txt_title);
        btn_left = (ImageView) root.findViewById(R.id.btn_left);
        btn_right = root.findViewById(R.id.btn_right);
        indTabs = (CommonTopIndicator) root.findViewById(R.id.indTabs);
        vpPages = (ViewPager) root.findViewById(R.id.vpPages);
        // Loaded before any hook runs, so every hook, initIndicator and initViewPager among them,
        // can read the labels.
        TAGS = getResources().getStringArray(R.array.class_center_tabs);
        setTitleText();
        initIndicator();
        initViewPager();
        setLeftBtnOnclickListener();
        setRightBtnOnClickListener();
        return root;
    }

    protected abstract void setTitleText();

    protected abstract void initIndicator();

    protected abstract void initViewPager();

    protected abstract void setLeftBtnOnclickListener();

    protected abstract void setRightBtnOnClickListener();
}
