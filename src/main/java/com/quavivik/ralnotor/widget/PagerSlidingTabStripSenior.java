/*
 * Shows one tab per page of a ViewPager in a horizontally scrolling row and keeps the tab
 * selection in step with the pager. setViewPager has to come first: it stores the pager, registers
 * a page listener that marks the selected tab again, and builds the tabs through
 * notifyDataSetChanged, which reads the stored pager. A tab click either moves the pager to its
 * page or, for the page already showing, calls the reselect listener. Tabs only mark their state
 * with setSelected.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tabs of a ViewPager in a row: an icon each when the pager's adapter is an IconTabProvider, else the page's
 * title. A tap selects the page; a tap on the page shown is told to the reselect listener.
 */
public class PagerSlidingTabStripSenior extends HorizontalScrollView {

    public interface IconTabProvider {
        int getPageIconResId(int position);
    }

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    /**
     * Holds the tabs in adapter order, so child index i is page i; updateSelection and the click
     * positions rely on that.
     */
    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private OnTabReselectedListener reselectedListener;

    public PagerSlidingTabStripSenior(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStripSenior(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Keeps the selection in step whether the page changes by a swipe or by setCurrentItem
        // from a tab click.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection();
            }
        });
        notifyDataSetChanged();
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        reselectedListener = listener;
    }

    /** Builds the tabs again from the pager's adapter. */
    public void notifyDataSetChanged() {
        // The old tabs are dropped, so calling this after the adapter's count, titles or icons
        // change rebuilds the whole row.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter the count is 0 and the row stays empty.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab;
            // The adapter's type decides the kind of every tab at once: icons from
            // getPageIconResId, otherwise titles from getPageTitle.
            if (adapter instanceof IconTabProvider) {
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(((IconTabProvider) adapter).getPageIconResId(i));
                tab = icon;
            } else {
                TextView text = new TextView(getContext());
                text.setText(adapter.getPageTitle(i));
                text.setGravity(Gravity.CENTER);
                tab = text;
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the page already shown never calls setCurrentItem; only that case
                    // reaches the reselect listener, and only if one is set.
                    if (pager.getCurrentItem() == position) {
                        if (reselectedListener != null) {
                            reselectedListener.onTabReselected(position);
                        }
                    } else {
                        pager.setCurrentItem(position);
                    }
                }
            });
            // Converts 12dp to pixels; for example, at density 2.0 this gives 24 px on each side.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateSelection();
    }

    public int getTabCount() {
        return tabsContainer.getChildCount();
    }

    private void updateSelection() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // Marks only the tab whose index equals the pager's current item; if the current item
            // is past the last tab, no tab is marked.
            tabsContainer.getChildAt(i).setSelected(i == pager.getCurrentItem());
        }
    }
}
