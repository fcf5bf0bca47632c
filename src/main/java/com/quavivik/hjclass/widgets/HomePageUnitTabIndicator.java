/*
 * Draws one text tab per unit title, built by createTabItemView as a centred UnitTab that is green
 * and bold when current and grey otherwise. setCurrentItem ignores positions outside the current
 * children, marks the tab through the base class's showSelected and, when the parent is a
 * HorizontalScrollView, scrolls so the tab sits in the middle, smoothly or at once.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * The class homepage's unit tabs, one per unit title; the current unit is green and bold. When the
 * row sits in a HorizontalScrollView, the current tab is scrolled into view.
 */
public class HomePageUnitTabIndicator extends BaseTabIndicator {

    private static final int SELECTED_COLOR = Color.parseColor("#49B849");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");

    public HomePageUnitTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitles(List<String> titles) {
        setTabs(titles);
    }

    /** Shows this unit's tab as current without telling the tab listener. */
    public void setCurrentItem(int position, boolean smoothScroll) {
        // Indexes are checked against the tabs already added, so calling this before setTitles
        // does nothing.
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        showSelected(position);
        if (getParent() instanceof HorizontalScrollView) {
            HorizontalScrollView scroll = (HorizontalScrollView) getParent();
            View tab = getChildAt(position);
            // Centres the tab: with its left edge at 300, a width of 100 and a scroll width of
            // 400, x = 300 - (400 - 100) / 2 = 150.
            int x = tab.getLeft() - (scroll.getWidth() - tab.getWidth()) / 2;
            if (smoothScroll) {
                scroll.smoothScrollTo(x, 0);
            } else {
                scroll.scrollTo(x, 0);
            }
        }
    }

    @Override
    public TabItemtView createTabItemView(int index, int total, Object tabData) {
        // The tab data is shown through String.valueOf, so a null title appears as "null".
        return new UnitTab(getContext(), index, String.valueOf(tabData));
    }

    private static class UnitTab extends TabItemtView {
        private final TextView title;

        UnitTab(Context context, int index, String text) {
            super(context);
            setIndex(index);
            setTabData(text);
            setGravity(Gravity.CENTER);
            // 12 dp converted to pixels for the screen's density, used as the left and right
            // padding.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            setPadding(padding, 0, padding, 0);
            title = new TextView(context);
            title.setText(text);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            addView(title);
            // Starts in the unselected look; the base class switches the look on selection.
            updateViewState(false);
        }

        @Override
        public void updateViewState(boolean isSelected) {
            title.setTextColor(isSelected ? SELECTED_COLOR : NORMAL_COLOR);
            title.getPaint().setFakeBoldText(isSelected);
            // Changing the paint's fake bold does not redraw the view by itself, hence the
            // explicit invalidate.
            title.invalidate();
        }
    }
}
