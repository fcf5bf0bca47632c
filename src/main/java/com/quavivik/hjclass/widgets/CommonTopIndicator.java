/*
 * Builds one equal-width text tab per label, either from the layout's android:entries or from
 * setTabLabels, and keeps the selected index in currentItem. A tab tap first highlights that tab
 * through setCurrentItem and then tells the listener. Calling setCurrentItem directly only
 * highlights and never notifies.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of tab labels over a pager; the selected one is highlighted and taps are reported. */
public class CommonTopIndicator extends LinearLayout {

    public interface OnTopIndicatorListener {
        void onIndicatorSelected(int index);
    }

    private OnTopIndicatorListener listener;
    private int currentItem;

    public CommonTopIndicator(Context context) {
        this(context, null);
    }

    public CommonTopIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Tab labels may be given in the layout as android:entries.
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        // Read before recycle, which must follow once the attribute is no longer needed; entries
        // is null when the attribute is absent.
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        if (entries != null) {
            String[] labels = new String[entries.length];
            for (int i = 0; i < entries.length; i++) {
                labels[i] = entries[i].toString();
            }
            setTabLabels(labels);
        }
    }

    public void setTabLabels(String[] labels) {
        // Replaces all existing tabs, so every child stays a TextView as setCurrentItem expects.
        removeAllViews();
        for (int i = 0; i < labels.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(labels[i]);
            tab.setTextSize(15);
            tab.setGravity(Gravity.CENTER);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                    if (listener != null) {
                        listener.onIndicatorSelected(index);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the old selection in range: e.g. item 3 with 2 labels becomes min(3, 1) = 1. With
        // no labels, any non-negative index becomes 0.
        setCurrentItem(Math.min(currentItem, Math.max(0, labels.length - 1)));
    }

    public void setCurrentItem(int index) {
        // The index is stored as given; one outside the tabs highlights none.
        currentItem = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == index);
            tab.setTextColor(i == index ? Color.parseColor("#49b849") : Color.parseColor("#666666"));
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnTopIndicatorListener(OnTopIndicatorListener listener) {
        this.listener = listener;
    }
}
