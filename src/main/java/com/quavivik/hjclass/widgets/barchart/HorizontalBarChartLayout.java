/*
 * Stacks bar-chart rows vertically. `addItem` and `addItems` turn each `BarItem` into a row view
 * through `BarItemViewBuilder` and append it with layout params chosen by the current mode. The
 * mode field drives both the builder style (0 for `MODE_FIXED`, 1 for anything else) and whether
 * rows share height by weight. So `setMode` has to be called before items are added; rows already
 * added keep the style and params they were built with. In `MODE_WEIGHTED`, `fillEmptyRows` pads
 * with blank weighted views so that fewer than three rows still take a third of the height each.
 */
package com.quavivik.hjclass.widgets.barchart;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import common.BarItem;
import common.BarItemViewBuilder;

public class HorizontalBarChartLayout extends LinearLayout {

    public final static int MODE_FIXED = 0;
    public final static int MODE_WEIGHTED = 1;

    /**
     * Only read when a row or spacer is created, so changing it never restyles existing children.
     */
    private int mode = MODE_FIXED;//默认是 MODE_FIXED 模式

    public HorizontalBarChartLayout(Context context) {
        this(context, null);
    }

    public HorizontalBarChartLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalBarChartLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOrientation();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HorizontalBarChartLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initOrientation();
    }

    /**
     * Reached from every constructor path (the shorter constructors chain into the three-argument
     * one), so rows are always stacked top to bottom.
     */
    private void initOrientation() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void addItem(BarItem item) {
        if (item == null) {
            return;
        }
        // Writes 0 into the caller's own item object before its view is built.
        item.align = 0;
        addView(createItemView(item), createItemParams());
    }

    /**
     * Any mode other than `MODE_FIXED`, including unknown values, builds style 1.
     */
    public View createItemView(BarItem item) {
        boolean isFixed = mode == MODE_FIXED;
        return BarItemViewBuilder.create(getContext(), item)
                .setStyle(isFixed ? 0 : 1)
                .build();
    }


    public void addItems(List<BarItem> items) {
        // A null or empty list adds nothing; null elements inside the list are dropped one by one
        // by `addItem`.
        if (items == null || items.size() == 0) {
            return;
        }
        for (BarItem item : items) {
            addItem(item);
        }

    }

    /**
     * Weight 1 makes `MODE_WEIGHTED` rows split leftover height equally; an unknown mode falls
     * back to the fixed params.
     */
    private LinearLayout.LayoutParams createItemParams() {
        switch (mode) {
            case MODE_FIXED:
                return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            case MODE_WEIGHTED:
                return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        }
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 由于进度条控件的高度是由控件本身高度决定的，因此需要计算剩余的空白区域的高度
     */
    private LinearLayout.LayoutParams createSpacerParams(){
        // Zero height with weight 1 gives the spacer exactly one equal share of leftover height,
        // the same share a weighted row gets.
        return new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void fillEmptyRows() {
        // Example: two rows in `MODE_WEIGHTED` gives count 1, so one spacer is added and there are
        // three equal shares. A second call finds three children and adds nothing. In `MODE_FIXED`
        // it does nothing.
        if(mode == MODE_WEIGHTED && getChildCount() < 3){
            int count = 3 - getChildCount();
            while (count >= 1){
                View view = new View(getContext());
                addView(view, createSpacerParams());
                count--;
            }
        }
    }
}
