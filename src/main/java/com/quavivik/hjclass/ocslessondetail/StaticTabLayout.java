/*
 * Builds two equal-width text tabs in code and keeps them in a fixed array, index 0 for detail and
 * 1 for discussion. A tap selects the tapped tab first and then tells the listener its index;
 * setSelectedTab can also be called directly to highlight a tab without notifying anyone. The
 * discussion tab's title can carry a count after a space.
 */
package com.quavivik.hjclass.ocslessondetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;

/** The lesson page's two fixed tabs, detail and discussion (with its count); the selected one is highlighted. */
public class StaticTabLayout extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    private final TextView[] tabs = new TextView[2];
    private OnTabClickListener listener;

    public StaticTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int[] titles = {R.string.ocs_lesson_tab_detail, R.string.ocs_lesson_tab_discuss};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setText(titles[i]);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedTab(index);
                    if (listener != null) {
                        listener.onTabClick(index);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly between the two tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs[i] = tab;
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            // An index other than 0 or 1 leaves both tabs unselected and in the normal colour.
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.ocs_lesson_tab_selected : R.color.ocs_lesson_tab_normal));
        }
    }

    /** The discussion tab's count; null or empty shows the plain title. */
    public void setCountText(String count) {
        String title = getContext().getString(R.string.ocs_lesson_tab_discuss);
        // Rebuilt from the string resource on each call, so counts never pile up; count "12" shows
        // the discussion title, a space, then 12.
        tabs[1].setText(TextUtils.isEmpty(count) ? title : title + " " + count);
    }

    public String getCountText() {
        // Returns the whole tab text, title included, not just the count.
        return tabs[1].getText().toString();
    }
}
