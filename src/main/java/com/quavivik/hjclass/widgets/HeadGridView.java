package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A grid of member heads that takes the height of all its rows (it sits inside scrolling pages and list headers). */
public class HeadGridView extends GridView {

    public HeadGridView(Context context) {
        super(context);
    }

    public HeadGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
