/*
 * Implements PlayerLoading as a vertical column holding a spinner and a white message, starting
 * hidden. show reveals the spinner, sets the message through showMessage and makes the view
 * visible. showMessage alone can change the text while the view is shown, and hide hides the whole
 * view.
 */
package com.quavivik.ocs.playv5.widget.loading;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import shared.PlayerLoading;

/** A spinner with a line of text under it. */
public class OCSPlayerLoadingView extends LinearLayout implements PlayerLoading {
    private final ProgressBar progressBar;
    private final TextView messageView;

    public OCSPlayerLoadingView(Context context) {
        this(context, null);
    }

    public OCSPlayerLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        addView(progressBar);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        addView(messageView);
        setVisibility(GONE);
    }

    @Override
    public void show(String message) {
        progressBar.setVisibility(VISIBLE);
        showMessage(message);
        setVisibility(VISIBLE);
    }

    @Override
    public void showMessage(String message) {
        messageView.setText(message);
        // An empty or null message hides the text line and leaves the spinner as it is.
        messageView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void updateSize(int width) {
        // The spinner side is a sixteenth of the width and at least 1 pixel, so a width of 800
        // gives 50 and a width of 10 gives 1.
        int size = Math.max(width / 16, 1);
        // Reuses the params the spinner got when it was added, changing only its size.
        LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
        lp.width = size;
        lp.height = size;
        progressBar.setLayoutParams(lp);
    }
}
