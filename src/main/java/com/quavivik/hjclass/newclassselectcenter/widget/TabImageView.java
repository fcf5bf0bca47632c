package com.quavivik.hjclass.newclassselectcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A picture tab (a picture ad) that knows its position in the tab bar. */
public class TabImageView extends ImageView {

    private int index;

    public TabImageView(Context context) {
        super(context);
    }

    public TabImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
