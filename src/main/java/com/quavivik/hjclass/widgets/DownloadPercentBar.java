/*
 * Inflates a two-part progress layout and shows a percentage by splitting layout weight between a
 * filled part and a blank part.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.hjclass.R;

public class DownloadPercentBar extends RelativeLayout {
    Context context = null;

    public DownloadPercentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.widget_download_progress_bar, this);
    }

    public void setPercent(int percent) {
        // Values outside 0..100 are ignored, and the previous display stays.
        if (percent < 0 || percent > 100) {
            return;
        }

        // The weights always sum to 100: percent 30 gives the filled part 30 and the blank part
        // 70, so they share the row's spare space 30:70.
        int blankpercent = 100 - percent;

        RelativeLayout current = (RelativeLayout)findViewById(R.id.current_progress_rl);
        RelativeLayout blank = (RelativeLayout)findViewById(R.id.current_progress_blank_rl);

        // The cast needs both parts to sit in a LinearLayout. setLayoutParams is called again so
        // the new weight triggers a relayout.
        LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) current
                .getLayoutParams();
        llParam.weight = percent;
        current.setLayoutParams(llParam);


        llParam = (LinearLayout.LayoutParams) blank
                .getLayoutParams();
        llParam.weight = blankpercent;
        blank.setLayoutParams(llParam);

    }
}
