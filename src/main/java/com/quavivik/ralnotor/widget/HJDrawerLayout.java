package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row whose first child is always shown and whose other children open and close like a drawer. The listener
 * hears 1 when it opens and 0 when it closes.
 */
public class HJDrawerLayout extends LinearLayout {
    public interface OnViewChangeListener {
        void OnViewChange(int status);
    }

    private OnViewChangeListener listener;
    private boolean open = true;

    public HJDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        this.listener = listener;
    }

    public boolean isOpen() {
        return open;
    }

    public void openOrClose() {
        open = !open;
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(open ? View.VISIBLE : View.GONE);
        }
        if (listener != null) {
            listener.OnViewChange(open ? 1 : 0);
        }
    }
}
