package com.quavivik.note.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A panel edge over the player that casts a shadow on what lies under it. */
public class ShadowLinearLayout extends LinearLayout {
    public ShadowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setElevation(8 * context.getResources().getDisplayMetrics().density);
    }
}
