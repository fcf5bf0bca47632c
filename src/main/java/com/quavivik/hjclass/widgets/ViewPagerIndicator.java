/*
 * Holds a horizontal LinearLayout of tab TextViews in a scroll view with its scroll bar hidden.
 * setTabItemTitles rebuilds the tabs, and setViewPager binds a pager. Each page change calls
 * highlight, which recolours the titles and scrolls the chosen one toward the centre, and it also
 * sends the given ScrollableLayout back to its top. The first highlight in setViewPager colours
 * only the titles that exist at that moment.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.widgets.scroll.ScrollableLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab titles over a ViewPager: a tap opens that page, the open page's title is
 * highlighted and kept in view. When the page changes, the scroll container goes back to its top.
 */
public class ViewPagerIndicator extends HorizontalScrollView {

    /**
     * Unselected titles are white with partial alpha, so the selected one stands out in full
     * white.
     */
    private static final int NORMAL = Color.parseColor("#99FFFFFF");
    private static final int SELECTED = Color.WHITE;

    private final LinearLayout tabs;
    /**
     * Kept in step with the children of tabs, so an index here equals a page position, and
     * highlight relies on that.
     */
    private final List<TextView> titles = new ArrayList<>();
    private ViewPager viewPager;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs);
    }

    public void setTabItemTitles(List<String> items) {
        // Clears both the views and the list, so a second call replaces the tabs instead of
        // appending to them.
        tabs.removeAllViews();
        titles.clear();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            // A final copy of i for the click listener, so each tab opens the page at its own
            // index.
            final int position = i;
            TextView tv = new TextView(getContext());
            tv.setText(items.get(i));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(pad, pad / 2, pad, pad / 2);
            tv.setTextColor(NORMAL);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            tabs.addView(tv);
            titles.add(tv);
        }
    }

    /** Binds the pager (opening it on position) and highlights the open page's title. */
    public void setViewPager(ViewPager pager, int position, PagerAdapter adapter, final ScrollableLayout scrollable) {
        viewPager = pager;
        // The listener is added, not set: the pager keeps any earlier listeners, and each call to
        // this method adds one more.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                highlight(position);
                if (scrollable != null) {
                    scrollable.smoothScrollTo(0, 0);
                }
            }
        });
        // Only a position below the adapter's count is applied, and it jumps without animation.
        // With no adapter the pager stays put, yet the title at position is still highlighted.
        if (adapter != null && position < adapter.getCount()) {
            pager.setCurrentItem(position, false);
        }
        highlight(position);
    }

    private void highlight(int position) {
        // Every title is recoloured, so a position outside the list leaves all of them in the
        // unselected colour.
        for (int i = 0; i < titles.size(); i++) {
            titles.get(i).setTextColor(i == position ? SELECTED : NORMAL);
        }
        if (position >= 0 && position < titles.size()) {
            final TextView tv = titles.get(position);
            // The scroll is posted so it runs after layout, when getLeft and getWidth hold
            // measured values. Straight after setTabItemTitles they would still be zero.
            post(new Runnable() {
                @Override
                public void run() {
                    // This centres the tab. For example, in a 300-px view a 100-px tab at left 400
                    // scrolls to 400 - (300 - 100) / 2 = 300. A negative result near the start is
                    // clamped to 0.
                    smoothScrollTo(Math.max(0, tv.getLeft() - (getWidth() - tv.getWidth()) / 2), 0);
                }
            });
        }
    }
}
