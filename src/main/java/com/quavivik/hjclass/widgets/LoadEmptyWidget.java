/*
 * Inflates the widget_load_empty layout into this RelativeLayout when it is constructed, so the
 * view shows that fixed content with no further setup or state.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.quavivik.hjclass.R;

public class LoadEmptyWidget extends RelativeLayout {

    Context context = null;

    public LoadEmptyWidget(Context context) {
        // Delegates with null attributes so both constructors inflate the layout the same way.
        this(context, null);
    }

    public LoadEmptyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.widget_load_empty, this);
    }
}
