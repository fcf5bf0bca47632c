/*
 * Builds a titleless dialog entirely in code: a white, padded column holding a black message text
 * and a row of two buttons. Each button stays hidden until its setter gives it a label and a click
 * listener.
 */
package com.quavivik.ocs.player.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A message with a positive and a negative button. */
public class QuestionAlertDialog extends Dialog {
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;

    public QuestionAlertDialog(Context context) {
        super(context);
        // Must run before setContentView, because a dialog's window features are fixed once its
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // 16 dp converted to pixels and truncated; at a density of 2.0 this gives 32 px on every
        // side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        messageView = new TextView(context);
        messageView.setTextColor(Color.BLACK);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        // The negative button is added to the row first, so it sits left of the positive one. A
        // button whose setter is never called stays GONE and takes no room.
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        negativeButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(buttons);
        setContentView(root);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /** Message text size in sp. */
    public void setTextSize(float size) {
        messageView.setTextSize(size);
    }

    /**
     * Only the listener runs on a click; nothing here dismisses the dialog, so the listener has to
     * do that if the dialog should close.
     */
    public void setPositiveButton(CharSequence label, View.OnClickListener listener) {
        positiveButton.setText(label);
        positiveButton.setOnClickListener(listener);
        positiveButton.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(CharSequence label, View.OnClickListener listener) {
        negativeButton.setText(label);
        negativeButton.setOnClickListener(listener);
        negativeButton.setVisibility(View.VISIBLE);
    }
}
