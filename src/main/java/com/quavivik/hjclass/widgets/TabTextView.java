package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text tab that knows its position in its tab bar. */
public class TabTextView extends TextView {

    private int index;

    public TabTextView(Context context) {
        super(context);
    }

    public TabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
