/*
 * A white panel with a dark gray reason text and a retry button, sized to fill a RelativeLayout
 * parent. The caller sets the reason by string resource and sets the retry click handler; the view
 * does nothing on a press by itself.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

/** Over a widget element that could not open: why, and a button to try again. */
public class OCSWidgetErrorView extends LinearLayout {
    private final TextView text;
    private final Button retry;

    public OCSWidgetErrorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        text = new TextView(context);
        text.setId(R.id.tv_widget_error);
        text.setTextColor(Color.DKGRAY);
        addView(text);
        retry = new Button(context);
        retry.setId(R.id.btn_widget_retry);
        retry.setText(R.string.ocs_retry);
        addView(retry);
        // Sets its own layout params at construction, so it fills the element when it is added
        // without params.
        refreshLayout();
    }

    public void setRetryOnClickListener(View.OnClickListener listener) {
        retry.setOnClickListener(listener);
    }

    public void setErrorText(int resId) {
        text.setText(resId);
    }

    /** Fills the element. */
    public void refreshLayout() {
        // RelativeLayout params are used here, which fit a RelativeLayout parent.
        setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
    }
}
