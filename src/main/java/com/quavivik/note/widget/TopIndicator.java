/*
 * Builds one equal-width tab per LABELS entry and marks one of them. A click restyles the tabs
 * through setTabsDisplay and then notifies the listener. setFromPlayer restyles the same tab with
 * other colours for the unselected tabs.
 */
package com.quavivik.note.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.note.R;

/** The two tabs of the note pages, my notes and everyone's notes; the chosen one is marked. */
public class TopIndicator extends LinearLayout {
    public interface OnTopIndicatorListener {
        void onIndicatorSelected(int position);
    }

    /**
     * Its length fixes the tab count; setToolLables can change the texts but not the number of
     * tabs.
     */
    private static final int[] LABELS = {R.string.note_tab_mine, R.string.note_tab_everyone};

    private final TextView[] tabs = new TextView[LABELS.length];
    private OnTopIndicatorListener listener;
    private boolean fromPlayer;

    public TopIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < LABELS.length; i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(LABELS[i]);
            tab.setGravity(Gravity.CENTER);
            // These padding values are raw pixels, not dp.
            tab.setPadding(0, 12, 0, 12);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restyles before notifying, so the listener sees the clicked tab already
                    // marked.
                    setTabsDisplay(getContext(), index);
                    if (listener != null) {
                        listener.onIndicatorSelected(index);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs[i] = tab;
        }
        // The first tab starts marked, without a listener call.
        setTabsDisplay(context, 0);
    }

    /** Other labels for the tabs, in their order. */
    public void setToolLables(CharSequence[] labels) {
        // Extra labels are ignored, and missing ones leave the old text.
        for (int i = 0; i < tabs.length && i < labels.length; i++) {
            tabs[i].setText(labels[i]);
        }
    }

    public void setOnTopIndicatorListener(OnTopIndicatorListener listener) {
        this.listener = listener;
    }

    /** Over the player the tabs are drawn light on the dark panel. */
    public void setFromPlayer(boolean fromPlayer) {
        this.fromPlayer = fromPlayer;
        setTabsDisplay(getContext(), selected);
    }

    /**
     * Last index passed to setTabsDisplay, kept so setFromPlayer can restyle the same tab.
     */
    private int selected;

    /**
     * Only restyles; it never calls the listener. An index outside the tab range leaves every tab
     * unmarked and in the normal colour.
     */
    public void setTabsDisplay(Context context, int index) {
        selected = index;
        int normal = fromPlayer ? Color.LTGRAY : Color.GRAY;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == index ? Color.parseColor("#FF2196F3") : normal);
            tabs[i].setSelected(i == index);
        }
    }
}
