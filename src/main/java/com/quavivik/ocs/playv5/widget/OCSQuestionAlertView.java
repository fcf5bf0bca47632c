/*
 * A white box with a centered black message above a row of two buttons. The caller sets the
 * message, its size, and each button's label and click handler; the view attaches no click
 * behaviour of its own.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A message with a left and a right button. */
public class OCSQuestionAlertView extends LinearLayout {
    private final TextView messageView;
    private final Button leftButton;
    private final Button rightButton;

    public OCSQuestionAlertView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        messageView = new TextView(context);
        messageView.setTextColor(Color.BLACK);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView);
        // The buttons share a horizontal row, since LinearLayout defaults to horizontal, and the
        // left button is added before the right.
        LinearLayout buttons = new LinearLayout(context);
        leftButton = new Button(context);
        rightButton = new Button(context);
        buttons.addView(leftButton);
        buttons.addView(rightButton);
        addView(buttons);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /** Text size in sp. */
    public void setMessageTextSize(int size) {
        // The int is widened to TextView's float size in sp, so 16 gives a 16sp message.
        messageView.setTextSize(size);
    }

    /**
     * A later call replaces both the label and the listener.
     */
    public void setLeftButton(String label, OnClickListener listener) {
        leftButton.setText(label);
        leftButton.setOnClickListener(listener);
    }

    public void setRightButton(String label, OnClickListener listener) {
        rightButton.setText(label);
        rightButton.setOnClickListener(listener);
    }
}
