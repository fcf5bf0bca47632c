/*
 * Stacks a progress spinner, a tip text and a retry label vertically in the center, and setStatus
 * picks which of them shows for each status code. The retry label forwards taps to the event
 * listener, if one is set. A new view starts in the loading state.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * What a list shows instead of its rows. Status 0: loading; 1: empty, with a text; 2: load error,
 * with a text and a retry button; 3: there is data, so the view hides; 4: a text only.
 */
public class CommonEmptyView extends LinearLayout {

    public interface EventListener {
        void onRetry();
    }

    private final ProgressBar progress;
    private final TextView text;
    private final TextView retry;
    private EventListener listener;

    public CommonEmptyView(Context context) {
        this(context, null);
    }

    public CommonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        text = new TextView(context);
        text.setTextColor(Color.parseColor("#999999"));
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        retry = new TextView(context);
        retry.setText("重试");
        retry.setTextColor(Color.parseColor("#49b849"));
        // This padding is in raw pixels, not dp.
        retry.setPadding(0, 24, 0, 24);
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
        addView(retry, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setStatus(0);
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setStatus(int status) {
        // Passes null tips, which clears any earlier tip text.
        setStatus(status, null);
    }

    public void setStatus(int status, String tips) {
        // Each child's visibility is set from the code alone, so every call fully replaces the
        // previous state; e.g. 2 shows the text and retry and hides the spinner. A code outside 0
        // to 4 leaves the view visible with all three children hidden.
        setVisibility(status == 3 ? GONE : VISIBLE);
        progress.setVisibility(status == 0 ? VISIBLE : GONE);
        text.setText(tips);
        text.setVisibility(status == 1 || status == 2 || status == 4 ? VISIBLE : GONE);
        retry.setVisibility(status == 2 ? VISIBLE : GONE);
    }
}
