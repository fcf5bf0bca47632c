/*
 * Shows either a black text or an image loaded from a url on a white frame. setMessage and
 * setImageUrl each make their own child visible and set the other one GONE, so whichever of them
 * was called last decides what shows.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import common.ImageDisplayUtils;

/** A note: either a text or a picture from a url. */
public class OCSAlertNoteView extends FrameLayout {
    private final TextView messageView;
    private final ImageView imageView;

    public OCSAlertNoteView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        messageView = new TextView(context);
        messageView.setTextColor(Color.BLACK);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        // Until a setter runs, both children are visible and drawn one over the other.
        addView(messageView);
        addView(imageView);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
    }

    public void setImageUrl(String url) {
        ImageDisplayUtils.display(url, imageView);
        imageView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
    }
}
