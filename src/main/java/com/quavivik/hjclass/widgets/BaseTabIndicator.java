package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, one per data item; a subclass makes each tab's view. Tapping an enabled tab
 * selects it and tells the listener (isReSelect when it was already selected).
 */
public abstract class BaseTabIndicator extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int index, boolean isReSelect);
    }

    /** One tab's view; it redraws itself for the selected state. */
    public abstract static class TabItemtView extends LinearLayout {
        protected int index;
        protected Object tabData;

        public TabItemtView(Context context) {
            super(context);
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setTabData(Object tabData) {
            this.tabData = tabData;
        }

        public abstract void updateViewState(boolean isSelected);
    }

    private final List<Object> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int selected = -1;

    public BaseTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public abstract TabItemtView createTabItemView(int index, int total, Object tabData);

    public void setTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setTabs(List<?> data) {
        removeAllViews();
        tabs.clear();
        selected = -1;
        if (data == null) {
            return;
        }
        tabs.addAll(data);
        for (int i = 0; i < tabs.size(); i++) {
            final TabItemtView item = createTabItemView(i, tabs.size(), tabs.get(i));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(item.index);
                }
            });
            addView(item);
        }
    }

    private void select(int index) {
        boolean reselect = index == selected;
        showSelected(index);
        if (listener != null) {
            listener.onTabSelected(index, reselect);
        }
    }

    /** Marks this tab selected without telling the listener (the page moved by itself). */
    protected void showSelected(int index) {
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            ((TabItemtView) getChildAt(i)).updateViewState(i == index);
        }
    }

    public Object getTab(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public Object getSelectedTab() {
        return getTab(selected);
    }
}
