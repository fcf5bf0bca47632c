/*
 * A FrameLayout that starts hidden (GONE) and switches between GONE and VISIBLE. It keeps a flag
 * matching the last expand or collapse.
 */
package com.quavivik.supermenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The notes' area under a line of text: folded away until expanded. */
public class ExpandableLayout extends FrameLayout {

    /**
     * Only expand and collapse set this flag. Calling setVisibility from elsewhere does not update
     * it.
     */
    private boolean expanded;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        setVisibility(VISIBLE);
    }

    public void collapse() {
        expanded = false;
        setVisibility(GONE);
    }
}
