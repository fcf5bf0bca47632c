package com.quavivik.ralnotor.widget.popwindow;

import android.widget.AdapterView;
import android.view.View;

/** Told when a row of a list pop window is tapped. */
public interface OnPopWindowItemClickListener {
    void onPopWindowItemClick(AdapterView<?> parent, View view, int position, long id);
}
